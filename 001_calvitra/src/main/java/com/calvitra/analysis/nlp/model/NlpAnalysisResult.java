/*
 * Immutable holder of four annotation lists, created through its Lombok builder.
 */
package com.calvitra.analysis.nlp.model;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class NlpAnalysisResult {
    /**
     * Lists not set on the builder come back as null, not empty.
     */
    private final List<SentenceAnnotation> sentences;
    private final List<NounChunkAnnotation> nounChunks;
    private final List<PassiveVoiceAnnotation> passiveVoices;
    private final List<HiddenVerbAnnotation> hiddenVerbs;
}
