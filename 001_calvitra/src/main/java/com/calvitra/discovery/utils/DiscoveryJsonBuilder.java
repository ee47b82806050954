package com.calvitra.discovery.utils;

import com.calvitra.documentstore.VTDocument;
import com.calvitra.dto.GroupViewItem;
import com.calvitra.exception.JsonBuilderException;
import com.calvitra.response.DocumentResponse;
import com.calvitra.response.GroupResponse;
import com.calvitra.response.TermResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.text.StringEscapeUtils;

import static com.calvitra.discovery.utils.DiscoveryJsonBuilderUtils.combineSequentially;
import static com.calvitra.discovery.utils.DiscoveryJsonBuilderUtils.compareSequentially;
import static com.calvitra.discovery.utils.DiscoveryJsonBuilderUtils.getIdenticalStringComparator;
import static java.util.Comparator.comparing;
import static java.util.Comparator.comparingLong;

/**
 * Static helpers that turn GroupViewItem rows into the groups and terms sections of the discovery
 * tab JSON. The class cannot be instantiated.
 */
public class DiscoveryJsonBuilder {

    public static final String ALL_THEMES_GROUP_NAME = "All Themes";

    private DiscoveryJsonBuilder() {
    }

    /**
     * Builds groups section of discovery tab json
     * @param documents contains document ids, names and positions
     * @param groups topic/theme with topic/theme occurrence per document
     * @return list of group objects
     */
    public static List<GroupResponse> buildGroupSnapshot(List<VTDocument> documents, List<GroupViewItem> groups) throws JsonBuilderException {
        // Any group whose name contains "(no logical grouping)" goes last. The rest are ordered by
        // total occurrences, highest first. Stream sorting is stable, so equal counts keep the
        // collator order of the map keys.
        List<GroupResponse> groupResponseList = getGroupDTOListForGroups(groups, logicalGroupsLastPositionComparator(), groupsByFrequencyDescComparator());
        // This must run after sorting so that the "All Themes" entry stays first whatever its
        // count.
        addTotalGroupToStartOfList(groupResponseList, documents);
        return groupResponseList;
    }

    /**
     * Builds terms section of discovery tab json
     * @param terms list containing all the items/terms for all group and the documents where they appear (including the position of the document and number of occurrences)
     * @return list of group objects
     */
    public static List<GroupResponse> buildTermSnapshot(List<GroupViewItem> terms) throws JsonBuilderException {
        return buildTermList(terms);
    }

    /**
     * Builds the Term list for each group
     * @param terms list-objects containing the item name, group name and documents where the item appears in the group
     * @return list of group objects
     */
    static List<GroupResponse> buildTermList(List<GroupViewItem> terms) throws JsonBuilderException {
        return getGroupDTOListForTerms(terms, termsByFrequencyDescComparator());
    }

    /**
     * Builds 'All Themes' group section of discovery tab json and inserts it at the start of the list
     * @param groupResponseList group list object containing documents array for each group which includes occurrences
     * @param documents is the current list of documents for the workspace
     */
    private static void addTotalGroupToStartOfList(List<GroupResponse> groupResponseList,
                                                   List<VTDocument> documents) {
        List<DocumentResponse> documentResponseList = getTotalDocumentList(groupResponseList, documents);
        GroupResponse groupResponse = new GroupResponse();
        groupResponse.setCategoryName(ALL_THEMES_GROUP_NAME);
        groupResponse.setDocuments(documentResponseList);
        // This is the sum of every group's occurrences, e.g. groups of 7 and 3 give 10.
        groupResponse.setOccurrences(getTotalCount(groupResponseList));
        // Index 0 places the total ahead of every sorted group.
        groupResponseList.add(0, groupResponse);
    }

    private static List<DocumentResponse> getTotalDocumentList(List<GroupResponse> groupResponseList,
                                                               List<VTDocument> documents) {
        // Every input document gets an entry, in ascending position, including documents that
        // appear in no group.
        List<DocumentResponse> distinctCurrentDocuments = getDistinctDocumentList(documents, documentsByPositionAscComparator());
        return getNewTotalDocumentsList(distinctCurrentDocuments, groupResponseList);
    }

    private static List<DocumentResponse> getNewTotalDocumentsList(List<DocumentResponse> distinctCurrentDocuments,
                                                                   List<GroupResponse> groupResponseList) {
        List<DocumentResponse> documentResponseList = new ArrayList<>();
        for (DocumentResponse distinctDocumentResponse : distinctCurrentDocuments) {
            // This is zero when the document appears in no group.
            long occurrences = getTotalOccurrencesForDistinctDocuments(groupResponseList, distinctDocumentResponse);
            documentResponseList.add(buildDocument(distinctDocumentResponse.getId(), distinctDocumentResponse.getName(),
                    occurrences, distinctDocumentResponse.getPosition()));
        }
        return documentResponseList;
    }

    private static long getTotalOccurrencesForDistinctDocuments(List<GroupResponse> groupResponseList,
                                                                DocumentResponse distinctDocumentResponse) {
        return groupResponseList.stream()
                .flatMap(group -> group.getDocuments().stream())
                .filter(doc -> doc.getId() == distinctDocumentResponse.getId())
                .map(DocumentResponse::getOccurrences)
                .reduce(0L, Long::sum);
    }

    @SafeVarargs
    private static List<DocumentResponse> getDistinctDocumentList(List<VTDocument> documents,
                                                                  Comparator<DocumentResponse>... documentComparators) {
        return documents.stream()
                .map(doc -> DocumentResponse.builder()
                        .id(doc.getId())
                        .name(doc.getName())
                        .position(doc.getPosition()).build())
                .sorted(compareSequentially(documentComparators))
                .collect(Collectors.toList());
    }

    @SafeVarargs
    private static List<GroupResponse> getGroupDTOListForGroups(List<GroupViewItem> groups,
                                                                Comparator<GroupResponse>... comparators) throws JsonBuilderException {
        // Each group's document list is kept in ascending position order.
        Map<String, List<DocumentResponse>> groupAndDocuments = buildDocumentMapForGroups(groups, Comparator.comparing(DocumentResponse::getPosition));
        return groupAndDocuments.entrySet().stream()
                .map(DiscoveryJsonBuilder::buildGroupForGroup)
                .sorted(compareSequentially(comparators))
                .collect(Collectors.toList());
    }

    @SafeVarargs
    private static List<GroupResponse> getGroupDTOListForTerms(List<GroupViewItem> terms,
                                                               Comparator<TermResponse>... termsComparators) throws JsonBuilderException {
        Map<String, Map<String, List<DocumentResponse>>> groupAndTerms = buildNounPhraseMapForGroups(terms, Comparator.comparing(DocumentResponse::getPosition));
        Comparator<TermResponse> joinedTermsComparator = compareSequentially(termsComparators);
        // Groups here keep the case-insensitive theme order of the map. Only the items inside each
        // group are sorted by occurrences, highest first, and that sort changes their list in
        // place.
        return groupAndTerms.entrySet().stream()
                .map(DiscoveryJsonBuilder::buildGroupForTerms)
                .peek(g -> g.getItems().sort(joinedTermsComparator))
                .collect(Collectors.toList());
    }

    /**
     * This returns a comparator for GroupResponse objects that orders the groups by frequency
     * in descending order (highest frequency first)
     */
    private static Comparator<GroupResponse> groupsByFrequencyDescComparator() {
        return comparingLong(GroupResponse::getOccurrences).reversed();
    }

    /**
     * This returns a comparator for TermResponse objects that orders the terms by frequency
     * in descending order (highest frequency first)
     */
    private static Comparator<TermResponse> termsByFrequencyDescComparator() {
        return comparingLong(TermResponse::getOccurrences).reversed();
    }

    /**
     * This returns a comparator for DocumentResponse objects that orders the documents ascending
     * by their position in the document list
     */
    private static Comparator<DocumentResponse> documentsByPositionAscComparator() {
        return Comparator.comparingInt(DocumentResponse::getPosition);
    }

    private static Comparator<GroupResponse> logicalGroupsLastPositionComparator() {
        // The key is -1 for a no-logical-grouping group and 0 otherwise. Reversed, 0 sorts first,
        // so those groups go last and all others tie for the next comparator.
        return comparing((GroupResponse group) -> isNoLogicalGroup(group) ? -1 : 0).reversed();
    }

    private static boolean isNoLogicalGroup(GroupResponse group) {
        // This is a case-sensitive substring test, so any name containing the marker counts.
        return group.getCategoryName().contains("(no logical grouping)");
    }

    private static GroupResponse buildGroupForGroup(Map.Entry<String, List<DocumentResponse>> groupObjectEntry) {
        GroupResponse group = new GroupResponse();
        group.setCategoryName(groupObjectEntry.getKey());
        // This is the sum of the group's per-document counts, e.g. 2 and 4 give 6.
        group.setOccurrences(getGroupOccurrences(groupObjectEntry.getValue()));
        group.setDocuments(groupObjectEntry.getValue());
        return group;
    }

    private static GroupResponse buildGroupForTerms(Map.Entry<String, Map<String, List<DocumentResponse>>> groupObjectEntry) {
        GroupResponse group = new GroupResponse();
        group.setCategoryName(groupObjectEntry.getKey());
        group.setItems(buildTermDTOList(groupObjectEntry.getValue()));
        return group;
    }

    private static List<TermResponse> buildTermDTOList(Map<String, List<DocumentResponse>> termAndDocumentsMap) {
        List<TermResponse> termResponseList = new ArrayList<>();
        for (Map.Entry<String, List<DocumentResponse>> entry : termAndDocumentsMap.entrySet()) {
            TermResponse termResponse = new TermResponse();
            termResponse.setItemName(entry.getKey());
            // Both the raw name and its HTML4-escaped form are set, e.g. "R&D" becomes "R&amp;D".
            termResponse.setItemNameEscaped(StringEscapeUtils.escapeHtml4(entry.getKey()));
            termResponse.setDocuments(entry.getValue());
            termResponse.setOccurrences(getGroupOccurrences(entry.getValue()));
            termResponseList.add(termResponse);
        }
        return termResponseList;
    }

    /**
     * An empty list gives 0.
     */
    private static long getGroupOccurrences(List<DocumentResponse> documentInfoList) {
        long occurrences = 0L;
        for (DocumentResponse documentResponse : documentInfoList) {
            occurrences += documentResponse.getOccurrences();
        }
        return occurrences;
    }

    @SafeVarargs
    private static DocumentResponse buildDocument(long id, String name, long occurrences, int position,
                                                  Function<DocumentResponse, DocumentResponse>... docMappers) {
        DocumentResponse document = DocumentResponse.builder()
                .id(id)
                .name(name)
                .occurrences(occurrences)
                .position(position).build();
        // This check is needed because combineSequentially throws on an empty array. The call that
        // passes no mappers takes this path.
        if (null == docMappers || docMappers.length == 0) {
            return document;
        }

        return combineSequentially(docMappers).apply(document);
    }

    /**
     * No name is set here, so documents inside groups and terms carry no name. Only the All Themes
     * list has names.
     */
    private static DocumentResponse buildDocument(long docId, long occurrences, int position) {
        return DocumentResponse.builder()
                .id(docId)
                .occurrences(occurrences)
                .position(position).build();
    }

    private static long getTotalCount(List<GroupResponse> groups) {
        return groups.stream().map(GroupResponse::getOccurrences).reduce(0L, Long::sum);
    }

    /**
     * buildDocumentMapForGroups builds the map of group names to the documents where each group occurs
     */
    @SafeVarargs
    private static Map<String, List<DocumentResponse>> buildDocumentMapForGroups(List<GroupViewItem> groups,
                                                                                 Comparator<DocumentResponse>... documentComparators)
            throws JsonBuilderException {
        // The collator has SECONDARY strength, so theme names that differ only in case share one
        // entry, while accent differences stay separate. The stored key keeps the spelling of the
        // first row inserted.
        Map<String, List<DocumentResponse>> groupAndDocuments = new TreeMap<>(getIdenticalStringComparator());
        try {
            // Get the most frequently occurring string for each unique case-insensitive string for POJO theme names.
            // Theme names that collide case-insensitive will be unified based on the greatest frequency their group occurrence
            // i.e. for Common Core Standards vs Common Core standards; the most frequent groupName will be selected based on the frequency
            Map<String, Long> groupsAndOccurrences = groups.stream().collect(Collectors.groupingBy(GroupViewItem::getTheme, Collectors.summingLong(group -> group.getFrequency())));
            Map<String, String> mostPopularGroupNames = getMostPopularNames(groupsAndOccurrences);

            for (GroupViewItem groupViewItem : groups) {
                String originalGroupName = groupViewItem.getTheme();
                // The row's own spelling is used only when no case variant had a positive total.
                String groupName = mostPopularGroupNames.getOrDefault(originalGroupName.toLowerCase(), originalGroupName);
                long docId = groupViewItem.getDocId();
                long occurrences = groupViewItem.getFrequency();
                int position = groupViewItem.getPosition();

                // This lookup goes through the collator, so a fallback spelling still lands in its
                // case variant's entry.
                if (groupAndDocuments.containsKey(groupName)) {
                    List<DocumentResponse> documentInfo = groupAndDocuments.get(groupName);
                    Optional<DocumentResponse> doc = getDocumentInList(documentInfo, docId);
                    if (doc.isEmpty()) {
                        documentInfo.add(buildDocument(docId, occurrences, position));
                        // The list is re-sorted after each insertion so it stays ordered by the
                        // given comparators.
                        documentInfo.sort(compareSequentially(documentComparators));
                    } else {
                        // A second row for the same document in the same group is merged into the
                        // existing entry rather than added as a new one.
                        doc.get().updateOccurrences(occurrences);
                    }
                } else {
                    DocumentResponse documentResponse = buildDocument(docId, occurrences, position);
                    groupAndDocuments.put(groupName, new ArrayList<>(Collections.singletonList(documentResponse)));
                }
            }
            return groupAndDocuments;
        } catch (NullPointerException e) {
            throw new JsonBuilderException("Data passed in is null : " + e.getMessage());
        }
    }

    private static Optional<DocumentResponse> getDocumentInList(final List<DocumentResponse> list, long id) {
        return list.stream().filter(doc -> doc.getId() == id).findAny();
    }

    /**
     * buildNounPhraseMapForGroups builds the map of group names to their terms and the documents where each term appears
     */
    @SafeVarargs
    private static Map<String, Map<String, List<DocumentResponse>>> buildNounPhraseMapForGroups(List<GroupViewItem> terms,
                                                                                                Comparator<DocumentResponse>... documentComparators) throws JsonBuilderException {
        // Themes here merge with String.CASE_INSENSITIVE_ORDER and keep the first spelling seen.
        // Their names are not unified by frequency as they are in the groups path.
        Map<String, Map<String, List<DocumentResponse>>> groupAndTerms = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        try {
            // Get the most frequently occurring string for each unique case-insensitive string for terms.
            // Item names that collide case-insensitive will be unified based on the greatest frequency their group occurrence
            // i.e. for Common Core Standards vs Common Core standards; the most frequent item name will be selected based on the frequency
            Map<String, Long> termsAndOccurrences = terms.stream().collect(Collectors.groupingBy(GroupViewItem::getItem, Collectors.summingLong(GroupViewItem::getFrequency)));
            Map<String, String> mostPopularGroupNames = getMostPopularNames(termsAndOccurrences);

            for (GroupViewItem termInfo : terms) {
                // Item spelling is unified by total frequency across all themes, not per theme.
                String nounPhrase = mostPopularGroupNames.getOrDefault(termInfo.getItem().toLowerCase(), termInfo.getItem());
                if (groupAndTerms.containsKey(termInfo.getTheme())) {
                    Map<String, List<DocumentResponse>> termsAndDocuments = groupAndTerms.get(termInfo.getTheme());
                    if (termsAndDocuments.containsKey(nounPhrase)) {
                        List<DocumentResponse> documentInfo = termsAndDocuments.get(nounPhrase);
                        Optional<DocumentResponse> doc = getDocumentInList(documentInfo, termInfo.getDocId());
                        // A repeated row for the same term and document is merged into the
                        // existing entry, and its frequency is added.
                        if (doc.isEmpty()) {
                            documentInfo.add(buildDocument(termInfo.getDocId(), termInfo.getFrequency(), termInfo.getPosition()));
                            documentInfo.sort(compareSequentially(documentComparators));
                        } else {
                            doc.get().updateOccurrences(termInfo.getFrequency());
                        }

                    } else {
                        DocumentResponse documentResponse = buildDocument(termInfo.getDocId(), termInfo.getFrequency(), termInfo.getPosition());
                        termsAndDocuments.put(nounPhrase, new ArrayList<>(Collections.singletonList(documentResponse)));
                    }
                } else {
                    DocumentResponse documentResponse = buildDocument(termInfo.getDocId(), termInfo.getFrequency(), termInfo.getPosition());
                    // Terms within a theme also merge case-insensitively.
                    Map<String, List<DocumentResponse>> termsAndDocuments = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                    termsAndDocuments.put(nounPhrase, new ArrayList<>(Collections.singletonList(documentResponse)));
                    groupAndTerms.put(termInfo.getTheme(), termsAndDocuments);
                }
            }
        } catch (ClassCastException e) {
            throw new JsonBuilderException("Error casting values for buildNourPhraseMapForGroups : " + e.getMessage());
        } catch (IndexOutOfBoundsException e) {
            throw new JsonBuilderException("Data retrieved is not matching what is expected : " + e.getMessage());
        } catch (NullPointerException e) {
            throw new JsonBuilderException("Data passed in is null : " + e.getMessage());
        }
        return groupAndTerms;
    }

    /**
     * This method will select the most popular string based on case-insensitive identical strings.
     * For example: Common Core Standards vs Common Core standards; the most frequent occurrence will be selected based on the frequency
     */
    private static Map<String, String> getMostPopularNames(Map<String, Long> namesAndOccurrences) {
        Map<String, String> result = new HashMap<>();
        Map<String, Long> mostFrequentCountByLowercase = new HashMap<>();

        for (Map.Entry<String, Long> entry : namesAndOccurrences.entrySet()) {
            String key = entry.getKey();
            String lowerKey = key.toLowerCase();
            Long count = entry.getValue();

            Long currentMaxCount = mostFrequentCountByLowercase.getOrDefault(lowerKey, 0L);

            // The comparison is strict, so on equal totals the variant met first in HashMap
            // iteration wins, and that order is undefined. A total of zero or less is never
            // recorded. Example: totals of 5 and 3 map "common core standards" to "Common Core
            // Standards".
            if (count > currentMaxCount) {
                mostFrequentCountByLowercase.put(lowerKey, count);
                result.put(lowerKey, key);
            }
        }

        return result;
    }
}
