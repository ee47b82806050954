/*
 * Turns a report produced by the comparison engine into the report DTO, and turns lists of those
 * DTOs into summary DTOs. toCompareReport stamps each new report with CREATED status and the
 * current time. It keeps the engine report whole and also copies its filenames, paragraph results
 * and summaries into separate fields. toCompareReportSummary copies the stored fields and adds one
 * change total, which computeTotalChangeSummary builds by summing the per-key counts. No state is
 * shared, so the methods can be called in any order.
 */
package com.calvitra.nextgen.mapper;

import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.nextgen.dto.AmendmentReportChangeSummary;
import com.calvitra.nextgen.dto.CompareReport;
import com.calvitra.nextgen.dto.CompareReportSummary;
import com.calvitra.utils.FileTypeUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.apache.commons.collections4.MapUtils;

/**
 * The constructor is private, so the class is used only through its static methods.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class CompareReportMapper {

    /**
     * The engine's report is named in full because the DTO CompareReport is imported under the
     * same simple name.
     */
    static public CompareReport toCompareReport(com.calvitra.report.excel.impl.compare.CompareReport compareReport,
                                         int reportId, int nextgenEntityId,
                                         String name, final String username, FileTypeUtils.DocType fileType) {
        // Status and creation time are set here rather than taken from the engine report, and
        // createdAt uses the JVM's default time zone.
        return CompareReport.builder().reportId(reportId)
            .nextgenEntityId(nextgenEntityId)
            .name(name)
            .status(ReportStatus.CREATED)
            .createdAt(LocalDateTime.now())
            .compareResults(compareReport.getComparedParagraphInfos())
            .compareReport(compareReport)
            .oldFilename(compareReport.getOldFilename())
            .newFilename(compareReport.getNewFilename())
            .criticalitySummary(compareReport.getCriticalitySummary())
            .changeSummary(compareReport.getChangeSummary())
            .createdBy(username).fileType(fileType)
            .build();
    }

    static public List<CompareReportSummary> toCompareReportSummary(List<CompareReport> compareReports) {
       // Produces one summary per report in input order, and a null list throws
       // NullPointerException at stream().
       return compareReports.stream().map(report -> CompareReportSummary.builder()
            .reportId(report.getReportId())
            .nextgenEntityId(report.getNextgenEntityId())
            .name(report.getName())
            .status(report.getStatus())
            .createdBy(report.getCreatedBy())
           .fileType(report.getFileType())
           .createdAt(report.getCreatedAt())
           .oldFilename(report.getOldFilename())
            .newFilename(report.getNewFilename())
            .criticalitySummary(report.getCriticalitySummary())
            .changeSummary(report.getChangeSummary())
           .totalChangeSummary(computeTotalChangeSummary(report.getChangeSummary()))
           .isLockedByAnotherUser(report.getIsLockedByAnotherUser())
           .isLocked(report.getIsLocked())
           .isLockedBy(report.getIsLockedBy())
            .build()).collect(Collectors.toList());
    }

    /**
     * Adds up the added, deleted, modified and identical counts across all map values; for
     * example, entries with added 2 and added 3 give added 5.
     */
    private static AmendmentReportChangeSummary computeTotalChangeSummary(final Map<String, AmendmentReportChangeSummary> changeSummary) {
        AmendmentReportChangeSummary total = new AmendmentReportChangeSummary();
        // MapUtils.isEmpty is true for a null map as well, so null and empty both return a fresh
        // summary holding the class's default counts.
        if (!MapUtils.isEmpty(changeSummary)) {
            for (AmendmentReportChangeSummary summary : changeSummary.values()) {
                // Null entries are skipped rather than counted as zero.
                if (summary != null) {
                    total.setAdded(total.getAdded() + summary.getAdded());
                    total.setDeleted(total.getDeleted() + summary.getDeleted());
                    total.setModified(total.getModified() + summary.getModified());
                    total.setIdentical(total.getIdentical() + summary.getIdentical());
                }
            }
        }

        return total;
    }
}
