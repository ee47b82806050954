/*
 * Mutable sentence-level figures filled through setters; every field starts null, as only the
 * implicit no-argument constructor exists.
 */
package com.calvitra.folder.stats;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SentenceStatistics {
    private Integer averageSentenceLength;
    private Integer count;
    private Float fleschKincaidReadingLevel;
    private Float fleschReadingLevel;
    private Float lixGradeLevel;
    private Float lixReadability;
    /**
     * This and the next two counts are Float, unlike the Integer count and wordCount.
     */
    private Float longSentenceCount;
    private Float passiveSentenceCount;
    private Float syllableCount;
    private Integer wordCount;
}
