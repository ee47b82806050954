package com.calvitra.analysis.model;

import com.calvitra.analysis.dictionary.DictionaryAnalysisResult;
import com.calvitra.analysis.nlp.model.NlpAnalysisResult;

import lombok.Builder;
import lombok.Getter;

/**
 * Result of one paragraph or cell: its original and sanitised text, the NLP result and the
 * document and folder dictionary results. An empty result holds only the original text.
 */
@Getter
@Builder
public class ParagraphAnalysisResult {
    private final String originalText;
    private final String sanitizedText;
    private final NlpAnalysisResult nlpResult;
    private final DictionaryAnalysisResult documentDictionaryResult;
    private final DictionaryAnalysisResult folderDictionaryResult;
    private final boolean empty;

    public static ParagraphAnalysisResult empty(String text) {
        return ParagraphAnalysisResult.builder()
                .originalText(text)
                .empty(true)
                .build();
    }
}
