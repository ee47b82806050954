/*
 * Holds one comparison report's data as a Lombok bean with generated accessors, equals/hashCode, a
 * builder, and no-argument and all-argument constructors, for Jackson to serialize. Comparison
 * results and the two summaries are maps keyed by strings.
 */
package com.calvitra.nextgen.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.calvitra.nextgen.domain.enums.ReportStatus;
import com.calvitra.terms.ComparedParagraphInfo;
import com.calvitra.utils.FileTypeUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CompareReport {
    private Integer reportId;
    private Integer nextgenEntityId;
    private String name;
    private ReportStatus status;
    private String createdBy;
    private Map<String, List<ComparedParagraphInfo>> compareResults;
    private FileTypeUtils.DocType fileType;
    private LocalDateTime createdAt;
    private String oldFilename;
    private String newFilename;
    private Map<String, AmendmentReportCriticalitySummary> criticalitySummary;
    private Map<String, AmendmentReportChangeSummary> changeSummary;
    /**
     * The lock fields are boxed Booleans, so each can be null when unset, which is distinct from
     * false.
     */
    private Boolean isLockedByAnotherUser;
    private Boolean isLocked;
    private String isLockedBy;
    /**
     * Jackson leaves this field out of the output. The type is written fully qualified because it
     * shares this class's simple name.
     */
    @JsonIgnore
    private com.calvitra.report.excel.impl.compare.CompareReport compareReport;
}
