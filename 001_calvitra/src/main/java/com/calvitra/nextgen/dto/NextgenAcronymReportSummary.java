/*
 * Lighter view of an acronym report with the same identity, ownership, lock and update fields as
 * NextgenAcronymReport. In place of the full AcronymReport results it holds status and criticality
 * summary objects, so lists can show counts without loading every acronym.
 */
package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.domain.AcronymReportCriticalitySummary;
import com.calvitra.nextgen.domain.AcronymReportStatusSummary;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class NextgenAcronymReportSummary {
    private Integer id;
    private String name;
    private LocalDateTime createdDate;
    private String createdBy;
    private String status;
    private Integer nextgenDocumentId;
    private String nextgenDocumentName;
    private String acronymIgnoreHash;
    private Boolean locked;
    private String updatedBy;
    private Boolean isLockedByAnotherUser;
    private LocalDateTime lastUpdated;
    private AcronymReportStatusSummary statusSummary;
    private AcronymReportCriticalitySummary criticalitySummary;
}
