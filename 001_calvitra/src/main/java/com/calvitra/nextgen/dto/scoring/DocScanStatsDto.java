/*
 * Carries the raw counts, averages, readability scores and language of one document scan, with
 * Lombok-generated accessors, builder and constructors.
 */
package com.calvitra.nextgen.dto.scoring;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DocScanStatsDto {

    private int wordCount;
    private int sentenceCount;
    private double avgSentenceLength;
    private int longSentenceCount;
    private int veryLongSentenceCount;
    private int passiveSentenceCount;

    private double fleschReadingLevel;
    private double fleschKincaidGradeLevel;
    /**
     * This is an int, unlike the other scores, so it holds no fractional part.
     */
    private int lixReadabilityScore;
    private double lixGradeLevel;
    private String language;
}
