/*
 * Builds a dictionary-search Excel report for chosen documents in a folder and records an activity
 * entry for it. generateMatrixExcel checks the requested document ids and loads those documents
 * from the folder. It then passes the inherited generateReport a callback that turns its flags
 * into string-array context parameters. After the report call returns, the report type is mapped
 * to an activity sub-area and description and logged for the current user and workspace.
 */
package com.calvitra.dictionarysearch.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.discovery.utils.DocumentsValidation;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.enums.ExcelReportParams;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.report.ReportType;
import com.calvitra.report.excel.controller.ExcelReportController;
import com.calvitra.report.excel.impl.dictionary.DocumentWithTerms;
import com.calvitra.response.JobStoreStatus;
import com.calvitra.service.ExcelService;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DictionarySearchExcelService extends ExcelService {
    private final DocumentRepository documentRepository;
    private final ActivityLogService activityLogService;

    /**
     * Report, messaging, context and validation dependencies go to the ExcelService superclass;
     * the document repository and activity log service are used only here.
     */
    @Autowired
    public DictionarySearchExcelService(ExcelReportController excelReportController,
                                        IntercomService intercomService,
                                        ContextManagerService contextManagerService,
                                        DocumentRepository documentRepository,
                                        DocumentsValidation documentsValidation,
                                        ActivityLogService activityLogService) {
        super(excelReportController, intercomService, contextManagerService, documentsValidation);
        this.documentRepository = documentRepository;
        this.activityLogService = activityLogService;
    }

    /**
     * Document ids are taken from documentWithTermsList in order and validated before any lookup.
     * The loaded documents serve only to decide whether the report covers more than one document.
     * Activity is recorded only after generateReport returns, so an exception from it logs
     * nothing.
     */
    public JobStoreStatus generateMatrixExcel(HttpServletRequest request,
                                              int folderId, List<DocumentWithTerms> documentWithTermsList,
                                              ReportType reportType,
                                              boolean exportSelectedData, boolean splitBySentence, boolean newRowOnHit,
                                              boolean newTabPerDocument, boolean showGridlines,
                                              boolean displayRefsInContent, boolean wrapText, String pagesToIgnore,
                                              String textToIgnore, boolean macroEnabled, boolean isFolderLevelDictionary,
                                              boolean highlightAllTerms, boolean repeatRefs) throws SQLException {
        List<Integer> docIds = documentWithTermsList.stream().map(DocumentWithTerms::getDocId).toList();
        validateDocumentsRequest(docIds);

        var workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<VTDocument> documents = documentRepository.getDocumentsInFolder(workspaceId, folderId, docIds);

        // Every flag is stored as a single-element string array. For example, folderId 12 becomes
        // {"12"}, and a single loaded document sets IS_MULTIPLE_DOCS to {"false"}.
        JobStoreStatus response = generateReport(request, documentWithTermsList, contextParams -> {
            contextParams.put(ExcelReportParams.DOCSET_ID.toString(), new String[]{String.valueOf(folderId)});
            contextParams.put(ExcelReportParams.REPORT_TYPE.toString(), new String[]{reportType.getReportType()});
            contextParams.put(ExcelReportParams.PAGES_TO_IGNORE.toString(), new String[]{pagesToIgnore});
            contextParams.put(ExcelReportParams.TEXT_TO_IGNORE.toString(), new String[]{textToIgnore});
            // SPLIT_BY gets "sentence" when splitBySentence is true and "paragraph" otherwise.
            contextParams.put(ExcelReportParams.SPLIT_BY.toString(), new String[]{splitBySentence ? "sentence" : "paragraph"});
            contextParams.put(ExcelReportParams.MULTIPLE_TABS_BOOL.toString(), new String[]{String.valueOf(newTabPerDocument)});
            contextParams.put(ExcelReportParams.ENABLE_MACRO.toString(), new String[]{String.valueOf(macroEnabled)});
            contextParams.put(ExcelReportParams.IS_MULTIPLE_DOCS.toString(), new String[]{String.valueOf(documents.size() > 1)});
            contextParams.put(ExcelReportParams.IS_FOLDER_LEVEL_DICTIONARY.toString(), new String[]{String.valueOf(isFolderLevelDictionary)});
            contextParams.put(ExcelReportParams.HIGHLIGHT_ALL_TERMS.toString(), new String[]{String.valueOf(highlightAllTerms)});
            contextParams.put(ExcelReportParams.SHOW_GRIDLINES.toString(), new String[]{String.valueOf(showGridlines)});
            // The flag is inverted, so exporting only selected data sets INCLUDE_ALL_PARAS to
            // "false".
            contextParams.put(ExcelReportParams.INCLUDE_ALL_PARAS.toString(), new String[]{String.valueOf(!exportSelectedData)});
            contextParams.put(ExcelReportParams.WRAP_TEXT.toString(), new String[]{String.valueOf(wrapText)});
            contextParams.put(ExcelReportParams.DISPLAY_REFS_IN_CONTENT.toString(), new String[]{String.valueOf(displayRefsInContent)});
            contextParams.put(ExcelReportParams.REPEAT_REFS.toString(), new String[]{String.valueOf(repeatRefs)});

            // This key is added only when newRowOnHit is true, with the parameter's own name as
            // its value. When the flag is false the key is absent rather than set to false.
            if (newRowOnHit) {
                contextParams.put(ExcelReportParams.SEARCH_TERM_BOOL.toString(), new String[]{ExcelReportParams.SEARCH_TERM_BOOL.toString()});
            }

            return contextParams;
        });

        recordActivity(reportType);
        return response;
    }

    /**
     * Pairs the sub-area and description logged for a report type; the description is null for
     * unmapped types.
     */
    private record ReportTypeActivity(SubArea subArea, ActivityEventDescription description) {}

    /**
     * Only EXCEL_SIMPLE_SHRED, EXCEL_CATEGORY_SHRED and EXCEL_CONTENT get their own sub-area and
     * description. Every other report type falls to UNMAPPED with a null description and is still
     * logged.
     */
    private ReportTypeActivity resolveActivityForReportType(ReportType reportType) {
        ReportTypeActivity activity =
                switch (reportType) {
                    case EXCEL_SIMPLE_SHRED ->
                            new ReportTypeActivity(
                                    SubArea.SIMPLE_SHRED,
                                    ActivityEventDescription.VT_DOCS_LEGACY_SIMPLE_SHRED_GENERATE);
                    case EXCEL_CATEGORY_SHRED ->
                            new ReportTypeActivity(
                                    SubArea.CATEGORY_SHRED,
                                    ActivityEventDescription.VT_DOCS_LEGACY_CATEGORY_SHRED_GENERATE);
                    case EXCEL_CONTENT ->
                            new ReportTypeActivity(
                                    SubArea.DICTIONARY_SEARCH,
                                    ActivityEventDescription.VT_DOCS_LEGACY_DICTIONARY_SEARCH_GENERATE);
                    default -> new ReportTypeActivity(SubArea.UNMAPPED, null);
                };
        return activity;
    }

    /**
     * Logs one GENERATE event in the VT_DOCS_LEGACY area for the current user and workspace. A
     * null description is passed through as null rather than dereferenced.
     */
    private void recordActivity(ReportType reportType) {
        ReportTypeActivity activity = resolveActivityForReportType(reportType);

        activityLogService.record(
                ActivityEvent.builder()
                        .actor(contextManagerService.getContext().getUsername())
                        .workspace(contextManagerService.getContext().getWorkspaceId())
                        .area(Area.VT_DOCS_LEGACY)
                        .subArea(activity.subArea())
                        .action(ActionType.GENERATE)
                        .description(activity.description() == null ? null : activity.description().description())
                        .build()
        );
    }
}
