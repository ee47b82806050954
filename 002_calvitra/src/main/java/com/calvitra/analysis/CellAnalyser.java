/*
 * Turns one table cell's text into a ParagraphAnalysisResult using dictionary matching alone; no
 * NLP analysis is run. The text is sanitized first, and text the sanitizer rejects yields an empty
 * result. Otherwise the document dictionary and the folder dictionary are each checked separately
 * against the sanitized text when the context enables them, and any dictionary not checked leaves
 * its result null.
 */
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
 * Adapter for analyzing a single table cell's plain text against the document and folder dictionaries.
 */
@RequiredArgsConstructor
public class CellAnalyser {

    private final TextSanitizer textSanitizer;

    private final DictionaryAnalysisService dictionaryAnalysisService;

    public ParagraphAnalysisResult analyse(String text, AnalysisContext context) {
        Optional<String> sanitized = this.textSanitizer.sanitizeAndValidate(text);
        // For rejected text no dictionary is consulted, and the empty result still carries the
        // original text.
        if (sanitized.isEmpty()) {
            return ParagraphAnalysisResult.empty(text);
        }
        String cleanText = sanitized.get();
        DictionaryAnalysisResult docDictResult = null;
        DictionaryAnalysisResult folderDictResult = null;
        // A dictionary runs only when dictionary use is on and both its id and its terms are
        // present; an id without terms, or terms without an id, skips it.
        if (context.isShouldUseDictionary()) {
            if (context.getDocumentDictionaryId() != null && context.getDocumentDictionaryTerms() != null) {
                docDictResult = this.dictionaryAnalysisService.analyseText(
                    cleanText,
                    DictionaryAnalysisConfig.builder()
                        .dictionaryId(context.getDocumentDictionaryId())
                        .terms(context.getDocumentDictionaryTerms())
                        .whitelist(context.getReadabilityWhitelist())
                        .termSearch(context.getDictionaryTermSearch())
                        .build());
            }
            if (context.getFolderDictionaryId() != null && context.getFolderDictionaryTerms() != null) {
                // Uses the same sanitized text, readability whitelist and term search as the
                // document pass, so only the dictionary id and terms differ between the two
                // results.
                folderDictResult = this.dictionaryAnalysisService.analyseText(
                    cleanText,
                    DictionaryAnalysisConfig.builder()
                        .dictionaryId(context.getFolderDictionaryId())
                        .terms(context.getFolderDictionaryTerms())
                        .whitelist(context.getReadabilityWhitelist())
                        .termSearch(context.getDictionaryTermSearch())
                        .build());
            }
        }
        // No NLP result is set here. empty(false) marks that sanitization succeeded, even when
        // neither dictionary ran.
        return ParagraphAnalysisResult.builder()
            .originalText(text)
            .sanitizedText(cleanText)
            .documentDictionaryResult(docDictResult)
            .folderDictionaryResult(folderDictResult)
            .empty(false)
            .build();
    }
}
