/*
 * Immutable per-sentence record made by its Lombok builder; unset counts stay zero.
 */
package com.calvitra.analysis.nlp.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class SentenceAnnotation {
    private final String text;
    private final int start;
    private final int end;
    private final int wordCount;
    private final int syllableCount;
    private final int readability;
    private final int lixReadability;
    private final int lixLongWordCount;
    /**
     * Lombok names this getter isPassive(), not isIsPassive(); unset means false.
     */
    private final boolean isPassive;
    private final boolean isHiddenVerb;
}
