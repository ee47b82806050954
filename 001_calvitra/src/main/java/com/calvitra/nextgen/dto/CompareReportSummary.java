/*
 * Lists an amendment report without its compared paragraphs: its identity and status, who created
 * it and from which two files, the criticality and change counts, and its lock state.
 */
package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.utils.FileTypeUtils;

import java.time.LocalDateTime;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An amendment report without its compared paragraphs, as listed for an entity.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CompareReportSummary {
    private Integer reportId;
    private Integer nextgenEntityId;
    private String name;
    private ReportStatus status;
    private String createdBy;
    private FileTypeUtils.DocType fileType;
    private LocalDateTime createdAt;
    private String oldFilename;
    private String newFilename;
    /**
     * The map values count one sheet each, as the summary classes define them, while
     * totalChangeSummary is a single set of change counts for the report.
     */
    private Map<String, AmendmentReportCriticalitySummary> criticalitySummary;
    private Map<String, AmendmentReportChangeSummary> changeSummary;
    private AmendmentReportChangeSummary totalChangeSummary;
    /**
     * These are boxed Booleans, so Lombok keeps the is prefix in the getters (getIsLocked,
     * getIsLockedByAnotherUser), and Jackson exposes them under the names isLocked and
     * isLockedByAnotherUser.
     */
    private Boolean isLockedByAnotherUser;
    private Boolean isLocked;
    private String isLockedBy;
}
