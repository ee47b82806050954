/*
 * Queues a discovery Excel report through the inherited generateReport after validating each
 * requested document. Every export option is passed as a single-value string-array context
 * parameter. Once the job has been requested, a generate event for the folder is written to the
 * activity log, with the folder name attached when it can be looked up.
 */
package com.calvitra.discovery.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.activitylog.util.ActivityLogLookupUtils;
import com.calvitra.common.ContextManagerService;
import com.calvitra.discovery.utils.DocumentsValidation;
import com.calvitra.documentstore.Folder;
import com.calvitra.enums.ExcelReportParams;
import com.calvitra.folder.FolderRepository;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.report.ReportType;
import com.calvitra.report.excel.controller.ExcelReportController;
import com.calvitra.report.excel.impl.dictionary.DocumentWithTerms;
import com.calvitra.response.JobStoreStatus;
import com.calvitra.service.ExcelService;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class DiscoveryExcelService extends ExcelService {

    private final ActivityLogService activityLogService;
    private final FolderRepository folderRepository;

    @Autowired
    public DiscoveryExcelService(ExcelReportController excelReportController,
                                 IntercomService intercomService,
                                 ContextManagerService contextManagerService,
                                 DocumentsValidation documentsValidation,
                                 ActivityLogService activityLogService,
                                 FolderRepository folderRepository) {
        super(excelReportController, intercomService, contextManagerService, documentsValidation);
        this.activityLogService = activityLogService;
        this.folderRepository = folderRepository;
    }

    /**
     * Each document id is validated before any work is queued, and the folder-level flag and the
     * export options are passed on to the report unchanged.
     */
    public JobStoreStatus generateDiscoveryExcel(HttpServletRequest request, int folderId, List<DocumentWithTerms> documentWithTerms, ReportType reportType, boolean isFolderLevel, boolean exportSelectedData, boolean splitBySentence, boolean showGridlines, boolean displayRefsInContent, boolean wrapText, String pagesToIgnore, String textToIgnore, boolean macroEnabled, boolean repeatRefs) throws SQLException {
        for (DocumentWithTerms document : documentWithTerms) {
            validateDocumentsRequest(document.getDocId());
        }
        // The first document's id is used as the report's document, and 0 is used when the list is
        // empty. For example, documents with ids 12 and 15 give DOC_ID "12".
        int docId = documentWithTerms != null && !documentWithTerms.isEmpty() ? documentWithTerms.get(0).getDocId() : 0;
        // Booleans are passed as the strings "true" or "false", and the two ignore filters are
        // passed as given.
        JobStoreStatus response = generateReport(request, documentWithTerms, contextParams -> {
            contextParams.put(ExcelReportParams.IS_DOCSET.toString(), new String[]{String.valueOf(isFolderLevel)});
            contextParams.put(ExcelReportParams.DOCSET_ID.toString(), new String[]{String.valueOf(folderId)});
            contextParams.put(ExcelReportParams.DOC_ID.toString(), new String[]{String.valueOf(docId)});
            contextParams.put(ExcelReportParams.REPORT_TYPE.toString(), new String[]{reportType.getReportType()});
            // exportSelectedData is inverted here and again for INCLUDE_ALL_PARAS, so exporting
            // only the selected data sends "false" for both all-paragraph flags.
            contextParams.put(ExcelReportParams.ALL_PARAGRAPHS.toString(), new String[]{String.valueOf(!exportSelectedData)});
            contextParams.put(ExcelReportParams.BY_SENTENCE.toString(), new String[]{String.valueOf(splitBySentence)});
            contextParams.put(ExcelReportParams.SHOW_GRIDLINES.toString(), new String[]{String.valueOf(showGridlines)});
            contextParams.put(ExcelReportParams.DISPLAY_REFS_IN_CONTENT.toString(), new String[]{String.valueOf(displayRefsInContent)});
            contextParams.put(ExcelReportParams.WRAP_TEXT.toString(), new String[]{String.valueOf(wrapText)});
            contextParams.put(ExcelReportParams.INCLUDE_ALL_PARAS.toString(), new String[]{String.valueOf(!exportSelectedData)});
            contextParams.put(ExcelReportParams.TEXT_TO_IGNORE.toString(), new String[]{textToIgnore});
            contextParams.put(ExcelReportParams.PAGES_TO_IGNORE.toString(), new String[]{pagesToIgnore});
            contextParams.put(ExcelReportParams.ENABLE_MACRO.toString(), new String[]{String.valueOf(macroEnabled)});
            contextParams.put(ExcelReportParams.REPEAT_REFS.toString(), new String[]{String.valueOf(repeatRefs)});
            return contextParams;
        });
        // The activity is recorded only after generateReport returns, so an exception from it
        // leaves no activity record.
        recordActivity(folderId);
        return response;
    }

    private void recordActivity(int folderId) {
        // The lookup goes through fetchQuietly, labelled "folder <id>", instead of calling the
        // repository directly.
        String folderName = ActivityLogLookupUtils.fetchQuietly(
                () -> {
                    Folder folder = folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), folderId);
                    // A missing folder gives a null name instead of failing.
                    return folder == null ? null : folder.getName();
                },
                log,
                "folder " + folderId);
        ActivityEvent.Builder eventBuilder = ActivityEvent.builder()
                .actor(contextManagerService.getContext().getUsername())
                .workspace(contextManagerService.getContext().getWorkspaceId())
                .area(Area.VT_DOCS_LEGACY)
                .subArea(SubArea.DISCOVERY)
                .action(ActionType.GENERATE);
        // The description is attached only when a folder name was found, but the event is recorded
        // either way.
        if (folderName != null) {
            eventBuilder.describedAs(ActivityEventDescription.VT_DOCS_LEGACY_DISCOVERY_GENERATE_EXPORT, folderName);
        }
        activityLogService.record(eventBuilder.build());
    }
}
