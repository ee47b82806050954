/*
 * Builds a discovery terms CSV report as a queued job and then the link for downloading it.
 * generate stores the folder and documents on the instance and hands generateCSVReport to
 * createJobWith. The job loads theme groups and their terms from a TermListManager and builds a
 * table of occurrences per term and per document. It drops terms with no occurrences, totals each
 * term and each theme, and writes one row per term and theme pair. setDownloadUri reads the same
 * instance fields (isDocSet, docs, folderId) that generate and generateCSVReport write, so it
 * depends on their earlier calls.
 */
package com.calvitra.discovery.service;

import com.google.common.collect.ObjectArrays;
import com.calvitra.common.ContextManagerService;
import com.calvitra.discovery.enums.DiscoveryFilter;
import com.calvitra.discovery.utils.DiscoveryCSVBuilderUtils;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.exception.JsonBuilderException;
import com.calvitra.folder.FolderRepository;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.report.TermListManager;
import com.calvitra.report.csv.CSVReport;
import com.calvitra.report.csv.CSVRow;
import com.calvitra.request.DocumentRequest;
import com.calvitra.request.GroupedTermRequest;
import com.calvitra.response.DocumentResponse;
import com.calvitra.response.GroupResponse;
import com.calvitra.response.JobStoreStatus;
import com.calvitra.utils.CommonUtils;
import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobStore;
import com.calvitra.workers.FileDownloaderTask;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import javax.naming.NamingException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriComponentsBuilder;

@Service
@Scope(value = "prototype", proxyMode = ScopedProxyMode.TARGET_CLASS)
@Slf4j
public class DiscoveryCSVService extends FileDownloaderTask {

    final ContextManagerService contextManagerService;

    private final IntercomService intercomService;
    private final FolderRepository folderRepository;
    /**
     * Only generateCSVReport assigns this, setting it to true when more than one document was
     * given; nothing here sets it back to false.
     */
    private boolean isDocSet;
    private List<DocumentRequest> docs;
    private Integer folderId;

    public DiscoveryCSVService(ContextManagerService contextManagerService, IntercomService intercomService, FolderRepository folderRepository) {
        this.contextManagerService = contextManagerService;
        this.intercomService = intercomService;
        this.folderRepository = folderRepository;
    }

    /**
     * The context is built lazily for the principal's name when the supplier is called, and an
     * SQLException from it is rethrown unchecked inside a RuntimeException.
     */
    @Override
    public ContextSupplier context(Principal principal) {
        return () -> {
            try {
                return contextManagerService.initContext(principal.getName());
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        };
    }

    @Override
    public JobStoreSupplier jobStore(HttpServletRequest request) {
        // Reads the job store from the servlet context attribute "asyncJobStore" each time the
        // supplier is called.
        return () -> (AsyncJobStore) request.getServletContext().getAttribute("asyncJobStore");
    }

    /**
     * Builds a relative "/report" URI. For a document set the folder's name goes in a "docSet"
     * parameter. Otherwise the first document's name goes in "docRef", along with its
     * "documentId". For example, a single document with id 7 named "A" gives docRef=A and
     * documentId=7 alongside filename, downloadFilename, reportType and folderId.
     */
    @Override
    public String setDownloadUri(File csv) {
        String ref = isDocSet ? "docSet" : "docRef";

        String refValue = isDocSet ? getFolderName(folderId) : getDocumentName(docs);

        UriComponentsBuilder uriBuilder = UriComponentsBuilder.newInstance()
                .path("/" + "report");
        try {
            uriBuilder
                    .queryParam("filename", csv.getName())
                    .queryParam("downloadFilename", URLEncoder.encode("Discovery Report.csv", StandardCharsets.UTF_8.toString()))
                    .queryParam("reportType", "csvDiscoveryTerms")
                    .queryParam("folderId", folderId)
                    .queryParam(ref, refValue);
            // The isEmpty check keeps get(0) from failing when no documents were given.
            if (!isDocSet && !docs.isEmpty()) {
                uriBuilder.queryParam("documentId", docs.get(0).getId());
            }
        } catch (UnsupportedEncodingException e) {
            log.error(CommonUtils.getStackTrace(e));
        }
        return uriBuilder.toUriString();
    }

    /**
     * Any failure while reading the workspace or folder is logged, and an empty name is returned
     * instead.
     */
    protected String getFolderName(Integer folderId) {
        try {
            int workspaceId = contextManagerService.getContext().getWorkspaceId();
            return folderRepository.getFolder(workspaceId, folderId).getName();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
        }
        return "";
    }

    private String getDocumentName(List<DocumentRequest> docs) {
        // With an empty list this returns the name of a newly constructed DocumentRequest.
        return docs.stream().findFirst().orElse(new DocumentRequest()).getName();
    }

    /**
     * The username and workspace are read from the current context on the calling thread before
     * the job is queued. The returned status always reports QUEUED with the new job id.
     */
    public JobStoreStatus generate(final Integer folderId, final List<DocumentRequest> docs, final List<GroupedTermRequest> groupedTerms, final DiscoveryFilter discoveryFilter, final String searchTerm, final HttpServletRequest request) {
        this.folderId = folderId;
        this.docs = docs;
        String username = contextManagerService.getContext().getUsername();
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // For example, a temp directory of "/tmp" gives "/tmp/reports" as the save path.
        String reportsPath = System.getProperty("java.io.tmpdir") + File.separator + "reports";
        final AsyncJob futureJob = createJobWith(request, username, workspaceId, () -> generateCSVReport(reportsPath, groupedTerms, discoveryFilter, searchTerm));
        return new JobStoreStatus(futureJob.getJobId(), AsyncJob.JobStatus.QUEUED.toString());
    }

    protected CSVReport generateCSVReport(String reportsPath, List<GroupedTermRequest> groupedTerms, DiscoveryFilter discoveryFilter, String searchTerm) throws CSVReportException {
        if (isDocSet(docs)) {
            isDocSet = true;
        }
        // A non-empty list of checked terms restricts the report to those terms and their groups.
        // An empty list means every group of the document or folder is used.
        boolean showOnlyChecked = !groupedTerms.isEmpty();
        String[] headerTitles = getHeaderTitles(docs);
        TermListManager manager = getTermListManager(contextManagerService.getContext().getUsername());
        // The checked groups are deduplicated with distinct, so each group name is requested only
        // once.
        String[] groups = showOnlyChecked ? groupedTerms.stream().map(GroupedTermRequest::getGroup)
                .distinct().toArray(String[]::new) : getGroups(isDocSet, folderId, docs, manager).toArray(new String[0]);
        List<GroupResponse> termResponses = getTermsForGroups(folderId, docs, manager, groups, discoveryFilter, searchTerm);
        // Without checked terms, every item of every returned group becomes a group and term pair.
        List<GroupedTermRequest> gTerms = showOnlyChecked ? groupedTerms : getGroupedTerms(termResponses);
        // Rows are ordered by the DiscoveryCSVBuilderUtils comparators, each one applied only
        // where the previous ones compare equal.
        CSVReport csvReport = CSVReport.builder()
                .header(headerTitles)
                .content(getContentData(docs, gTerms, termResponses),
                        UnaryOperator.identity(),
                        DiscoveryCSVBuilderUtils.sortNoLogicalGroupingAtTheEnd()
                                .thenComparing(DiscoveryCSVBuilderUtils.sortByThemeAggregateFrequency())
                                .thenComparing(DiscoveryCSVBuilderUtils.sortByTheme())
                                .thenComparing(DiscoveryCSVBuilderUtils.sortByItemFrequency())
                                .thenComparing(DiscoveryCSVBuilderUtils.sortByItem()))
                .savePath(reportsPath).build();
        // The event is sent only after the report was built, so a CSVReportException from the
        // build skips it.
        intercomService.sendUserEvent(contextManagerService.getContext().getUsername(), IntercomEvents.DSCVRYTHMCSV.toString(), new Date());
        return csvReport;
    }

    private boolean isDocSet(List<DocumentRequest> docs) {
        // A single document, or an empty list, does not count as a document set.
        return docs.size() > 1;
    }

    private List<String[]> getContentData(List<DocumentRequest> docs, List<GroupedTermRequest> groupedTerms, List<GroupResponse> termResponses) {
        List<String[]> content = new LinkedList<>();
        Map<String, Map<String, Long>> fqTable = populateFqTable(docs, groupedTerms, termResponses);
        // Besides computing totals, populateTermFrequency removes zero-total terms from fqTable,
        // so it must run before the rows are built from that table.
        Map<String, Long> termFrequency = populateTermFrequency(fqTable);
        Map<String, Long> groupFrequency = populateGroupFrequency(groupedTerms, termResponses, termFrequency);

        // One row is produced for each term and each group containing that term, so a term listed
        // in two groups yields two rows. Rows follow the insertion order of fqTable.
        fqTable.entrySet().forEach(entry -> getGroups(groupedTerms, entry).forEach(group -> {
            CSVRow row = CSVRow.discoveryBuilder()
                    .data(group, getTerm(entry), getGroupFrequency(groupFrequency, group), getTermFrequency(termFrequency, entry), getDocOccurrences(entry))
                    .build();
            content.add(row.toArray());
        }));
        return content;
    }

    private String getTermFrequency(Map<String, Long> termFrequency, Map.Entry<String, Map<String, Long>> entry) {
        // Every term still in fqTable has an entry here, because zero-total terms were removed
        // from both maps.
        return termFrequency.get(entry.getKey()).toString();
    }

    /**
     * Only groups that contain at least one term with a nonzero total get an entry, keyed by the
     * group name exactly as it appears in the request.
     */
    private Map<String, Long> populateGroupFrequency(List<GroupedTermRequest> groupedTerms, List<GroupResponse> termResponses, Map<String, Long> termFrequency) {
        Map<String, Long> themesAggregateFrequency = new HashMap<>();
        groupedTerms.stream()
                .filter(groupedTermRequest -> termFrequency.containsKey(groupedTermRequest.getTerm()))
                .map(GroupedTermRequest::getGroup).collect(Collectors.toSet()).forEach(group -> themesAggregateFrequency.put(group, getGroupFrequency(group, termResponses, termFrequency)));
        return themesAggregateFrequency;
    }

    /**
     * Sums the totals of terms matching, ignoring case, an item of any response whose category
     * matches the group. For example, group "Risk" with items "fee" and "term", where fee=3 and
     * term=2, gives 5. A category that appears in two responses is counted once per response.
     */
    private Long getGroupFrequency(String group, List<GroupResponse> termResponses, Map<String, Long> termFrequency) {
        return termResponses.stream()
                .filter(groupResponse -> groupResponse.getCategoryName().equalsIgnoreCase(group))
                .map(groupResponse -> termFrequency.entrySet().stream().filter(stringLongEntry -> groupResponse.getItems().stream().anyMatch(termResponse -> termResponse.getItemName().equalsIgnoreCase(stringLongEntry.getKey()))).map(Map.Entry::getValue).reduce(0L, Long::sum))
                .reduce(0L, Long::sum);
    }

    private Map<String, Long> populateTermFrequency(Map<String, Map<String, Long>> fqTable) {
        Map<String, Long> termFrequency = new HashMap<>();
        List<String> toDelete = new ArrayList<>();
        // Zero-total keys are collected first and removed after the loop, because removing from
        // the entry set inside forEach would throw ConcurrentModificationException.
        fqTable.entrySet().forEach(stringMapEntry -> {
            Long freq = getTotalOccurrences(stringMapEntry);
            if (freq.equals(0L)) {
                toDelete.add(stringMapEntry.getKey());
            } else {
                termFrequency.put(stringMapEntry.getKey(), freq);
            }
        });
        fqTable.entrySet().removeIf(stringMapEntry -> toDelete.contains(stringMapEntry.getKey()));
        return termFrequency;
    }

    private String getGroupFrequency(Map<String, Long> groupFrequency, String group) {
        return groupFrequency.get(group).toString();
    }

    private String[] getDocOccurrences(Map.Entry<String, Map<String, Long>> entry) {
        // The inner maps are LinkedHashMaps filled in document order, so these counts line up with
        // the document-name columns of the header.
        return entry.getValue().values().stream().map(String::valueOf).toArray(String[]::new);
    }

    private String getTerm(Map.Entry<String, Map<String, Long>> entry) {
        return entry.getKey();
    }

    private Long getTotalOccurrences(Map.Entry<String, Map<String, Long>> entry) {
        return entry.getValue().values().stream().reduce(0L, Long::sum);
    }

    private Set<String> getGroups(List<GroupedTermRequest> groupedTerms, Map.Entry<String, Map<String, Long>> entry) {
        // Terms are matched ignoring case, and the set collapses duplicate group names.
        Set<String> groups = new HashSet<>();
        groupedTerms.stream()
                .filter(group -> group.getTerm().equalsIgnoreCase(entry.getKey()))
                .forEach(groupedTermRequest -> groups.add(groupedTermRequest.getGroup()));
        return groups;
    }

    /**
     * Maps each term to an ordered map from document id, as a string, to that term's occurrence
     * count in that document. The count is taken only from groups whose category matches the
     * term's group. A term listed under several groups keeps the count computed for the last of
     * them, because each put replaces the same document key.
     */
    private Map<String, Map<String, Long>> populateFqTable(List<DocumentRequest> docs, List<GroupedTermRequest> groupedTerms, List<GroupResponse> termResponses) {
        Map<String, Map<String, Long>> fqTable = new LinkedHashMap<>();
        docs.forEach(doc -> {
            try {
                groupedTerms.forEach(gTerm -> {
                    Map<String, Long> columnRow = fqTable.getOrDefault(gTerm.getTerm(), new LinkedHashMap<>());
                    Long occurrences = termResponses.stream()
                            .filter(group -> group.getCategoryName().equalsIgnoreCase(gTerm.getGroup()))
                            .flatMap(group -> group.getItems().stream())
                            .filter(termResponse -> termResponse.getItemName().equalsIgnoreCase(gTerm.getTerm()))
                            .flatMap(termResponse -> termResponse.getDocuments().stream())
                            .filter(documentResponse -> documentResponse.getId() == doc.getId())
                            .map(DocumentResponse::getOccurrences)
                            .reduce(0L, Long::sum);
                    columnRow.put(String.valueOf(doc.getId()), occurrences);
                    fqTable.put(gTerm.getTerm(), columnRow);
                });
            } catch (Exception e) {
                log.error(CommonUtils.getStackTrace(e));
                fqTable.clear();
            }
        });
        return fqTable;
    }

    private List<GroupResponse> getTermsForGroups(Integer folderId, List<DocumentRequest> docs, TermListManager manager, String[] groups, DiscoveryFilter discoveryFilter, String searchTerm) throws CSVReportException {
        try {
            // The checked exceptions from the lookup are turned into a CSVReportException that
            // carries only the message.
            List<Integer> docIds = docs.stream().map(DocumentRequest::getId).toList();
            return manager.getDBTerms(folderId, docIds, groups, searchTerm, discoveryFilter);
        } catch (SQLException | DatabaseConnectionException | JsonBuilderException | NamingException e) {
            throw new CSVReportException(e.getMessage());
        }
    }

    private String[] getHeaderTitles(List<DocumentRequest> docs) {
        List<String> docNames = docs.stream().map(DocumentRequest::getName).toList();
        // The header has four fixed columns and then one per document name, in list order. For
        // example, documents "A" and "B" give Theme, Item, Theme Aggregate Frequency, Item
        // Frequency, A, B.
        return ObjectArrays.concat(new String[]{"Theme", "Item", "Theme Aggregate Frequency", "Item Frequency"}, docNames.toArray(new String[0]), String.class);
    }

    private List<String> getGroups(boolean isDocSet, Integer folderId, List<DocumentRequest> docs, TermListManager manager) throws CSVReportException {
        // For a single document this requires a non-empty list, because the id is read from the
        // first element.
        if (!isDocSet) {
            Integer docId = docs.get(0).getId();
            return getGroupNamesForDoc(folderId, manager, docId);
        }
        return getGroupNamesForFolder(folderId, manager);
    }

    private List<GroupedTermRequest> getGroupedTerms(List<GroupResponse> termResponses) throws CSVReportException {
        try {
            // Any failure while flattening, such as a group without items, is rethrown as a
            // CSVReportException.
            return termResponses.stream().flatMap(group -> group.getItems().stream()
                    .map(noun -> new GroupedTermRequest(group.getCategoryName(), noun.getItemName()))).toList();
        } catch (Exception e) {
            throw new CSVReportException(e.getMessage());
        }
    }

    private List<String> getGroupNamesForDoc(Integer folderId, TermListManager manager, Integer docId) throws CSVReportException {
        try {
            List<GroupResponse> groups = manager.getDBGroups(folderId, docId);
            return groups.stream().map(GroupResponse::getCategoryName).toList();
        } catch (Exception e) {
            throw new CSVReportException(e.getMessage());
        }
    }

    // A document id of -1 requests the groups of the whole folder
    private List<String> getGroupNamesForFolder(Integer folderId, TermListManager manager) throws CSVReportException {
        return getGroupNamesForDoc(folderId, manager, -1);
    }

    /**
     * A new manager is created for each report, and since the method is protected a subclass can
     * supply a different one.
     */
    protected TermListManager getTermListManager(String userName) {
        return new TermListManager(userName);
    }

}
