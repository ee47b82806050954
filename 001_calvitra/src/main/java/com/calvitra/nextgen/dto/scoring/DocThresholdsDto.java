package com.calvitra.nextgen.dto.scoring;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Configurable thresholds for scoring documents against good/bad ranges.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocThresholdsDto {

    /** "Good" boundary for long sentence count. */
    private int longSentenceGood;
    /** "Bad" boundary for long sentence count. */
    private int longSentenceBad;
    /** "Good" boundary for average sentence length. */
    private int avgSentenceGood;
    /** "Bad" boundary for average sentence length. */
    private int avgSentenceBad;
    /** "Good" boundary for passive count. */
    private int passiveGood;
    /** "Bad" boundary for passive count. */
    private int passiveBad;
    /** "Good" boundary for readability score. */
    private int readabilityGood;
    /** "Bad" boundary for readability score. */
    private int readabilityBad;
    /** Cutoff for a sentence to count as "long". */
    private int longSentenceCutoff;
    /** Cutoff for a sentence to count as "very long". */
    private int veryLongSentenceCutoff;
    /** "Good" boundary for grade level. */
    private int gradeLevelGood;
    /** "Bad" boundary for grade level. */
    private int gradeLevelBad;
    /** "Good" boundary for Lix index. */
    private int lixGood;
    /** "Bad" boundary for Lix index. */
    private int lixBad;
    /** Timestamp of the last modification of the thresholds. */
    private String lastModified;
}
