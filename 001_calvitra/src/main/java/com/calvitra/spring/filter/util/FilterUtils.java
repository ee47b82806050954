/*
 * Static helpers that request filters use to describe an HTTP request and to turn it into a
 * workspace activity record. initWorkspaceActivityParams fills a WorkspaceActivityParams with the
 * request URI and the document and folder ids from the parameters. extractEventActivity then reads
 * that stored URI, so the URI must already be set. It sets an event type by matching the URI
 * against the pattern constants and the HTTP method, and on some routes it overwrites folder or
 * document fields taken from the path. printRequestInfo and extractUsername read the user
 * principal, and is20X checks the response status.
 */
package com.calvitra.spring.filter.util;

import com.calvitra.common.dto.WorkspaceActivityParams;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.entity.Context;
import com.calvitra.spring.filter.FilterHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.security.Principal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.springframework.http.HttpMethod;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class FilterUtils {
    public static final String URI_DOCS_REPORT = "/report";
    public static final String URI_EXPORT_CSV = "/report/export-csv";
    public static final String URI_DICTIONARY = "/dictionary";
    public static final String URI_DELETE_DICT = "/dictionary/edit/delete";
    /**
     * The folder patterns are passed to String.matches, which must match the whole URI, so they
     * only fit URIs that begin with /folders; for example "/folders/abc/rename" matches both the
     * rename and the folder-doc pattern, which is why branch order in extractEventActivity
     * matters.
     */
    public static final String URI_FOLDER_BASE = "/folders/[^/]+$";
    public static final String URI_FOLDER_RENAME = "/folders/[^/]+/rename$";
    public static final String URI_FOLDER_DOC = "/folders/[^/]+/[^/]+$";
    public static final String URI_FOLDER_REMOVE = "/folders/[^/]+/removeDocuments$";
    public static final String URI_FOLDER_MOVE = "/folders/[^/]+/move/[^/]+/to/[^/]+$";
    public static final String URI_FOLDER_MOVE_DOCS = "/folders/[^/]+/to/[^/]+$";
    public static final String URI_DICT_IMPORT_CSV = "/dictionary/import/csv";
    public static final String URI_DICT_UPDATE_CSV = "/dictionary/update/csv";
    public static final String URI_ACRONYMS = "/acronyms";
    /**
     * Used with contains rather than matches, so any URI holding this text, such as
     * "/snapshots/5", qualifies unless an earlier branch already took it.
     */
    public static final String URI_SNAPSHOTS = "/snapshot";
    public static final String URI_EXPORT_DOCUMENT_PDF_READABILITY = "/document/readability/export/pdf/document";
    public static final String PARAM_REPORT_TYPE = "reportType";
    public static final String PARAM_REPORT = "report";
    public static final String PARAM_DICT_ID = "id";
    public static final String REPORT_TYPE_PDF = "pdf";

    public static String printRequestInfo(HttpServletRequest request) {
        return printRequestInfo(request, null);
    }

    /**
     * Username and workspace details are written only when a principal exists; without a principal
     * the context is ignored. Each parameter is printed as a list, e.g. "tags : [a, b] ", and any
     * parameter whose name contains "password" in any case is left out.
     */
    public static String printRequestInfo(HttpServletRequest request, Context context) {
        StringBuilder params = new StringBuilder();
        Optional.ofNullable(request.getUserPrincipal()).ifPresent(p -> {
            params.append("Username: [" + p.getName() + "] ");
            if (context != null) {
                params.append("WorkspaceName: [" + context.getWorkspaceName() + "] ");
                params.append("workspaceId: [" + context.getWorkspaceId() + "] ");
            }
        });
        for (String key : request.getParameterMap().keySet()) {
            Object value = request.getParameterMap().get(key);
            if (value != null && !key.toLowerCase().contains("password")) {
                params.append(key + " : " + Arrays.asList((String[]) value) + " ");
            }
        }
        return params.toString();
    }

    /**
     * Returns the first value of the first map entry whose key is one of the given names, or null
     * if none is present; when several names are present, the map's iteration order decides, not
     * the argument order, e.g. {"docId":["7"]} with ("documentId","docId") gives "7".
     */
    public static String extractParameterValue(Map<String, String[]> requestParameters, String... parameters) {
        List<String> paramsList = Arrays.asList(parameters);
        return requestParameters.entrySet().stream()
                .filter(entry -> paramsList.contains(entry.getKey()))
                .map(entry -> entry.getValue()[0])
                .findFirst()
                .orElse(null);
    }

    public static String extractUsername(final HttpServletRequest request) {
        return Optional.ofNullable(request.getUserPrincipal())
                .map(Principal::getName)
                .orElse(null);
    }

    // Initialize workspace activity params with default values
    public static WorkspaceActivityParams initWorkspaceActivityParams(HttpServletRequest request) {
        final Map<String, String[]> requestParams = request.getParameterMap();
        WorkspaceActivityParams workActParams = new WorkspaceActivityParams();
        workActParams.setRequestURI(request.getRequestURI());
        // Starts as an empty string rather than null; only the dictionary-delete branch of
        // extractEventActivity replaces it.
        workActParams.setDictionaryId("");
        workActParams.setDocId(FilterUtils.extractParameterValue(requestParams, "documentId", "docId"));
        workActParams.setDocSetId(FilterUtils.extractParameterValue(requestParams, "docSetId", "folderId"));
        workActParams.setDocSet(FilterUtils.extractParameterValue(requestParams, "docSet"));
        workActParams.setDocRef(FilterUtils.extractParameterValue(requestParams, "docRef"));
        return workActParams;
    }

    // Parse request and populate workspace activity parameters with event type and other relevant details
    public static void extractEventActivity(WorkspaceActivityParams workspaceActivityParams, HttpServletRequest request) {
        // The URI stored by initWorkspaceActivityParams; a null URI fails on the first equals
        // call.
        final String uri = workspaceActivityParams.getRequestURI();
        // Exporting a report
        if (uri.equals(URI_DOCS_REPORT) || uri.matches(URI_EXPORT_DOCUMENT_PDF_READABILITY)) {
            // Check for "reportType" parameter in the request
            String reportType = request.getParameter(PARAM_REPORT_TYPE);
            // A non-empty reportType other than "pdf" is looked up in the event map, giving -1
            // when unknown; an empty value or "pdf" is resolved by FilterHelper, also with default
            // -1.
            if (reportType != null) {
                if (!reportType.isEmpty() && !REPORT_TYPE_PDF.equals(reportType)) {
                        workspaceActivityParams.setEventType(
                            AnalysisEvent.REPORT_TYPE_EVENT_MAP.getOrDefault(reportType, -1));
                } else {
                    workspaceActivityParams.setEventType(FilterHelper.getReportEventType(request, -1));
                }
            } else {
                // Fallback to "report" parameter in the request
                String type = request.getParameter(PARAM_REPORT);
                // The "report" parameter is consulted only when reportType is absent; if both are
                // absent the event type is left unchanged.
                if (type != null) {
                    workspaceActivityParams.setEventType(
                        AnalysisEvent.REPORT_TYPE_EVENT_MAP.getOrDefault(type, -1));
                }
            }

           
        } else if (uri.matches(URI_EXPORT_CSV)) {
            workspaceActivityParams.setEventType(FilterHelper.getExportCsvEventType(request, 0));
        } else if (uri.matches(URI_DICTIONARY)) {
            // POST gives 407 and PUT or PATCH gives 402; any other method leaves the event type
            // unchanged.
            if (FilterUtils.isCreate(request)) {
                workspaceActivityParams.setEventType(407);
            } else if (FilterUtils.isUpdate(request)) {
                workspaceActivityParams.setEventType(402);
            }
        } else if (uri.matches(URI_FOLDER_BASE) && FilterUtils.isDelete(request)) {
            // The last path segment replaces the folder id taken from the parameters, e.g.
            // "/folders/abc" gives "abc".
            String folderId = uri.substring(uri.lastIndexOf("/") + 1);
            workspaceActivityParams.setDocSetId(folderId);
            workspaceActivityParams.setEventType(13);
        } else if (uri.matches(URI_FOLDER_RENAME)) {
            workspaceActivityParams.setEventType(12);
            // "/folders/abc/rename" splits into ["", "folders", "abc", "rename"], so index 2 is
            // the folder segment.
            String docSet = uri.split("/")[2];
            workspaceActivityParams.setDocSet(docSet);
        } else if (uri.matches(URI_DELETE_DICT) ) {
            // Taken from the "id" parameter, so it is null when that parameter is missing.
            workspaceActivityParams.setDictionaryId (request.getParameter(PARAM_DICT_ID));
            workspaceActivityParams.setEventType ( 410);
        } else if (uri.matches(URI_FOLDER_DOC) && FilterUtils.isDelete(request)) {
            // "/folders/abc/removeDocuments" also fits the folder-doc pattern, so this inner check
            // separates bulk removal (14) from removing one document (5).
            if (uri.matches(URI_FOLDER_REMOVE)) {
                workspaceActivityParams.setEventType(14);
            } else {
                workspaceActivityParams.setEventType(5);
            }
        } else if (uri.matches(URI_FOLDER_MOVE)) { 
            // moving a doc from one docSet to another
            workspaceActivityParams.setEventType(15);
            // "/folders/f1/move/d9/to/f2" splits into ["", "folders", "f1", "move", "d9", "to",
            // "f2"], so index 4 is the moved document and index 6 is the destination folder.
            String docId = uri.split("/")[4];
            workspaceActivityParams.setDocRef(docId);
            String destFolderId = uri.split("/")[6];
            workspaceActivityParams.setDocSet(destFolderId);
        } else if (uri.matches(URI_FOLDER_MOVE_DOCS)) {
            workspaceActivityParams.setEventType(17);
        } else if (uri.matches(URI_DICT_IMPORT_CSV)) {
            workspaceActivityParams.setEventType(404);
        } else if (uri.matches(URI_DICT_UPDATE_CSV)) {
            workspaceActivityParams.setEventType(402);
        } else if (uri.matches(URI_ACRONYMS)) {
            workspaceActivityParams.setEventType(813);
        } else if (uri.contains(URI_SNAPSHOTS)) {
            // Snapshot routes are told apart only by method: POST 820, PUT or PATCH 821, DELETE
            // 822; GET sets nothing.
            if (FilterUtils.isCreate(request)) {
                workspaceActivityParams.setEventType(820);
            } else if (FilterUtils.isUpdate(request)) {
                workspaceActivityParams.setEventType(821);
            } else if (FilterUtils.isDelete(request)) {
                workspaceActivityParams.setEventType(822);
            }
        }
    }

    public static boolean is20X(final HttpServletResponse response) {
        // The status is matched as text, so 200 to 209 return true and 210 or 299 return false.
        return String.valueOf(response.getStatus()).matches("^20[0-9]{1}");
    }

    /**
     * Method names are compared exactly and case-sensitively against the upper-case HttpMethod
     * names.
     */
    public static boolean isUpdate(HttpServletRequest request) {
        return request.getMethod().equals(HttpMethod.PUT.name())
                || request.getMethod().equals(HttpMethod.PATCH.name());
    }

    public static boolean isDelete(HttpServletRequest request) {
        return request.getMethod().equals(HttpMethod.DELETE.name());
    }

    public static boolean isCreate(HttpServletRequest request) {
        return request.getMethod().equals(HttpMethod.POST.name());
    }

    public static boolean isGet(HttpServletRequest request) {
        return request.getMethod().equals(HttpMethod.GET.name());
    }
}
