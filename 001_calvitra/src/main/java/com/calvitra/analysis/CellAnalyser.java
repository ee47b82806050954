package com.calvitra.analysis;

import com.calvitra.analysis.context.AnalysisContext;
import com.calvitra.analysis.dictionary.DictionaryAnalysisConfig;
import com.calvitra.analysis.dictionary.DictionaryAnalysisResult;
import com.calvitra.analysis.dictionary.DictionaryAnalysisService;
import com.calvitra.analysis.model.ParagraphAnalysisResult;
import com.calvitra.analysis.text.TextSanitizer;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

/**
 * Analyser for spreadsheet cell text.
 * Performs text sanitisation and dictionary analysis without NLP processing.
 */
@RequiredArgsConstructor
public class CellAnalyser {

    private final TextSanitizer textSanitizer;
    private final DictionaryAnalysisService dictionaryAnalysisService;

    /**
     * Analyses a single cell of extracted text.
     * Performs sanitisation and dictionary analysis.
     * Note: NLP analysis is not performed for cells.
     *
     * @param text Cell text to analyse
     * @param context Analysis context containing document and folder metadata
     * @return Cell analysis results
     */
    public ParagraphAnalysisResult analyse(String text, AnalysisContext context) {
        // Text rejected by sanitisation returns an empty result that keeps the original text, and
        // no dictionary is consulted.
        Optional<String> sanitized = textSanitizer.sanitizeAndValidate(text);
        if (sanitized.isEmpty()) {
            return ParagraphAnalysisResult.empty(text);
        }

        String cleanText = sanitized.get();
        // Note: NLP analysis is skipped for cells

        DictionaryAnalysisResult docDictResult = null;
        DictionaryAnalysisResult folderDictResult = null;

        // Each dictionary runs only when dictionaries are enabled and both its id and its terms
        // are present. Otherwise its result stays null.
        if (context.isShouldUseDictionary()) {
            if (context.getDocumentDictionaryId() != null &&
                context.getDocumentDictionaryTerms() != null) {
                // The document and folder dictionaries are checked independently against the same
                // clean text, so either, both or neither may run. Both use the same readability
                // whitelist.
                docDictResult = dictionaryAnalysisService.analyseText(
                        cleanText,
                        DictionaryAnalysisConfig.builder()
                                .dictionaryId(context.getDocumentDictionaryId())
                                .terms(context.getDocumentDictionaryTerms())
                                .whitelist(context.getReadabilityWhitelist())
                                .build()
                );
            }

            if (context.getFolderDictionaryId() != null &&
                context.getFolderDictionaryTerms() != null) {
                folderDictResult = dictionaryAnalysisService.analyseText(
                        cleanText,
                        DictionaryAnalysisConfig.builder()
                                .dictionaryId(context.getFolderDictionaryId())
                                .terms(context.getFolderDictionaryTerms())
                                .whitelist(context.getReadabilityWhitelist())
                                .build()
                );
            }
        }

        // The NLP result is never set for cells. Empty is false whenever sanitisation succeeded,
        // even if no dictionary ran.
        return ParagraphAnalysisResult.builder()
                .originalText(text)
                .sanitizedText(cleanText)
                .documentDictionaryResult(docDictResult)
                .folderDictionaryResult(folderDictResult)
                .empty(false)
                .build();
    }
}
