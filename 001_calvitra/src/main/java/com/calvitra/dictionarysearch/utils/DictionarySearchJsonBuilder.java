/*
 * Turns dictionary search hit counts into response objects for a whole folder, for each document
 * in a folder, or for one document described by a shredding report. Hits arrive as a map from
 * document name to a term-to-count map, sometimes with a folder-wide term-to-count map as well.
 * The builders walk the dictionary's groups and terms, count hits per term and per group, and nest
 * the results into GroupResponse, TermResponse, DocumentResponse and DictionaryResponse objects.
 * Before counting per group, the category field of each hit-map key is overwritten in place with
 * the name of the group that holds that term id, and getCategoryOccurrences relies on that step
 * having run. Groups and terms share one running index sequence, and document lists are sorted by
 * position.
 */
package com.calvitra.dictionarysearch.utils;

import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionarysearch.dto.DictionaryResponse;
import com.calvitra.dictionarysearch.dto.FolderResponse;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.response.DocumentResponse;
import com.calvitra.response.GroupResponse;
import com.calvitra.response.TermResponse;
import com.calvitra.service.dictionary.model.Dictionary;
import com.calvitra.service.dictionary.model.DictionaryGroup;
import com.calvitra.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.jetbrains.annotations.NotNull;

public class DictionarySearchJsonBuilder {

    /**
     * Throwing here stops instantiation even through reflection, so only the static builders are
     * used.
     */
    private DictionarySearchJsonBuilder() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Builds the folder view in three steps. Categories carry folder-wide term totals plus
     * per-document breakdowns, while the document list carries only each document's dictionary
     * identity. Categories are built first because that step writes categories onto the
     * per-document hit-map keys.
     */
    public static FolderResponse buildFolderByFolder(int folderId,
                                                     Dictionary dictionary,
                                                     Map<DictionaryTerm, Integer> termTotalHits,
                                                     Map<String, Map<DictionaryTerm, Integer>> termHitsPerDocument,
                                                     Map<VTDocument, Dictionary> documentsWithDictionary) {
        List<GroupResponse> categoriesResponse = buildFolderCategoriesResponse(dictionary,
                termTotalHits,
                termHitsPerDocument,
                new ArrayList<>(documentsWithDictionary.keySet()));
        DictionaryResponse dictionaryResponse = buildDictionaryResponse(dictionary, categoriesResponse);
        // The document list is driven by termHitsPerDocument, so a document in
        // documentsWithDictionary that has no hit map is left out.
        List<DocumentResponse> documentResponseList = buildDocumentResponseList(termHitsPerDocument, documentsWithDictionary);

        FolderResponse folderResponse = new FolderResponse();
        folderResponse.setFolderId(folderId);
        folderResponse.setDictionaryResponse(dictionaryResponse);
        folderResponse.setDocuments(documentResponseList);

        return folderResponse;
    }

    /**
     * Builds a one-element list for a single document whose word and paragraph counts come
     * straight from the shredding report, with no version check, and whose position is fixed at
     * -1. If termHitsPerDocument has no entry for docName, the null map makes category assignment
     * and counting throw NullPointerException.
     */
    public static List<DocumentResponse> buildNextgenDocumentResponse(Map<String, Map<DictionaryTerm, Integer>> termHitsPerDocument,
                                                                      ShreddingReport shreddingReport,
                                                                      String docName,
                                                                      Integer nextgenDocumentId,
                                                                      Dictionary dictionary) {
        List<DocumentResponse> documentResponseList = new ArrayList<>();

        // Writes categories onto this document's hit-map keys, then groups and counts using only
        // this document's hits.
        List<GroupResponse> categoriesResponse = buildDocumentCategoriesResponse(dictionary, termHitsPerDocument.get(docName));

        DocumentResponse documentResponse = buildDocumentResponse(nextgenDocumentId,
                docName,
                getTotalOccurrences(termHitsPerDocument.get(docName)),
                shreddingReport.getWordCount(),
                shreddingReport.getParagraphCount(),
                -1,
                null);

        documentResponse.setDictionaryResponse(buildDictionaryResponse(dictionary, categoriesResponse));

        documentResponseList.add(documentResponse);

        // Sort documents by document position:
        documentResponseList.sort(Comparator.comparing(DocumentResponse::getPosition));

        return documentResponseList;
    }

    /**
     * Builds one full entry per document in documentsWithDictionary, each counted against its own
     * dictionary's groups and terms. A document with no entry in termHitsPerDocument passes a null
     * map to the counting helpers, which then throw.
     */
    public static List<DocumentResponse> buildFolderByDocument(Map<String, Map<DictionaryTerm, Integer>> termHitsPerDocument,
                                                               Map<VTDocument, Dictionary> documentsWithDictionary) {
        List<DocumentResponse> documentResponseList = new ArrayList<>();

        for (Map.Entry<VTDocument, Dictionary> documentWithDictionary : documentsWithDictionary.entrySet()) {
            VTDocument vtDocument = documentWithDictionary.getKey();

            // Documents whose analysis version compares at or below "5.0.4" report null word and
            // paragraph counts instead of the stored values.
            Integer wordCount = CommonUtils.compareVersions(vtDocument.getAnalysisVersion(), "5.0.4") <= 0 ? null : vtDocument.getWordCount();
            Integer paragraphCount = CommonUtils.compareVersions(vtDocument.getAnalysisVersion(), "5.0.4") <= 0 ? null : vtDocument.getParagraphCount();

            // Uses the document's own dictionary, so documents in one folder can be grouped
            // against different dictionaries.
            List<GroupResponse> categoriesResponse = buildDocumentCategoriesResponse(documentWithDictionary.getValue(), termHitsPerDocument.get(vtDocument.getName()));

            DocumentResponse documentResponse = buildDocumentResponse(vtDocument.getId(),
                    vtDocument.getName(),
                    getTotalOccurrences(termHitsPerDocument.get(vtDocument.getName())),
                    wordCount,
                    paragraphCount,
                    vtDocument.getPosition(),
                    null);

            documentResponse.setDictionaryResponse(buildDictionaryResponse(documentWithDictionary.getValue(), categoriesResponse));

            documentResponseList.add(documentResponse);
        }

        // Sort documents by document position:
        documentResponseList.sort(Comparator.comparing(DocumentResponse::getPosition));

        return documentResponseList;
    }

    /**
     * Builds one entry per hit map, carrying total hits, counts and only the dictionary's
     * identity. Per-group detail lives in the folder-level categories instead.
     */
    public static List<DocumentResponse> buildDocumentResponseList(Map<String, Map<DictionaryTerm, Integer>> termHitsPerDocument,
                                                                   Map<VTDocument, Dictionary> documentsWithDictionary) {
        List<DocumentResponse> docResponseList = new ArrayList<>();

        for (Map.Entry<String, Map<DictionaryTerm, Integer>> dictTermOccurrences : termHitsPerDocument.entrySet()) {
            // Finds the document whose name equals the hit-map key. If several share that name,
            // the first in key-set iteration order wins; if none match, get(0) throws
            // IndexOutOfBoundsException.
            VTDocument vtDocument = new ArrayList<>(documentsWithDictionary.keySet())
                    .stream()
                    .filter(doc -> doc.getName().equals(dictTermOccurrences.getKey())).toList().get(0);

            // Same version gate as in buildFolderByDocument: "5.0.4" or older yields null counts.
            Integer wordCount = CommonUtils.compareVersions(vtDocument.getAnalysisVersion(), "5.0.4") <= 0 ? null : vtDocument.getWordCount();
            Integer paragraphCount = CommonUtils.compareVersions(vtDocument.getAnalysisVersion(), "5.0.4") <= 0 ? null : vtDocument.getParagraphCount();

            DocumentResponse documentResponse = buildDocumentResponse(vtDocument.getId(),
                    dictTermOccurrences.getKey(),
                    getTotalOccurrences(dictTermOccurrences.getValue()),
                    wordCount,
                    paragraphCount,
                    vtDocument.getPosition(),
                    setDictionaryResponse(documentsWithDictionary, vtDocument));
            docResponseList.add(documentResponse);
        }

        // Sort documents by document position:
        docResponseList.sort(Comparator.comparing(DocumentResponse::getPosition));

        return docResponseList;
    }

    /**
     * Lists every document in termHitsPerDocument with only its id, its position and one hit
     * count, including documents with zero hits. With isItem true, the count is that of the term
     * whose id string equals termId; otherwise it is the sum over keys whose category field
     * matches categoryName. The category sum only works after categories have been written onto
     * the keys.
     */
    public static List<DocumentResponse> buildMinimalDocumentResponseList(Map<String, Map<DictionaryTerm, Integer>> termHitsPerDocument,
                                                                          String categoryName,
                                                                          List<VTDocument> docList,
                                                                          boolean isItem,
                                                                          String termId) {
        List<DocumentResponse> docResponseList = new ArrayList<>();

        for (Map.Entry<String, Map<DictionaryTerm, Integer>> dictTermOccurrences : termHitsPerDocument.entrySet()) {
            // Same name lookup as buildDocumentResponseList, but searched in docList; no match
            // throws from get(0).
            VTDocument vtDocument = docList
                    .stream()
                    .filter(doc -> doc.getName().equals(dictTermOccurrences.getKey())).toList().get(0);

            DocumentResponse documentResponse = buildDocumentResponse(vtDocument.getId(),
                    null,
                    isItem ? getItemOccurrences(dictTermOccurrences.getValue(), termId) : getCategoryOccurrences(dictTermOccurrences.getValue(), categoryName),
                    null,
                    null,
                    vtDocument.getPosition(),
                    null);
            docResponseList.add(documentResponse);
        }

        // Sort documents by document position:
        docResponseList.sort(Comparator.comparing(DocumentResponse::getPosition));

        return docResponseList;
    }

    /**
     * Null name, counts or dictionaryResponse pass straight through, which is how the minimal and
     * list builders leave those fields unset.
     */
    @NotNull
    private static DocumentResponse buildDocumentResponse(int id,
                                                          String name,
                                                          long occurrences,
                                                          Integer wordCount,
                                                          Integer paragraphCount,
                                                          Integer position,
                                                          DictionaryResponse dictionaryResponse) {
        return DocumentResponse.builder()
                .id(id)
                .name(name)
                .occurrences(occurrences)
                .wordCount(wordCount)
                .paragraphCount(paragraphCount)
                .position(position)
                .dictionaryResponse(dictionaryResponse)
                .build();
    }

    /**
     * Walks the dictionary's groups in their stored order and, within each group, its terms. Each
     * term's count comes from termTotalHits, its per-document split from the hit maps, and each
     * group's count is the sum of its terms. Example: a group with term A at 3 total hits and term
     * B absent from termTotalHits gets 3 + 0 = 3.
     */
    @NotNull
    private static List<GroupResponse> buildFolderCategoriesResponse(Dictionary dictionary,
                                                                     Map<DictionaryTerm, Integer> termTotalHits,
                                                                     Map<String, Map<DictionaryTerm, Integer>> termHitsPerDocument,
                                                                     List<VTDocument> docList) {
        List<GroupResponse> categoriesResponse = new ArrayList<>();

        // Set category on termOccurrenceList from the Dictionary domain
        updateTermsWithDictionaryDetails(dictionary, termHitsPerDocument);

        List<DictionaryGroup> categories = dictionary.getDictionaryContent().getDictionaryGroups();

        for (DictionaryGroup category : categories) {
            List<TermResponse> termsResponse = new ArrayList<>();

            int totalOccurrences = 0;

            // emptyIfNull lets a group with no term list produce an empty items list and a zero
            // total.
            for (com.calvitra.service.dictionary.model.DictionaryTerm term : CollectionUtils.emptyIfNull(category.getDictionaryTerms())) {
                // Look for dictionary term in TotalTermHits list:
                List<Map.Entry<DictionaryTerm, Integer>> dictTerms = termTotalHits.entrySet()
                        .stream()
                        .filter(termHit -> termHit.getKey().getId().toString().equals(term.getId().toString()))
                        .toList();

                // If term not present in TotalTermHits list then it will not be in any document either, so occurrences are 0
                int occurrences = dictTerms.isEmpty() ? 0 : dictTerms.get(0).getValue();

                totalOccurrences += occurrences;

                TermResponse termResponse = new TermResponse();
                termResponse.setItemName(term.getName());
                termResponse.setItemDescription(term.getDescription());
                termResponse.setId(term.getId().toString());
                termResponse.setCaseSensitive(term.isCaseSensitive());
                termResponse.setDictionaryTermType(term.getDictionaryTermType());
                termResponse.setColour(term.getColour());
                termResponse.setOccurrences(occurrences);
                termResponse.setDocuments(buildMinimalDocumentResponseList(termHitsPerDocument,
                        category.getName(),
                        docList,
                        true,
                        term.getId().toString()));

                termsResponse.add(termResponse);
            }

            GroupResponse categoryResponse = new GroupResponse();
            categoryResponse.setCategoryName(category.getName());
            categoryResponse.setCategoryDescription(category.getDescription());
            categoryResponse.setItems(sortTermsByTotalHits(termsResponse));
            categoryResponse.setOccurrences(totalOccurrences);
            // Per-document group counts are matched by the category name written onto the keys,
            // not by this group's term list, so a term id held by several groups is credited only
            // to the first one getCategory finds.
            categoryResponse.setDocuments(buildMinimalDocumentResponseList(termHitsPerDocument, category.getName(), docList, false, null));
            categoryResponse.setColour(category.getColour());

            categoriesResponse.add(categoryResponse);
        }

        // Indexes are assigned after items are sorted, so term indexes follow descending hit order
        // within each group.
        return setIndexValue(categoriesResponse);
    }

    /**
     * Does the same grouping and summing as buildFolderCategoriesResponse, but for one document's
     * hit map and without per-document lists. It still mutates the keys of the map passed in.
     */
    @NotNull
    private static List<GroupResponse> buildDocumentCategoriesResponse(Dictionary dictionary,
                                                                       Map<DictionaryTerm, Integer> termTotalHits) {
        List<GroupResponse> categoriesResponse = new ArrayList<>();

        // Set category on termOccurrenceList from the Dictionary domain
        addCategoryToTermOccurrences(dictionary, termTotalHits);

        List<DictionaryGroup> categories = dictionary.getDictionaryContent().getDictionaryGroups();

        for (DictionaryGroup category : categories) {
            List<TermResponse> termsResponse = new ArrayList<>();

            int totalOccurrences = 0;

            for (com.calvitra.service.dictionary.model.DictionaryTerm term : CollectionUtils.emptyIfNull(category.getDictionaryTerms())) {
                // Look for dictionary term in TotalTermHits list:
                List<Map.Entry<DictionaryTerm, Integer>> dictTerms = termTotalHits.entrySet()
                        .stream()
                        .filter(termHit -> termHit.getKey().getId().toString().equals(term.getId().toString()))
                        .toList();

                // If term not present in TotalTermHits list then it will not be in any document either, so occurrences are 0
                int occurrences = dictTerms.isEmpty() ? 0 : dictTerms.get(0).getValue();

                totalOccurrences += occurrences;

                TermResponse termResponse = new TermResponse();
                termResponse.setItemName(term.getName());
                termResponse.setItemDescription(term.getDescription());
                termResponse.setId(term.getId().toString());
                termResponse.setCaseSensitive(term.isCaseSensitive());
                termResponse.setDictionaryTermType(term.getDictionaryTermType());
                termResponse.setOccurrences(occurrences);
                termResponse.setColour(term.getColour());

                termsResponse.add(termResponse);
            }

            GroupResponse categoryResponse = new GroupResponse();
            categoryResponse.setCategoryName(category.getName());
            categoryResponse.setCategoryDescription(category.getDescription());
            categoryResponse.setItems(sortTermsByTotalHits(termsResponse));
            categoryResponse.setOccurrences(totalOccurrences);
            categoryResponse.setColour(category.getColour());

            categoriesResponse.add(categoryResponse);
        }

        return setIndexValue(categoriesResponse);
    }

    @NotNull
    private static DictionaryResponse buildDictionaryResponse(Dictionary dictionary,
                                                              List<GroupResponse> categoriesResponse) {
        DictionaryResponse dictionaryResponse = new DictionaryResponse();
        dictionaryResponse.setDictionaryId(dictionary.getId());
        dictionaryResponse.setDictionaryDescription(dictionary.getDescription());
        dictionaryResponse.setDictionaryName(dictionary.getName());
        dictionaryResponse.setCategories(categoriesResponse);

        return dictionaryResponse;
    }

    /**
     * Sums every count in the map: {A=2, B=5} gives 7, and an empty map gives 0. The int result is
     * widened to long by buildDocumentResponse.
     */
    private static int getTotalOccurrences(Map<DictionaryTerm, Integer> termFrequency) {
        int frequency = 0;

        for (Map.Entry<DictionaryTerm, Integer> termFqEntry : termFrequency.entrySet()) {
            frequency += termFqEntry.getValue();
        }

        return frequency;
    }

    /**
     * Returns the count of the first key whose id string equals termId, or 0 when the document
     * never hit that term.
     */
    private static int getItemOccurrences(Map<DictionaryTerm, Integer> termFrequency, String termId) {
        for (Map.Entry<DictionaryTerm, Integer> termFqEntry : termFrequency.entrySet()) {
            if (termFqEntry.getKey().getId().toString().equals(termId)) {
                return termFqEntry.getValue();
            }
        }

        return 0;
    }

    /**
     * Sums the counts of keys whose category equals categoryName exactly. Keys with a null
     * category, meaning getCategory found the term in no group, count toward a group named
     * "default category" in any letter case. Example: keys A (category "X", 2) and B (null, 4)
     * give 2 for "X" and 4 for "Default Category".
     */
    private static int getCategoryOccurrences(Map<DictionaryTerm, Integer> termFrequency, String categoryName) {
        int frequencyPerDoc = 0;

        for (Map.Entry<DictionaryTerm, Integer> termFqEntry : termFrequency.entrySet()) {
            if (((termFqEntry.getKey().getCategory() != null && termFqEntry.getKey().getCategory().equals(categoryName))) ||
                    (termFqEntry.getKey().getCategory() == null && categoryName.equalsIgnoreCase("default category"))) {
                frequencyPerDoc += termFqEntry.getValue();
            }
        }

        return frequencyPerDoc;
    }

    /**
     * Sorts descending by occurrences. Stream.sorted is stable on this ordered stream, so tied
     * terms keep dictionary order. The list returned by toList() is unmodifiable.
     */
    private static List<TermResponse> sortTermsByTotalHits(List<TermResponse> termsResponse) {
        return termsResponse.stream()
                .sorted(Comparator.comparingLong(TermResponse::getOccurrences).reversed()).toList();
    }
    /**
     * Returns the name of the first group, in stored order, that holds a term with this id, or
     * null if none does. Null group or term lists are treated as empty.
     */
    private static String getCategory(Dictionary dictionary, String termId) {
        for (DictionaryGroup group : CollectionUtils.emptyIfNull(dictionary.getDictionaryContent().getDictionaryGroups())) {
            for (com.calvitra.service.dictionary.model.DictionaryTerm dictionaryTerm : CollectionUtils.emptyIfNull(group.getDictionaryTerms())) {
                if (termId.equals(dictionaryTerm.getId().toString())) {
                    return group.getName();
                }
            }
        }

        return null;
    }

    /**
     * Applies category assignment to every document's hit map, so all per-document keys are
     * updated before any category count is taken.
     */
    private static void updateTermsWithDictionaryDetails(Dictionary dictionary, Map<String, Map<DictionaryTerm, Integer>> termHitsPerDocument) {
        for (Map<DictionaryTerm, Integer> dictTermOccurrences : termHitsPerDocument.values()) {
            addCategoryToTermOccurrences(dictionary, dictTermOccurrences);
        }
    }

    /**
     * Overwrites the category field on each key in place, so the caller's map keys change. A key
     * whose id appears in no group gets null.
     */
    private static void addCategoryToTermOccurrences(Dictionary dictionary, Map<DictionaryTerm, Integer> termOccurrences) {
        termOccurrences.keySet().forEach(dictTerm -> dictTerm.category = getCategory(dictionary, dictTerm.getId().toString()));
    }

    /**
     * Numbers groups and terms in one sequence, each group followed by its items. Example: group P
     * with two terms and group Q with one term give P=0, its terms 1 and 2, Q=3, and its term 4.
     * The lists are changed in place and also returned.
     */
    private static List<GroupResponse> setIndexValue(List<GroupResponse> categories) {
        int index = 0;
        for (GroupResponse category : categories) {
            category.setIndex(index);
            index++;

            for (TermResponse term : category.getItems()) {
                term.setIndex(index);
                index++;
            }
        }
        return categories;
    }

    /**
     * Fills only id, name and description from vtDocument's dictionary and leaves categories
     * unset. This needs vtDocument to be a key of documentsWithDictionary.
     */
    private static DictionaryResponse setDictionaryResponse(Map<VTDocument, Dictionary> documentsWithDictionary, VTDocument vtDocument) {
        DictionaryResponse dictionaryResponse = new DictionaryResponse();
        dictionaryResponse.setDictionaryId(documentsWithDictionary.get(vtDocument).getId());
        dictionaryResponse.setDictionaryName(documentsWithDictionary.get(vtDocument).getName());
        dictionaryResponse.setDictionaryDescription(documentsWithDictionary.get(vtDocument).getDescription());

        return dictionaryResponse;
    }
}
