/*
 * Builds dictionary-search CSV exports for a folder or a single document, sends them to the HTTP
 * response, and then records the export. Content reports list the term instances found, each
 * paired with a dictionary name. Results reports are built from the folder or document search
 * responses plus the caller's selected terms. Every public method runs the same pipeline: collect
 * data, get headers from the header helper and rows from a data helper, render with the exporter,
 * download through csvService, then write the workspace log, the activity log and an Intercom
 * event. Content reports first fill in selected terms when the caller chose none. The workspace id
 * and username are read from contextManagerService on each call rather than stored.
 */
package com.calvitra.dictionarysearch.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.common.service.CsvService;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.dictionarysearch.dto.DictionarySearchTermInstancesResponse;
import com.calvitra.dictionarysearch.dto.FolderResponse;
import com.calvitra.dictionarysearch.enums.DictionaryLevel;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.dictionarysearch.export.DictionarySearchCsvExporter;
import com.calvitra.dictionarysearch.utils.DictionarySearchCSVResultsDataHelper;
import com.calvitra.dictionarysearch.utils.DictionarySearchCsvContentDataHelper;
import com.calvitra.dictionarysearch.utils.DictionarySearchHeaderHelper;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.enums.ReportType;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.request.TermInstanceDocumentRequest;
import com.calvitra.response.DocumentResponse;
import com.calvitra.service.FolderService;
import com.calvitra.utils.FileTypeUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose only state is the final collaborators set once by the constructor, so one
 * instance can serve concurrent exports as long as those collaborators allow it.
 */
@Service
public class DictionarySearchCsvService {

    private final CsvService csvService;
    private final DictionarySearchCsvExporter dictionarySearchCsvExporter;
    private final DictionarySearchFolderService dictionarySearchFolderService;
    private final DictionarySearchDocumentService dictionarySearchDocumentService;
    private final FolderService folderService;
    private final ContextManagerService contextManagerService;
    private final DocumentRepository documentRepository;
    private final DictionaryService dictionaryService;
    private final DictionarySearchCsvContentDataHelper dictionarySearchCsvContentDataHelper;
    private final WorkspaceActivityRepository workspaceActivityRepository;
    private final IntercomService intercomService;
    private final DictionarySearchCSVResultsDataHelper dictionarySearchCSVResultsDataHelper;
    private final DictionarySearchHeaderHelper dictionarySearchHeaderHelper;
    private final ActivityLogService activityLogService;

    @Autowired
    public DictionarySearchCsvService(CsvService csvService,
                                      DictionarySearchCsvExporter dictionarySearchCsvExporter,
                                      DictionarySearchFolderService dictionarySearchFolderService, DictionarySearchDocumentService dictionarySearchDocumentService, FolderService folderService,
                                      ContextManagerService contextManagerService, DocumentRepository documentRepository,
                                      DictionaryService dictionaryService, DictionarySearchCsvContentDataHelper dictionarySearchCsvContentDataHelper,
                                      WorkspaceActivityRepository workspaceActivityRepository, IntercomService intercomService,
                                      DictionarySearchCSVResultsDataHelper dictionarySearchCSVResultsDataHelper,
                                      DictionarySearchHeaderHelper dictionarySearchHeaderHelper,
                                      ActivityLogService activityLogService) {
        this.csvService = csvService;
        this.dictionarySearchCsvExporter = dictionarySearchCsvExporter;
        this.dictionarySearchFolderService = dictionarySearchFolderService;
        this.dictionarySearchDocumentService = dictionarySearchDocumentService;
        this.folderService = folderService;
        this.contextManagerService = contextManagerService;
        this.documentRepository = documentRepository;
        this.dictionaryService = dictionaryService;
        this.dictionarySearchCsvContentDataHelper = dictionarySearchCsvContentDataHelper;
        this.workspaceActivityRepository = workspaceActivityRepository;
        this.intercomService = intercomService;
        this.dictionarySearchCSVResultsDataHelper = dictionarySearchCSVResultsDataHelper;
        this.dictionarySearchHeaderHelper = dictionarySearchHeaderHelper;
        this.activityLogService = activityLogService;
    }

    /**
     * Exports term instances for the documents in docList. CSV_CONTENT_REPORT_FOLDER_BY_FOLDER
     * labels every instance with the folder's dictionary, and other report types label each
     * instance with its own document's dictionary. The request objects in docList may be modified
     * in place before the instances are fetched. Logging and the Intercom event run only if the
     * download call returned without throwing.
     */
    public void createContentReport(int folderId, List<TermInstanceDocumentRequest> docList, ReportType reportType, HttpServletRequest request, HttpServletResponse response) throws IOException, SQLException, CSVReportException, DictionaryNotFoundException {
        // The check is all-or-nothing. If even one request carries terms, no request is filled, so
        // with two documents holding [] and ["12"] the first keeps its empty array.
        boolean hasSelectedTerms = checkForSelectedTerms(docList);
        if (!hasSelectedTerms) {
            updateTermsToExport(folderId, docList, reportType);
        }
        Folder folder = folderService.getFolder(folderId);

        Map<DictionarySearchTermInstancesResponse, String> termInstanceWithDictionary = getTermInstancesWithDictionary(folderId, docList, reportType, folder);
        String[] reportHeaders = dictionarySearchHeaderHelper.getHeaders(reportType);
        List<String[]> reportData = dictionarySearchCsvContentDataHelper.getData(reportType, termInstanceWithDictionary);
        String report = dictionarySearchCsvExporter.createReport(reportHeaders, reportData);
        csvService.downloadCsv(report, "Dictionary Search Content " + folder.getName(), request, response);
        // 804 marks a folder-level export and 803 a document-level one. The same id later chooses
        // the activity-log description in recordDictionarySearchActivity.
        final int eventId = reportType == ReportType.CSV_CONTENT_REPORT_FOLDER_BY_FOLDER ? 804 : 803;
        // A null document name and doc id 0 mark this as a folder entry, so the activity log falls
        // back to the folder name.
        logWorkspaceActivity(eventId, null, folder.getName(), folderId, 0);
        intercomService.sendUserEvent(contextManagerService.getContext().getUsername(), IntercomEvents.DICTSRCHXPRT.toString(), new Date());
    }

    /**
     * Single-document content export. The report type and file name come from the first request
     * only, so an empty docList throws IndexOutOfBoundsException. Dictionaries are always resolved
     * per document here. Because the derived type is never folder-by-folder, any term filling uses
     * document-level hits.
     */
    public void createContentReportForDocument(int folderId, List<TermInstanceDocumentRequest> docList, HttpServletRequest request, HttpServletResponse response) throws IOException, SQLException, CSVReportException, DictionaryNotFoundException {
        String docName = docList.get(0).getDocName();
        // A name FileTypeUtils recognises as PDF gives the PDF layout and a Word name gives the
        // Word layout. Every other name, including one with no extension, falls through to the
        // Excel layout.
        ReportType reportType = getReportTypeForDoc(docName);
        boolean hasSelectedTerms = checkForSelectedTerms(docList);
        if (!hasSelectedTerms) {
            updateTermsToExport(folderId, docList, reportType);
        }
        Map<DictionarySearchTermInstancesResponse, String> termInstanceWithDictionary = getTermInstancesWithDocumentDictionary(folderId, docList);
        String[] reportHeaders = dictionarySearchHeaderHelper.getHeaders(reportType);
        List<String[]> reportData = dictionarySearchCsvContentDataHelper.getData(reportType, termInstanceWithDictionary);
        String report = dictionarySearchCsvExporter.createReport(reportHeaders, reportData);
        csvService.downloadCsv(report, "Dictionary Search Content " + docName, request, response);
        // The document is looked up again by name after the download only to get its id for the
        // workspace log.
        int docId = documentRepository.getDocument(contextManagerService.getContext().getWorkspaceId(), folderId, docName).getId();
        logWorkspaceActivity(803, docName, null, folderId, docId);
        intercomService.sendUserEvent(contextManagerService.getContext().getUsername(), IntercomEvents.DICTSRCHXPRT.toString(), new Date());
    }

    /**
     * Folder results export. The headers get one extra column per document name, in the order
     * folderResponse lists its documents, and the rows come from the same response filtered by
     * selectedTerms. Unlike content reports, no term filling happens. The folder's dictionary
     * last-used date is updated after the download, and the event id is always 804.
     */
    public void createResultsReport(int folderId, List<String> selectedTerms, ReportType reportType, HttpServletRequest request, HttpServletResponse response) throws IOException, SQLException, CSVReportException, ValidateException, DictionaryNotFoundException {
        FolderResponse folderResponse = dictionarySearchFolderService.getDictionaryTerms(folderId);
        List<String> docNameHeaders = folderResponse.getDocuments().stream().map(DocumentResponse::getName).toList();
        String[] reportHeaders = dictionarySearchHeaderHelper.getHeaders(reportType, docNameHeaders);
        List<String[]> reportData = dictionarySearchCSVResultsDataHelper.getData(reportType, folderResponse, selectedTerms);
        String report = dictionarySearchCsvExporter.createReport(reportHeaders, reportData);
        Folder folder = folderService.getFolder(folderId);
        csvService.downloadCsv(report, "Dictionary Search Results " + folder.getName(), request, response);
        dictionaryService.updateDictionaryLastUsedDate(folder.getDictionaryId());
        logWorkspaceActivity(804, null, folder.getName(), folderId, 0);
        intercomService.sendUserEvent(contextManagerService.getContext().getUsername(), IntercomEvents.DICTSRCHXPRT.toString(), new Date());
    }

    /**
     * Only the first DocumentResponse returned for docList is reported, so any further documents
     * are ignored. Its id is narrowed to int for the workspace log, and the event id is always
     * 803.
     */
    public void createResultsReportForDocument(int folderId, List<String> selectedTerms, List<VTDocument> docList, ReportType reportType, HttpServletRequest request, HttpServletResponse response) throws IOException, SQLException, CSVReportException, ValidateException, DictionaryNotFoundException {
        DocumentResponse documentResponse = dictionarySearchDocumentService.getDictionaryTerms(folderId, docList).get(0);
        String[] reportHeaders = dictionarySearchHeaderHelper.getHeaders(reportType);
        List<String[]> reportData = dictionarySearchCSVResultsDataHelper.getData(reportType, documentResponse, selectedTerms);
        String report = dictionarySearchCsvExporter.createReport(reportHeaders, reportData);
        csvService.downloadCsv(report, "Dictionary Search Results " + documentResponse.getName(), request, response);
        dictionaryService.updateDictionaryLastUsedDate(documentResponse.getDictionaryResponse().getDictionaryId());
        logWorkspaceActivity(803, documentResponse.getName(), null, folderId, (int) documentResponse.getId());
        intercomService.sendUserEvent(contextManagerService.getContext().getUsername(), IntercomEvents.DICTSRCHXPRT.toString(), new Date());
    }

    /**
     * True as soon as any request has a non-empty selected-terms array. The Arrays::asList step
     * does not change the result. Every request's array must be non-null because its length is
     * read.
     */
    private boolean checkForSelectedTerms(List<TermInstanceDocumentRequest> docList) {
        return docList.stream()
                      .map(TermInstanceDocumentRequest::getSelectedTerms)
                      .filter(array -> array.length > 0)
                      .map(Arrays::asList)
                      .findAny()
                      .isPresent();
    }

    /**
     * Package-private dispatcher that picks the dictionary source by report type. Only
     * CSV_CONTENT_REPORT_FOLDER_BY_FOLDER uses the folder dictionary; every other type goes per
     * document.
     */
    Map<DictionarySearchTermInstancesResponse, String> getTermInstancesWithDictionary(int folderId, List<TermInstanceDocumentRequest> docList, ReportType reportType, Folder folder) throws SQLException, DictionaryNotFoundException {
        if (ReportType.CSV_CONTENT_REPORT_FOLDER_BY_FOLDER.equals(reportType)) {
            return getTermInstancesWithFolderDictionary(folderId, docList, folder);
        }
        return getTermInstancesWithDocumentDictionary(folderId, docList);
    }

    /**
     * Resolves the folder's dictionary name once and attaches it to every instance. The
     * dictionary's last-used date is updated before the instances are fetched. The LinkedHashMap
     * keeps the order returned by the folder service, but instances that are equal as map keys
     * collapse into one entry.
     */
    private Map<DictionarySearchTermInstancesResponse, String> getTermInstancesWithFolderDictionary(int folderId, List<TermInstanceDocumentRequest> docList, Folder folder) throws SQLException, DictionaryNotFoundException {
        Map<DictionarySearchTermInstancesResponse, String> termInstancesWithDictionary = new LinkedHashMap<>();
        int dictionaryId = folder.getDictionaryId();
        String dictionaryName = dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId).getName();
        dictionaryService.updateDictionaryLastUsedDate(dictionaryId);
        List<DictionarySearchTermInstancesResponse> termInstances = dictionarySearchFolderService.getTermInstances(folderId, docList, DictionaryLevel.FOLDER_LEVEL_DICTIONARY);
        for (DictionarySearchTermInstancesResponse dictionarySearchTermInstancesResponse : termInstances) {
            termInstancesWithDictionary.put(dictionarySearchTermInstancesResponse, dictionaryName);
        }
        return termInstancesWithDictionary;
    }

    /**
     * Pairs each instance with its own document's dictionary name, caching names by dictionary id.
     * For example, instances from docs 7, 7 and 9 whose dictionaries are 2, 2 and 5 cause just two
     * dictionary lookups. Every instance's doc id must belong to one of the requested documents,
     * because the document found for it is dereferenced directly.
     */
    Map<DictionarySearchTermInstancesResponse, String> getTermInstancesWithDocumentDictionary(int folderId, List<TermInstanceDocumentRequest> docList) throws SQLException, DictionaryNotFoundException {
        Map<DictionarySearchTermInstancesResponse, String> termInstancesWithDictionary = new LinkedHashMap<>();
        Map<Integer, String> dictionaryIdToName = new HashMap<>();
        Map<Integer, VTDocument> docIdToDocument = getDocuments(folderId, docList);
        // One update per distinct document. Two documents that share a dictionary therefore update
        // that dictionary's date twice.
        updateDocumentDictionariesLastUsedDate(docIdToDocument);
        List<DictionarySearchTermInstancesResponse> termInstances = dictionarySearchDocumentService.getTermInstances(folderId, docList, DictionaryLevel.DOCUMENT_LEVEL_DICTIONARY);
        for (DictionarySearchTermInstancesResponse dictionarySearchTermInstancesResponse : termInstances) {
            VTDocument doc = docIdToDocument.get(dictionarySearchTermInstancesResponse.getDocId());
            int dictionaryId = doc.getDictionaryId();
            String dictionaryName = getDictionaryName(dictionaryIdToName, dictionaryId);
            termInstancesWithDictionary.put(dictionarySearchTermInstancesResponse, dictionaryName);
        }
        return termInstancesWithDictionary;
    }

    /**
     * Iterates the map's values, so a document named twice in the request is updated once.
     */
    private void updateDocumentDictionariesLastUsedDate(Map<Integer, VTDocument> docIdToDocument) throws SQLException {
        for (VTDocument document : docIdToDocument.values()) {
            dictionaryService.updateDictionaryLastUsedDate(document.getDictionaryId());
        }
    }

    /**
     * One repository lookup per request, keyed by the stored document id. Requests that name the
     * same document end up as a single entry.
     */
    private Map<Integer, VTDocument> getDocuments(int folderId, List<TermInstanceDocumentRequest> docList) throws SQLException {
        Map<Integer, VTDocument> docIdToDocument = new HashMap<>();
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        for (TermInstanceDocumentRequest termInstanceDocumentRequest : docList) {
            VTDocument doc = documentRepository.getDocument(workspaceId, folderId, termInstanceDocumentRequest.getDocName());
            docIdToDocument.put(doc.getId(), doc);
        }
        return docIdToDocument;
    }

    /**
     * Memoised lookup. The first miss for an id fetches the dictionary through
     * getDictionaryWithDefaultDictionaryById and caches its name in the caller's map, which lives
     * only for one report.
     */
    private String getDictionaryName(Map<Integer, String> dictionaryIdToName, int dictionaryId) throws SQLException, DictionaryNotFoundException {
        String dictionaryName;
        if (dictionaryIdToName.containsKey(dictionaryId)) {
            dictionaryName = dictionaryIdToName.get(dictionaryId);
        } else {
            dictionaryName = dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId).getName();
            dictionaryIdToName.put(dictionaryId, dictionaryName);
        }

        return dictionaryName;
    }

    /**
     * Replaces every request's selected terms with the ids of all terms that have hits in that
     * document. Folder-by-folder uses the folder service's frequencies and other types use the
     * document service's. The term-instance services read these arrays afterwards.
     */
    private void updateTermsToExport(int folderId, List<TermInstanceDocumentRequest> docList, ReportType reportType) throws SQLException {
        if (ReportType.CSV_CONTENT_REPORT_FOLDER_BY_FOLDER.equals(reportType)) {
            for (TermInstanceDocumentRequest termInstanceDocumentRequest : docList) {
                // The workspace id is re-read from the context for each request, so each call
                // still uses the current context.
                String[] termsWithHits = getAllFolderTermHitsFromDocument(folderId, contextManagerService.getContext().getWorkspaceId(), termInstanceDocumentRequest);
                termInstanceDocumentRequest.setSelectedTerms(termsWithHits);
            }
        } else {
            for (TermInstanceDocumentRequest termInstanceDocumentRequest : docList) {
                String[] termsWithHits = getAllDocumentTermHitsFromDocument(folderId, contextManagerService.getContext().getWorkspaceId(), termInstanceDocumentRequest);
                termInstanceDocumentRequest.setSelectedTerms(termsWithHits);
            }
        }
    }

    private String[] getAllFolderTermHitsFromDocument(int folderId, int workspaceId, TermInstanceDocumentRequest termInstanceDocumentRequest) throws SQLException {
        DocumentAnalysis documentAnalysis = getDocumentAnalysis(folderId, workspaceId, termInstanceDocumentRequest);
        Map<DictionaryTerm, Integer> folderTermFrequencies = dictionarySearchFolderService.getDocTermFrequencies(documentAnalysis);
        // Only the keys are kept, as string ids in the map's iteration order, and the hit counts
        // are dropped. A document with no hits yields an empty array.
        return folderTermFrequencies
                .keySet()
                .stream()
                .map(term -> term.getId().toString())
                .toList()
                .toArray(new String[0]);
    }

    private String[] getAllDocumentTermHitsFromDocument(int folderId, int workspaceId, TermInstanceDocumentRequest termInstanceDocumentRequest) throws SQLException {
        DocumentAnalysis documentAnalysis = getDocumentAnalysis(folderId, workspaceId, termInstanceDocumentRequest);
        // Called statically on DictionarySearchDocumentService, not on the injected instance used
        // elsewhere.
        Map<DictionaryTerm, Integer> documentTermFrequencies = DictionarySearchDocumentService.getDocTermFrequencies(documentAnalysis);
        return documentTermFrequencies
                .keySet()
                .stream()
                .map(term -> term.getId().toString())
                .toList()
                .toArray(new String[0]);
    }

    /**
     * Two repository round trips are needed: the document name resolves to an id, and the id then
     * fetches the stored analysis.
     */
    private DocumentAnalysis getDocumentAnalysis(int folderId, int workspaceId, TermInstanceDocumentRequest termInstanceDocumentRequest) throws SQLException {
        int docId = documentRepository.getDocument(workspaceId, folderId, termInstanceDocumentRequest.getDocName()).getId();
        return documentRepository.getDocumentAnalysis(workspaceId, folderId, docId);
    }

    /**
     * Chooses the content-report layout from the file name alone.
     */
    private ReportType getReportTypeForDoc(String docName) {
        if (FileTypeUtils.isPdfFile(docName)) {
            return ReportType.CSV_CONTENT_DOCUMENT_PDF;
        } else if (FileTypeUtils.isWordFile(docName)) {
            return ReportType.CSV_CONTENT_DOCUMENT_WORD;
        } else {
            return ReportType.CSV_CONTENT_DOCUMENT_EXCEL;
        }
    }

    /**
     * Writes the export to the workspace activity repository and then to the activity log service.
     * docName and folderName are mutually exclusive by convention: document exports pass a null
     * folder name and folder exports a null document name. docId is 0 for folder exports.
     */
    private void logWorkspaceActivity(int eventId, String docName, String folderName, int folderId, int docId) {
        String event = AnalysisEvent.generateEventDescription(eventId, docName, folderName, null, contextManagerService.getContext().getUsername());
        workspaceActivityRepository.logActivity(contextManagerService.getContext().getWorkspaceId(),
                                                contextManagerService.getContext().getUsername(),
                                                eventId,
                                                event,
                                                docId,
                                                folderId);
        // Falls back to the folder name when no document name was given, so folder exports are
        // described by folder.
        recordDictionarySearchActivity(eventId, docName == null ? folderName : docName);
    }

    /** Maps the workspace-log event id (804 = folder export, otherwise document export) onto the activity log. */
    private void recordDictionarySearchActivity(int eventId, String exportedName) {
        ActivityEventDescription description = eventId == 804
                ? ActivityEventDescription.VT_DOCS_LEGACY_FOLDER_ANALYSIS_EXPORT
                : ActivityEventDescription.VT_DOCS_LEGACY_DOCUMENT_ANALYSIS_EXPORT;
        // The actor and workspace come from the current context, while the area, sub-area and
        // GENERATE action are fixed for every dictionary-search export.
        activityLogService.record(ActivityEvent.builder()
                .actor(contextManagerService.getContext().getUsername())
                .workspace(contextManagerService.getContext().getWorkspaceId())
                .area(Area.VT_DOCS_LEGACY)
                .subArea(SubArea.DICTIONARY_SEARCH)
                .action(ActionType.GENERATE)
                .describedAs(description, exportedName)
                .build());
    }
}
