/*
 * Helpers that request filters use to describe a request for logging and to classify it as a
 * workspace activity event. The log text is built from the servlet principal, the Spring Security
 * authorities in SecurityContextHolder and the request parameters, with password parameters left
 * out. Event classification runs in two steps: initWorkspaceActivityParams first copies the URI
 * and id parameters into a WorkspaceActivityParams, then extractEventActivity reads that URI and
 * sets the event type from the URI pattern and HTTP method. Small predicates on the HTTP method
 * and response status support these callers.
 */
package com.calvitra.spring.filter.util;

import com.calvitra.common.dto.WorkspaceActivityParams;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.entity.Context;
import com.calvitra.enums.Roles;
import com.calvitra.spring.filter.FilterHelper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.security.Principal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.springframework.http.HttpMethod;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * This class is used to specify common filter utility methods
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class FilterUtils {

    /**
     * Insertion order fixes the order in which role names appear in the log (system admin, user,
     * user admin), whatever the order of the current authorities. Only these three authorities are
     * reported by the non-"WithRoles" log variants, and the map is filled once in the static block
     * and only read afterwards.
     */
    private static final Map<String, String> REQUEST_LOG_ROLE_NAMES_BY_AUTHORITY = new LinkedHashMap<>();
    static {
        REQUEST_LOG_ROLE_NAMES_BY_AUTHORITY.put(Roles.SystemRoles.SYSTEM_ADMIN.getAuthority(), Roles.SystemRoles.SYSTEM_ADMIN.getRoleName());
        REQUEST_LOG_ROLE_NAMES_BY_AUTHORITY.put(Roles.UserRoles.USER.getAuthority(), Roles.UserRoles.USER.getRoleName());
        REQUEST_LOG_ROLE_NAMES_BY_AUTHORITY.put(Roles.UserRoles.USER_ADMIN.getAuthority(), Roles.UserRoles.USER_ADMIN.getRoleName());
    }

    // URI patterns and request parameter names
    public static final String URI_DOCS_REPORT = "/report";
    public static final String URI_DICTIONARY = "/dictionary";
    public static final String URI_DELETE_DICT = "/dictionary/edit/delete";
    /**
     * These patterns are used with String.matches, which must match the whole URI, so each "[^/]+"
     * stands for exactly one path segment and the URI must begin with "/folders". For example
     * "/folders/abc" matches this one, but "/folders/abc/rename" does not.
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
    public static final String URI_SNAPSHOTS = "/snapshot";
    public static final String URI_EXPORT_DOCUMENT_PDF_READABILITY = "/document/readability/export/pdf/document";
    public static final String PARAM_REPORT_TYPE = "reportType";
    public static final String PARAM_REPORT = "report";
    public static final String PARAM_DICT_ID = "id";
    public static final String REPORT_TYPE_PDF = "pdf";

    /**
     * Describes the request's user and parameters for logging
     *
     * @param request parameter
     * @return request details, without password parameters
     */
    public static String printRequestInfo(HttpServletRequest request) {
        // Roles are shown under their mapped role names, and the Roles part is left out when none
        // of the current authorities is in the role map.
        return buildRequestInfo(request, null, false);
    }

    public static String printRequestInfo(HttpServletRequest request, Context context) {
        return buildRequestInfo(request, context, false);
    }

    /**
     * Lists every raw authority string in its original order, and writes "Roles: [] " even when
     * there are none.
     */
    public static String printRequestInfoWithRoles(HttpServletRequest request) {
        return buildRequestInfo(request, null, true);
    }

    private static String currentRoles() {
        return String.join(", ", currentAuthorities());
    }

    private static String currentRequestLogRoles() {
        // The authorities are copied into a set for lookup, and the map is streamed so the output
        // keeps the map's order. For example, if the user has the USER and SYSTEM_ADMIN
        // authorities in that order, the result is the system admin role name, a comma, then the
        // user role name.
        Set<String> authorities = Set.copyOf(currentAuthorities());
        return REQUEST_LOG_ROLE_NAMES_BY_AUTHORITY.entrySet().stream()
                .filter(entry -> authorities.contains(entry.getKey()))
                .map(Map.Entry::getValue)
                .collect(Collectors.joining(", "));
    }

    private static List<String> currentAuthorities() {
        // When no authentication is present the result is an empty list, so both role helpers then
        // produce an empty string.
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        return Optional.ofNullable(auth)
                .map(a -> a.getAuthorities().stream().map(GrantedAuthority::getAuthority).toList())
                .orElse(List.of());
    }

    /**
     * Username, roles and workspace are written only when the request has a principal, and the
     * context is ignored otherwise. Parameters are appended in every case. A user "u1" with no
     * mapped roles and one parameter docId=12 gives "Username: [u1] docId : [12] ".
     */
    private static String buildRequestInfo(HttpServletRequest request, Context context, boolean includeRoles) {


        StringBuilder params = new StringBuilder();
        Optional.ofNullable(request.getUserPrincipal())
                .ifPresent(p -> {
                    params.append("Username: [" + p.getName() + "] ");
                    if (includeRoles) {
                        params.append("Roles: [" + currentRoles() + "] ");
                    } else {
                        appendRequestLogRoles(params);
                    }
                    if (context != null) {
                        params.append("WorkspaceName: [" + context.getWorkspaceName() + "] ");
                        params.append("workspaceId: [" + context.getWorkspaceId() + "] ");
                    }
                });
        for (String key : request.getParameterMap().keySet()) {
            Object value = request.getParameterMap().get(key);
            // A parameter is skipped when its name contains "password" in any letter case, so
            // "newPassword" and "PASSWORD" are both left out of the log.
            if (value != null && !key.toLowerCase().contains("password")) {
                params.append(key + " : " + Arrays.asList((String[]) value) + " ");
            }
        }
        return params.toString();


    }

    private static void appendRequestLogRoles(StringBuilder params) {
        String requestLogRoles = currentRequestLogRoles();
        if (!requestLogRoles.isEmpty()) {
            params.append("Roles: [" + requestLogRoles + "] ");
        }
    }

    /**
     * Takes the first entry, in the map's own iteration order, whose key is one of the given
     * names, and returns only the first element of its value array. The order of the names
     * argument does not set priority, and the result is null when no name is present.
     */
    public static String extractParameterValue(Map<String, String[]> requestParameters, String... parameters) {
        List<String> paramsList = Arrays.asList(parameters);

        return requestParameters.entrySet().stream()
                .filter(entry -> paramsList.contains(entry.getKey()))
                .map(entry -> entry.getValue()[0])
                .findFirst()
                .orElse(null);
    }

    public static String extractUsername(HttpServletRequest request) {
        return Optional.ofNullable(request.getUserPrincipal()).map(Principal::getName).orElse(null);
    }

    /**
     * Must run before extractEventActivity, which reads the request URI stored here. Each id can
     * come from either of two parameter names, for example the document id from "documentId" or
     * "docId". The dictionary id starts as an empty string and is replaced only for the dictionary
     * delete URI.
     */
    public static WorkspaceActivityParams initWorkspaceActivityParams(HttpServletRequest request) {
        Map<String, String[]> requestParams = request.getParameterMap();
        WorkspaceActivityParams workActParams = new WorkspaceActivityParams();
        workActParams.setRequestURI(request.getRequestURI());
        workActParams.setDictionaryId("");
        workActParams.setDocId(extractParameterValue(requestParams, "documentId", "docId"));
        workActParams.setDocSetId(extractParameterValue(requestParams, "docSetId", "folderId"));
        workActParams.setDocSet(extractParameterValue(requestParams, "docSet"));
        workActParams.setDocRef(extractParameterValue(requestParams, "docRef"));
        return workActParams;
    }

    /**
     * Only the first matching branch sets the event, so branch order matters. For example
     * "/folders/f1/rename" also fits URI_FOLDER_DOC, but the rename branch comes first. When
     * nothing matches, or the method fits no case, the event type is left as it was.
     */
    public static void extractEventActivity(WorkspaceActivityParams workspaceActivityParams, HttpServletRequest request) {
        String uri = workspaceActivityParams.getRequestURI();
        // reports
        if (uri.equals(URI_DOCS_REPORT) || uri.matches(URI_EXPORT_DOCUMENT_PDF_READABILITY)) {
            String reportType = request.getParameter(PARAM_REPORT_TYPE);
            if (reportType != null) {
                // A non-empty reportType other than "pdf" is looked up directly and gives -1 if
                // unknown. An empty value or "pdf" falls back to the "report" parameter. For
                // example reportType=pdf&report=document-quality gives 807 through FilterHelper,
                // and with no report parameter the event is -1.
                if (!reportType.isEmpty() && !REPORT_TYPE_PDF.equals(reportType)) {
                    workspaceActivityParams.setEventType(AnalysisEvent.REPORT_TYPE_EVENT_MAP.getOrDefault(reportType, -1));
                } else {
                    workspaceActivityParams.setEventType(FilterHelper.getReportEventType(request, -1));
                }
            } else {
                // Without reportType, the "report" value is looked up directly, and the event type
                // is not touched when "report" is also absent.
                String type = request.getParameter(PARAM_REPORT);
                if (type != null) {
                    workspaceActivityParams.setEventType(AnalysisEvent.REPORT_TYPE_EVENT_MAP.getOrDefault(type, -1));
                }
            }

            // dictionary
        } else if (uri.matches(URI_DICTIONARY)) {
            // Only POST and PUT/PATCH on exactly "/dictionary" produce an event, and GET or DELETE
            // there leave the type unset.
            if (isCreate(request)) {
                workspaceActivityParams.setEventType(AnalysisEvent.DOCUMENT_DICTIONARY_DICTIONARY_CREATED);
            } else if (isUpdate(request)) {
                workspaceActivityParams.setEventType(AnalysisEvent.DOCUMENT_DICTIONARY_BP_MODIFIED);
            }
        } else if (uri.matches(URI_FOLDER_BASE) && isDelete(request)) { //folder delete
            // The folder id is the text after the last slash, so "/folders/abc" gives "abc". This
            // replaces any docSetId taken from the parameters.
            String folderId = uri.substring(uri.lastIndexOf("/") + 1);
            workspaceActivityParams.setDocSetId(folderId);
            workspaceActivityParams.setEventType(AnalysisEvent.DOCSET_DELETED);
        } else if (uri.matches(URI_FOLDER_RENAME)) {// folder rename
            workspaceActivityParams.setEventType(AnalysisEvent.DOCSET_RENAMED);
            // Splitting on "/" yields a leading empty element: "/folders/abc/rename" becomes ["",
            // "folders", "abc", "rename"], so index 2 is the folder id.
            String docSet = uri.split("/")[2];
            workspaceActivityParams.setDocSetId(docSet);
        } else if (uri.matches(URI_DELETE_DICT)) {
            workspaceActivityParams.setDictionaryId(request.getParameter(PARAM_DICT_ID));
            workspaceActivityParams.setEventType(AnalysisEvent.DOCUMENT_DICTIONARY_DELETED);
            // delete, delete document or  remove document
        } else if (uri.matches(URI_FOLDER_DOC) && isDelete(request)) {
            // "/folders/f1/removeDocuments" also fits the two-segment folder pattern, so this
            // nested check is what tells bulk removal from a single document delete.
            if (uri.matches(URI_FOLDER_REMOVE)) {// remove doc from folder
                workspaceActivityParams.setEventType(AnalysisEvent.DOCUMENTS_DELETED);
            } else { // delete
                workspaceActivityParams.setEventType(AnalysisEvent.DOCUMENT_REMOVED);
            }
        } else if (uri.matches(URI_FOLDER_MOVE)) {// move document from one folder to another
            workspaceActivityParams.setEventType(AnalysisEvent.DOCUMENT_MOVED);
            // "/folders/f1/move/d1/to/f2" splits into ["", "folders", "f1", "move", "d1", "to",
            // "f2"], so index 4 ("d1") becomes the docRef and index 6 ("f2") the destination
            // docSet.
            String docId = uri.split("/")[4];
            workspaceActivityParams.setDocRef(docId);
            String destFolderId = uri.split("/")[6];
            workspaceActivityParams.setDocSet(destFolderId);
        } else if (uri.matches(URI_FOLDER_MOVE_DOCS)) {// move documents to another folder
            workspaceActivityParams.setEventType(AnalysisEvent.DOCUMENTS_MOVED);
        } else if (uri.matches(URI_DICT_IMPORT_CSV)) {// dictionary create where terms are created as in csv file
            workspaceActivityParams.setEventType(AnalysisEvent.DOCUMENT_DICTIONARY_BP_IMPORT_FROM_CSV);
        } else if (uri.matches(URI_DICT_UPDATE_CSV)) {// dictionary update where terms are updated as in csv file
            workspaceActivityParams.setEventType(AnalysisEvent.DOCUMENT_DICTIONARY_BP_MODIFIED);
        } else if (uri.matches(URI_ACRONYMS)) { // acronym requests -> settings changes
            workspaceActivityParams.setEventType(AnalysisEvent.ACRONYM_ANALYSIS_GENERATED);
        } else if (uri.contains(URI_SNAPSHOTS)) { // snapshot creation, update and deletion
            if (isCreate(request)) {
                workspaceActivityParams.setEventType(AnalysisEvent.DISCOVERY_SNAPSHOT_CREATE);
            } else if (isUpdate(request)) {
                workspaceActivityParams.setEventType(AnalysisEvent.DISCOVERY_SNAPSHOT_UPDATE);
            } else if (isDelete(request)) {
                workspaceActivityParams.setEventType(AnalysisEvent.DISCOVERY_SNAPSHOT_DELETE);
            }
        }
    }

    public static boolean is20X(HttpServletResponse response) {
        // Matches the decimal status text against 20 plus one digit, so only 200 to 209 count. For
        // example 204 is true and 210 is false.
        return String.valueOf(response.getStatus()).matches("^20[0-9]{1}");
    }

    public static boolean isUpdate(HttpServletRequest request) {
        // The method name is compared case-sensitively with the upper-case PUT and PATCH names.
        return request.getMethod().equals(HttpMethod.PUT.name()) || request.getMethod().equals(HttpMethod.PATCH.name());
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
