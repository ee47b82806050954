/*
 * Carries readability metrics for one document. Lombok generates the accessors, equals/hashCode,
 * toString, a builder and both constructors.
 */
package com.calvitra.nextgen.dto.scoring;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DocumentReadabilityScoreDto {
    /**
     * Every field is a boxed type, so any metric stays null when it is not set, for example after
     * the no-argument constructor or a builder call that skips it.
     */
    private Integer docId;
    private Double gradeLevel;
    private Double longSentencePercentage;
    private Integer longSentenceCount;
    private Double passiveVoicePercentage;
    private Integer passiveSentenceCount;
    private Double readability;
    private Double avgSentenceLength;
    private Integer sentenceCount;
    private Integer wordCount;
}
