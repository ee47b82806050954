/*
 * Carries the settings of one Excel report run: user and workspace identity, ids, flags and output
 * path, plus a map of request parameters with one or more string values per key. It is created
 * either from a servlet request, whose parameter map is copied, from a short constructor with an
 * empty mutable map, or through the nested builder. Typed helpers read string parameters such as
 * "isDocSet", "doc" and the include-all switches and turn them into booleans, defaults or arrays.
 * Document ids can also come from documentWithTermsList rather than from parameters.
 */
package com.calvitra.report.excel.model.dto.context;

import com.calvitra.enums.ExcelReportParams;
import com.calvitra.report.ReportType;
import com.calvitra.report.excel.impl.dictionary.DocumentWithTerms;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@Getter
@Setter
public class ReportContext {

    private DocumentContext documentContext;
    private String userName;
    private int workspaceId;
    private int docId;
    private String docLanguageDetected;
    private String workspaceName;
    private boolean categoryAsCommentAuthor;
    private boolean addMacros;
    private String reportType;
    private ReportType reportTypeEnum;
    private int folderId;
    private String reportsPath;
    private String serverName;

    /**
     * Keys map to every value sent for them; getParameter exposes only the first.
     */
    private Map<String, String[]> params;
    private List<DocumentWithTerms> documentWithTermsList;

    private ReportContext() {
    }

    public ReportContext(String userName, String workspaceName, int workspaceId, HttpServletRequest request, String reportsPath) {
        setUserName(userName);
        setWorkspaceName(workspaceName);
        this.workspaceId = workspaceId;
        // Entries are copied into a new map instead of keeping a reference to the request's own
        // parameter map.
        this.params = request.getParameterMap() != null
                ? request.getParameterMap().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue))
                : Collections.emptyMap();
        this.reportsPath = reportsPath;
    }

    public ReportContext(String userName, int workspaceId, String reportsPath) {
        setUserName(userName);
        setWorkspaceName(workspaceName);        this.workspaceId = workspaceId;
        // A HashMap here lets addParameter and addParameterValues put entries straight away.
        this.params = new HashMap<>();
        this.reportsPath = reportsPath;
    }

    public static ReportContextBuilder builder() {
        return new ReportContextBuilder();
    }

    public String getParameter(String key) {
        Map<String, String[]> optMap = Optional.ofNullable(params).orElse(new HashMap<>());
        // Returns only the first value of a multi-valued key, or null when the key is absent; a
        // null params map is treated as empty rather than throwing.
        return optMap.get(key) != null ? optMap.get(key)[0] : null;
    }

    public String[] getParameterValues(String key) {
        // Returns the whole value array, or null when the key was never set.
        return params.get(key);
    }

    public void addParameter(String key, String object) {
        params.put(key, new String[]{object});
    }

    public void addParameterValues(String key, String[] vals) {
        params.put(key, vals);
    }

    /**
     * Explicit get-prefixed boolean accessor, alongside the is-prefixed one Lombok generates for
     * the same field.
     */
    public boolean getCategoryAsCommentAuthor() {
        return this.categoryAsCommentAuthor;
    }

    public boolean isDocSet() {
        // Only a value equal to "true" ignoring case gives true; a missing parameter gives false.
        return Boolean.parseBoolean(getParameter("isDocSet"));
    }

    public String getDocumentId() {
        return getParameter("documentId");
    }

    public String[] getDocIds() {
        // Ids come from documentWithTermsList, one string per entry in list order, not from the
        // request parameters; with no list the result is an empty array, never null.
        if (documentWithTermsList != null) {
            return documentWithTermsList.stream()
                    .map(entry -> entry.getDocId().toString())
                    .toList()
                    .toArray(String[]::new);
        }
        return new String[] {};
    }

    public String getDoc() {
        // Gives an empty string instead of null when "doc" is absent.
        return Optional.ofNullable(getParameter("doc")).orElse("");
    }


    public boolean isIncludeAll() {
        String includeAll = getParameter(ExcelReportParams.INCLUDE_ALL_PARAS.toString());
        // Defaults to true when the parameter is missing; once present only "true" ignoring case
        // enables it, so "" or "yes" give false.
        return (includeAll == null) || (StringUtils.isNotEmpty(includeAll) && Boolean.parseBoolean(includeAll));
    }

    public boolean isAllParagraphs() {
        String includeAll = getParameter("allParagraphs");
        // Same rule as isIncludeAll but for "allParagraphs": absent means true.
        return (includeAll == null) || (StringUtils.isNotEmpty(includeAll) && Boolean.parseBoolean(includeAll));
    }

    /**
     * Fluent builder that fills only the fields it declares; documentContext, docLanguageDetected,
     * reportType and reportTypeEnum stay at their defaults on the built context.
     */
    public static class ReportContextBuilder {
        private String userName;
        private int workspaceId;
        private int docId;
        private String workspaceName;
        private int folderId;
        private String reportsPath;
        private String serverName;
        private boolean addMacros;
        private boolean categoryAsCommentAuthor;

        /**
         * Starts as an empty mutable map, so a build without params() still allows addParameter;
         * passing null to params() leaves params null, which getParameter tolerates.
         */
        private Map<String, String[]> params = new HashMap<>();
        private List<DocumentWithTerms> documentWithTermsList;

        public ReportContextBuilder categoryAsCommentAuthor(boolean categoryAsCommentAuthor) {
            this.categoryAsCommentAuthor = categoryAsCommentAuthor;
            return this;
        }

        public ReportContextBuilder addMacros(boolean addMacros) {
            this.addMacros = addMacros;
            return this;
        }

        public ReportContextBuilder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public ReportContextBuilder workspaceId(Integer workspaceId) {
            // The Integer is unboxed into an int field, so passing null throws
            // NullPointerException; docId and folderId behave the same way.
            this.workspaceId = workspaceId;
            return this;
        }

        public ReportContextBuilder docId(Integer docId) {
            this.docId = docId;
            return this;
        }

        public ReportContextBuilder workspaceName(String workspaceName) {
            this.workspaceName = workspaceName;
            return this;
        }

        public ReportContextBuilder folderId(Integer folderId) {
            this.folderId = folderId;
            return this;
        }

        public ReportContextBuilder reportsPath(String reportsPath) {
            this.reportsPath = reportsPath;
            return this;
        }

        public ReportContextBuilder serverName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public ReportContextBuilder params(Map<String, String[]> params) {
            this.params = params;
            return this;
        }

        public ReportContextBuilder documentWithTermsList(List<DocumentWithTerms> documentWithTermsList) {
            this.documentWithTermsList = documentWithTermsList;
            return this;
        }

        public ReportContext build() {
            ReportContext reportContext = new ReportContext();
            reportContext.setUserName(this.userName);
            reportContext.setWorkspaceId(this.workspaceId);
            reportContext.setDocId(this.docId);

            reportContext.setWorkspaceName(this.workspaceName);
            reportContext.setFolderId(this.folderId);
            reportContext.setReportsPath(this.reportsPath);
            reportContext.setServerName(this.serverName);
            // The map is passed by reference, so later changes through the built context's
            // addParameter also show up in the map given to params().
            reportContext.setParams(this.params);
            reportContext.setAddMacros(this.addMacros);
            reportContext.setCategoryAsCommentAuthor(this.categoryAsCommentAuthor);
            reportContext.setDocumentWithTermsList(this.documentWithTermsList);
            return reportContext;

        }
    }


}
