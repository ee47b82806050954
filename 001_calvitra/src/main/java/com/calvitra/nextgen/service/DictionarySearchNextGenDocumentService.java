/*
 * Builds the dictionary-search response for one nextgen document from its shredding report.
 * getDictionaryTerms loads the report's dictionary, optionally validates it, collects per-term hit
 * counts from the stored analysis, and hands them to the JSON builder. extractAllMatchingTerms
 * reuses that path with validation off and no categories. It then flattens the response into the
 * ids of terms that actually occurred.
 */
package com.calvitra.nextgen.service;

import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.dictionarysearch.service.DictionarySearchDocumentService;
import com.calvitra.dictionarysearch.utils.DictionarySearchJsonBuilder;
import com.calvitra.dictionarysearch.validator.DictionarySearchValidator;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.nextgen.dto.Categories;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.util.NextgenShreddingTermUtils;
import com.calvitra.response.DocumentResponse;
import com.calvitra.response.TermResponse;
import com.calvitra.service.dictionary.model.Dictionary;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class DictionarySearchNextGenDocumentService {

    private final DictionaryService dictionaryService;
    private final DictionarySearchValidator dictionarySearchValidator;

    /**
     * Both maps start empty on each call and are filled by
     * populateTermHitsForNextGenDocumentsFromAnalysis. Only termHitsPerDocument, which ends up
     * with a single entry keyed by docName, is passed on to the response builder.
     */
    public List<DocumentResponse> getDictionaryTerms(ShreddingReport shreddingReport, String docName, Integer nextgenDocumentId, boolean validate, Categories categories)
            throws SQLException, ValidateException, DictionaryNotFoundException {
        Map<String, Map<DictionaryTerm, Integer>> termHitsPerDocument = new HashMap<>();
        Map<DictionaryTerm, Integer> termTotalHits = new HashMap<>();

        Dictionary dictionary = dictionaryService.getDictionaryById(shreddingReport.getDictionaryId());
        // Validation runs only when the caller asks for it, and always before any hit counting, so
        // a failing check throws ValidateException without reading the analysis.
        if (validate) {
            dictionarySearchValidator.validateForNextgenDocument(dictionary, shreddingReport);
        }
        populateTermHitsForNextGenDocumentsFromAnalysis(termHitsPerDocument, termTotalHits, shreddingReport, docName, categories);

        return DictionarySearchJsonBuilder.buildNextgenDocumentResponse(
                termHitsPerDocument, shreddingReport, docName, nextgenDocumentId, dictionary);
    }

    private void populateTermHitsForNextGenDocumentsFromAnalysis(Map<String, Map<DictionaryTerm, Integer>> termHitsPerDocument,
                                                                 Map<DictionaryTerm, Integer> termTotalHits,
                                                                 ShreddingReport shreddingReport,
                                                                 String docName,
                                                                 Categories categories) {
        // Frequencies come from the analysis record stored on the report, not from the document
        // text.
        DocumentAnalysis nextgenDocumentAnalysis = DocumentAnalysis.mapRecordToDocumentAnalysis(shreddingReport.getAnalysis().data());
        Map<DictionaryTerm, Integer> shreddingReportTermFrequencies =
                DictionarySearchDocumentService.getDocTermFrequencies(nextgenDocumentAnalysis);

        Map<String, Long> termOccurrencesMap = NextgenShreddingTermUtils.extractOccurrences(categories);

        // The call's result is not used, so any adjustment from the category occurrences must be
        // made in place on shreddingReportTermFrequencies. That is the same map object stored next
        // under docName and then added into the totals.
        NextgenShreddingTermUtils.reduceShreddingReportTermFrequencies(shreddingReportTermFrequencies, termOccurrencesMap);
        termHitsPerDocument.put(docName, shreddingReportTermFrequencies);
        DictionarySearchDocumentService.populateTermHitsForDocumentsFromAnalysis(termTotalHits, shreddingReportTermFrequencies);
    }

    public List<String> extractAllMatchingTerms(ShreddingReport shreddingReport,
                                                NextgenDocument nextgenDocument) throws SQLException, DictionaryNotFoundException, ValidateException {
        // Passing false skips dictionary validation, and null is handed through as the categories
        // used for occurrence extraction.
        List<DocumentResponse> documentResponses = getDictionaryTerms(shreddingReport, nextgenDocument.getName(), nextgenDocument.getId(), false, null);

        // Terms are kept only when both their category and the term itself report more than zero
        // occurrences. distinct keeps the first occurrence of each id in stream order. For
        // example, ids [7, 3, 7] across two categories become [7, 3]. toList returns an
        // unmodifiable list.
        return documentResponses.stream()
                .flatMap(docResponse -> docResponse.getDictionaryResponse().getCategories().stream())
                .filter(groupResponse -> groupResponse.getOccurrences() > 0)
                .flatMap(groupResponse -> groupResponse.getItems().stream())
                .filter(term -> term.getOccurrences() > 0)
                .map(TermResponse::getId)
                .distinct()
                .toList();
    }

}
