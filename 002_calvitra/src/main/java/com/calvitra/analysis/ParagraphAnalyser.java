/*
 * Produces a ParagraphAnalysisResult for one paragraph. The text is sanitized, then optionally run
 * through NLP analysis and through up to two dictionary analyses, one for the document dictionary
 * and one for the folder dictionary. Flags and values in the AnalysisContext decide which analyses
 * run, and any analysis that is skipped leaves its slot in the result null. Every analysis sees
 * the sanitized text, while the result also keeps the text as it was passed in.
 */
package com.calvitra.analysis;

import com.calvitra.analysis.context.AnalysisContext;
import com.calvitra.analysis.dictionary.DictionaryAnalysisConfig;
import com.calvitra.analysis.dictionary.DictionaryAnalysisResult;
import com.calvitra.analysis.dictionary.DictionaryAnalysisService;
import com.calvitra.analysis.model.ParagraphAnalysisResult;
import com.calvitra.analysis.nlp.NlpAnalysisService;
import com.calvitra.analysis.nlp.model.NlpAnalysisResult;
import com.calvitra.analysis.text.TextSanitizer;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

/**
 * Adapter for analyzing paragraph text. Delegates to the NLP and dictionary analysis services.
 */
@RequiredArgsConstructor
public class ParagraphAnalyser {

    private final TextSanitizer textSanitizer;

    private final NlpAnalysisService nlpAnalysisService;

    private final DictionaryAnalysisService dictionaryAnalysisService;

    /**
     * Analyzes paragraph text for NLP and dictionary matches based on the provided context.
     *
     * @param text the text to analyze
     * @param context the context containing all analysis parameters
     * @return ParagraphAnalysisResult containing analysis results
     */
    public ParagraphAnalysisResult analyse(String text, AnalysisContext context) {
        Optional<String> sanitized = this.textSanitizer.sanitizeAndValidate(text);
        // Rejected text short-circuits: neither the NLP nor the dictionary service is called, and
        // the empty result keeps the original text.
        if (sanitized.isEmpty()) {
            return ParagraphAnalysisResult.empty(text);
        }
        String cleanText = sanitized.get();

        NlpAnalysisResult nlpResult = null;
        // NLP depends only on its own flag and runs regardless of the dictionary settings.
        if (context.isShouldUseNlp()) {
            nlpResult = this.nlpAnalysisService.analyseText(cleanText);
        }
        DictionaryAnalysisResult docDictResult = null;
        DictionaryAnalysisResult folderDictResult = null;
        if (context.isShouldUseDictionary()) {
            // Analyze document dictionary if provided
            if (context.getDocumentDictionaryId() != null && context.getDocumentDictionaryTerms() != null) {

                // Requires both the document dictionary id and its terms; if either is null this
                // pass is skipped without error and the document result stays null.
                docDictResult = this.dictionaryAnalysisService.analyseText(
                    cleanText,
                    DictionaryAnalysisConfig.builder()
                        .dictionaryId(context.getDocumentDictionaryId())
                        .terms(context.getDocumentDictionaryTerms())
                        .whitelist(context.getReadabilityWhitelist())
                        .termSearch(context.getDictionaryTermSearch())
                        .build()
                );
            }

            // Analyze folder dictionary if provided
            if (context.getFolderDictionaryId() != null && context.getFolderDictionaryTerms() != null) {

                // Shares the whitelist and term search of the document pass. The two dictionary
                // results are stored separately rather than merged.
                folderDictResult = this.dictionaryAnalysisService.analyseText(
                    cleanText,
                    DictionaryAnalysisConfig.builder()
                        .dictionaryId(context.getFolderDictionaryId())
                        .terms(context.getFolderDictionaryTerms())
                        .whitelist(context.getReadabilityWhitelist())
                        .termSearch(context.getDictionaryTermSearch())
                        .build()
                );
            }
        }
        // empty(false) is set even when every analysis was skipped, so a result with all analyses
        // null is still distinct from the sanitizer-rejected case.
        return ParagraphAnalysisResult.builder()
            .originalText(text)
            .sanitizedText(cleanText)
            .nlpResult(nlpResult)
            .documentDictionaryResult(docDictResult)
            .folderDictionaryResult(folderDictResult)
            .empty(false)
            .build();
    }
}
