/*
 * Flattens one misc analysis, its archive state and its per-kind document and report counts into a
 * single Lombok bean with a builder and both constructors.
 */
package com.calvitra.nextgen.miscanalysis.dto;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A misc analysis as listed: its fields with the counts of its documents and reports.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MiscAnalysisListDTO {
    private Integer id;
    private Integer workspaceId;
    private String name;
    private String description;
    private String createdBy;
    private LocalDateTime createdDate;
    private LocalDateTime updatedDate;
    private String archivedBy;
    private LocalDateTime archivedAt;
    private Integer archiveStatusId;
    private String archiveStatusName;
    private String archiveNote;
    /**
     * The counts are boxed Integers, so a count that is not set arrives as null rather than 0.
     */
    private Integer documentCount;
    private Integer shreddingReportCount;
    private Integer amendmentReportCount;
    private Integer writingAndEditingCount;
    private Integer proposalWritingCount;
    private Integer acronymReportCount;
    /**
     * Technical alignment and proposal outline are yes/no flags, not counts.
     */
    private Boolean hasTechnicalAlignment;
    private Boolean hasProposalOutline;
    private LocalDateTime lastActivityDate;
}
