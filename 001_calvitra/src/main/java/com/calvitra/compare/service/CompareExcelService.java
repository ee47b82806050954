/*
 * Validates the two documents named in a compare request, then starts an Excel report through the
 * inherited generateReport. It supplies a callback that fills the report's context parameters with
 * both document ids, their folder ids, the exclude text, the regex flag and the report type. After
 * the report call returns, one activity-log event is recorded. That event's sub-area and
 * description depend on the report type, and its actor and workspace come from the current
 * context.
 */
package com.calvitra.compare.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.discovery.utils.DocumentsValidation;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.enums.ExcelReportParams;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.report.excel.controller.ExcelReportController;
import com.calvitra.response.JobStoreStatus;
import com.calvitra.service.ExcelService;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CompareExcelService extends ExcelService {

    private final ActivityLogService activityLogService;

    @Autowired
    public CompareExcelService(ExcelReportController excelReportController, IntercomService intercomService, ContextManagerService contextManagerService,
                               DocumentsValidation documentsValidation, ActivityLogService activityLogService) {
        super(excelReportController, intercomService, contextManagerService, documentsValidation);
        this.activityLogService = activityLogService;
    }

    public JobStoreStatus generateExcel(HttpServletRequest request, int oldDocumentId, int newDocumentId,
                                          String excludeText, boolean useRegex, String reportType) throws SQLException {
        // Both ids are validated in one call, and the returned list is what the callback later
        // searches for each document's folder id.
        List<VTDocument> docs = validateDocumentsRequest(List.of(oldDocumentId, newDocumentId));
        // Null and empty exclude text both become an empty string, so the TEXT_TO_IGNORE entry
        // never holds null.
        String textToIgnore = StringUtils.isEmpty(excludeText) ? "" : excludeText;
        // Every parameter is stored as a one-element String array; DOCSET_ID comes from the old
        // document's folder and NEW_DOCSET_ID from the new document's folder.
        JobStoreStatus response = generateReport(request, Collections.emptyList(), contextParams -> {
            contextParams.put(ExcelReportParams.DOCSET_ID.toString(), new String[]{String.valueOf(folderIdForDocument(docs, oldDocumentId))});
            contextParams.put(ExcelReportParams.NEW_DOCSET_ID.toString(), new String[]{String.valueOf(folderIdForDocument(docs, newDocumentId))});
            contextParams.put(ExcelReportParams.OLD_DOC_ID.toString(), new String[]{String.valueOf(oldDocumentId)});
            contextParams.put(ExcelReportParams.NEW_DOC_ID.toString(), new String[]{String.valueOf(newDocumentId)});
            contextParams.put(ExcelReportParams.TEXT_TO_IGNORE.toString(), new String[]{textToIgnore});
            contextParams.put(ExcelReportParams.USE_REGX.toString(), new String[]{String.valueOf(useRegex)});
            // reportType is passed through unchecked, so a null type yields an array containing
            // null.
            contextParams.put(ExcelReportParams.REPORT_TYPE.toString(), new String[]{reportType});
            return contextParams;
        });
        // Runs only after generateReport returns; if that call throws, no activity is recorded.
        recordActivity(reportType);
        return response;
    }

    private void recordActivity(String reportType) {
        // Only the exact string excelCompareDocs selects COMPARE_DOCS; null or any other value,
        // such as excel, falls to COMPARE_EXCEL, and the description follows the same choice.
        SubArea subArea = Objects.equals(reportType, "excelCompareDocs") ? SubArea.COMPARE_DOCS : SubArea.COMPARE_EXCEL;
        ActivityEventDescription description = subArea == SubArea.COMPARE_DOCS
                ? ActivityEventDescription.VT_DOCS_LEGACY_COMPARE_DOCS_GENERATE
                : ActivityEventDescription.VT_DOCS_LEGACY_COMPARE_EXCEL_GENERATE;
        activityLogService.record(ActivityEvent.builder()
                .actor(contextManagerService.getContext().getUsername())
                .workspace(contextManagerService.getContext().getWorkspaceId())
                .area(Area.VT_DOCS_LEGACY)
                .subArea(subArea)
                .action(ActionType.GENERATE)
                .description(description.description())
                .build());
    }
}
