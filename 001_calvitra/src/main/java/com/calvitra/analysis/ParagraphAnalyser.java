/*
 * Runs one paragraph through sanitisation, optional NLP and up to two dictionary analyses, one at
 * document level and one at folder level. The context's flags and data decide which stages run.
 * Every stage receives the same cleaned text, and the original text is kept alongside it in the
 * result.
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

@RequiredArgsConstructor
public class ParagraphAnalyser {

    private final TextSanitizer textSanitizer;
    private final NlpAnalysisService nlpAnalysisService;
    private final DictionaryAnalysisService dictionaryAnalysisService;

    public ParagraphAnalysisResult analyse(String text, AnalysisContext context) {
        Optional<String> sanitized = textSanitizer.sanitizeAndValidate(text);
        // Text that fails sanitisation returns an empty result built from the raw text, so the NLP
        // and dictionary services are never called.
        if (sanitized.isEmpty()) {
            return ParagraphAnalysisResult.empty(text);
        }

        String cleanText = sanitized.get();

        NlpAnalysisResult nlpResult = null;
        // When NLP is disabled, nlpResult stays null and consumers of the result must allow for
        // that.
        if (context.isShouldUseNlp()) {
            nlpResult = nlpAnalysisService.analyseText(cleanText);
        }

        DictionaryAnalysisResult docDictResult = null;
        DictionaryAnalysisResult folderDictResult = null;

        // Each dictionary needs both its id and its terms; for example, a document id with null
        // terms leaves docDictResult null. Both dictionaries share the same readability whitelist.
        if (context.isShouldUseDictionary()) {
            if (context.getDocumentDictionaryId() != null &&
                context.getDocumentDictionaryTerms() != null) {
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

        // empty(false) marks this as a real analysis, unlike the early return above.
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
