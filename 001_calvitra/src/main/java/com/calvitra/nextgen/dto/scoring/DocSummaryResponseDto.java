/*
 * Holds a document scan summary as a plain data object; Lombok generates its accessors, equality,
 * builder and both constructors from the fields below.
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
public class DocSummaryResponseDto {
    private boolean settingsUpdated;
    private DocWhiteListResultsDto whiteListResults;
    private int scanId;
    private DocScanStatsDto scanStats;
    /**
     * Boxed Boolean, unlike the primitive flags, so it stays null if never set, while
     * settingsUpdated and revisionExists default to false.
     */
    private Boolean isRevision;
    private String language;
    private String title;
    private DocScanDateDto scanDate;
    private String xhtml;
    private Boolean isOriginal;
    private DocThresholdsDto thresholds;
    private DocWatchWordResultsDto watchWordResults;
    private boolean revisionExists;

    private int documentId;
    // derived values
    private DocScanStatsDerivedDto scanStatsDerived;
    private int paragraphCount;
}
