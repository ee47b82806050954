package com.calvitra.nextgen.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.domain.enums.ReportStatus;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.jooq.JSONB;

/**
 * A shredding report of an entity's document, with its lock state and criticality summary.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ShredReport {
    private Integer reportId;
    private Integer entityId;
    private EntityTypeEnum entityType;
    private String name;
    private Integer documentId;
    private String documentName;
    private String dictionaryName;
    private ReportStatus status;
    private String createdBy;
    private String createdAt;
    private Boolean locked;
    private String updatedBy;
    private Boolean isLockedByAnotherUser;
    private Boolean isByParagraph;
    private Long totalHits;
    private AmendmentReportCriticalitySummary criticalitySummary;
    /**
     * The stored analysis, read to derive criticalitySummary; not sent to clients.
     */
    @JsonIgnore
    private JSONB analysis;
}
