/*
 * Holds derived statistics for a scanned document (percentages, readability, grade level and their
 * delta values); Lombok generates accessors, a builder and both constructors.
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
public class DocScanStatsDerivedDto {

    private double longSentencePercentage;
    private double longSentenceDelta;

    private double readability;
    private double gradeLevel;

    private double passiveVoicePercentage;

    /**
     * These are primitive doubles, so any delta the builder never sets reads as 0.0, not null.
     */
    private double readabilityDelta;
    private double passiveVoiceDelta;
    private double gradeLevelDelta;
}
