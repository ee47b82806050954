package com.calvitra.nextgen.miscanalysis.dto;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Data Transfer Object for Miscellaneous Analysis projects.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MiscAnalysisDTO {

    /**
     * All fields use wrapper types, so any of them may be null; a null Boolean flag is distinct
     * from false.
     */
    private Integer id;
    private Integer workspaceId;
    private String name;
    private String description;
    private String createdBy;
    private LocalDateTime createdDate;
    private LocalDateTime updatedDate;

    /**
     * Flag indicating if a technical alignment exists for this project.
     */
    private Boolean hasTechnicalAlignment;

    /**
     * Flag indicating if a proposal outline exists for this project.
     */
    private Boolean hasProposalOutline;

    private LocalDateTime archivedAt;
    private String archivedBy;

    // ========== Archive metadata (status + note) ==========

    // Archive status (id/name)
    private Integer archiveStatusId;
    /**
     * Carried alongside archiveStatusId as a separate field; nothing here keeps the two
     * consistent.
     */
    private String archiveStatusName;

    // Archive reason (free text)
    private String archiveNote;

}
