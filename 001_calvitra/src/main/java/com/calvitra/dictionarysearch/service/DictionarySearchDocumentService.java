/*
 * Resolves each document's dictionary, reads stored per-document analysis into term-count maps,
 * and switches documents to a different dictionary with reanalysis and activity logging. Every
 * public operation reads the workspace id from the shared context, so calls are scoped to the
 * current workspace. getDictionaryTerms validates all documents before loading any analysis, then
 * passes the per-document counts, keyed by document name, and the document-to-dictionary map to
 * the JSON builder. Dictionary changes persist the new id first, then run reanalysis, update the
 * dictionary's last-used date and write a workspace activity entry, in that order.
 */
package com.calvitra.dictionarysearch.service;

import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.helper.DictionaryHelper;
import com.calvitra.dictionary.service.DictionaryReanalyzeService;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.dictionarysearch.utils.DictionarySearchJsonBuilder;
import com.calvitra.dictionarysearch.validator.DictionarySearchValidator;
import com.calvitra.discovery.utils.DocumentsValidation;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.nextgen.repository.shredding.ShreddingReportParagraphRepository;
import com.calvitra.nextgen.service.shredding.ParagraphAnalysisService;
import com.calvitra.response.DocumentResponse;
import com.calvitra.service.TermInstanceService;
import com.calvitra.service.dictionary.model.Dictionary;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class DictionarySearchDocumentService extends DictionarySearchService {

    private final ContextManagerService contextManagerService;
    private final DocumentRepository documentRepository;
    private final DictionaryService dictionaryService;
    private final DictionarySearchValidator dictionarySearchValidator;
    private final DictionaryReanalyzeService dictionaryReanalyzeService;
    private final WorkspaceActivityRepository workspaceActivityRepository;

    /**
     * Shared dependencies go to the superclass constructor. The context and document repository
     * are also stored in this class's own fields, alongside the dictionary, validator, reanalysis
     * and activity collaborators that only this class uses.
     */
    public DictionarySearchDocumentService(ContextManagerService contextManagerService,
                                           DocumentRepository documentRepository,
                                           DictionaryService dictionaryService,
                                           DictionarySearchValidator dictionarySearchValidator,
                                           DictionaryReanalyzeService dictionaryReanalyzeService,
                                           WorkspaceActivityRepository workspaceActivityRepository,
                                           TermInstanceService termInstanceService,
                                           DocumentsValidation documentsValidation,
                                           ShreddingReportParagraphRepository shreddingReportParagraphRepository,
                                           ParagraphAnalysisService paragraphAnalysisService) {
        super(documentRepository, contextManagerService, termInstanceService, documentsValidation, shreddingReportParagraphRepository, paragraphAnalysisService);
        this.contextManagerService = contextManagerService;
        this.documentRepository = documentRepository;
        this.dictionaryService = dictionaryService;
        this.dictionarySearchValidator = dictionarySearchValidator;
        this.dictionaryReanalyzeService = dictionaryReanalyzeService;
        this.workspaceActivityRepository = workspaceActivityRepository;
    }

    /**
     * Looks up and validates the dictionary for every document before reading any analysis, so one
     * invalid pairing throws ValidateException and nothing is built. An empty docList leaves both
     * maps given to the builder empty.
     */
    public List<DocumentResponse> getDictionaryTerms(int folderId, List<VTDocument> docList) throws SQLException, ValidateException, DictionaryNotFoundException {
        var workspaceId = contextManagerService.getContext().getWorkspaceId();

        var termHitsPerDocument = new HashMap<String, Map<DictionaryTerm, Integer>>();
        var termTotalHits = new HashMap<DictionaryTerm, Integer>();

        Map<VTDocument, Dictionary> documentsWithDictionary = new HashMap<>();

        for (var doc : docList) {
            int dictionaryId = doc.getDictionaryId();
            var dictionary = dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId);
            //Dictionary Validation
            dictionarySearchValidator.validateForDocument(dictionary, doc);
            documentsWithDictionary.put(doc, dictionary);
        }

        // Fills both hit maps in place from the stored analysis of each document in docList.
        populateTermHitsForDocumentsFromAnalysis(folderId, termHitsPerDocument, termTotalHits, docList, workspaceId);

        return DictionarySearchJsonBuilder.buildFolderByDocument(termHitsPerDocument, documentsWithDictionary);
    }

    /**
     * A null docId selects the whole folder. Otherwise the single fetched document is wrapped in
     * an immutable one-element list, and folderId plays no part in that lookup.
     */
    public List<VTDocument> getVTDocumentList(int folderId, Integer docId) throws SQLException {
        var workspaceId = contextManagerService.getContext().getWorkspaceId();

        if (docId == null){
            return documentRepository.getDocumentsInFolder(workspaceId, folderId);
        } else {
            return Collections.singletonList(documentRepository.getDocument(workspaceId, docId));
        }
    }

    /**
     * Sets the id on the loaded object as well as in storage, so the returned document already
     * carries the new dictionary id for callers that reanalyze it right away.
     */
    public VTDocument setDocumentDictionary(int documentId, int dictionaryId) throws SQLException {
        var workspaceId = contextManagerService.getContext().getWorkspaceId();

        var document = documentRepository.getDocument(workspaceId, documentId);
        document.setDictionaryId(dictionaryId);
        documentRepository.updateDictionaryId(documentId,dictionaryId);
        return document;
    }

    /**
     * The dictionary is loaded before the document is touched, so a failed lookup leaves the
     * document's stored dictionary id unchanged.
     */
    public void changeDictionary(int folderId, int documentId, int dictionaryId) throws SQLException, DictionaryNotFoundException {
        var workspaceId = contextManagerService.getContext().getWorkspaceId();
        var dictionary = dictionaryService.getDictionaryById(dictionaryId);
        var document = setDocumentDictionary(documentId,dictionaryId);
        reanalyzeStatsForDocument(folderId, dictionaryId, workspaceId, dictionary, document);
    }

    /**
     * Each document is updated and reanalyzed before the loop moves to the next. If one throws,
     * documents handled earlier keep the new dictionary and their reanalyzed stats, while the rest
     * keep the old one.
     */
    public void changeDictionaryForAllDocuments(int folderId, int dictionaryId) throws SQLException, DictionaryNotFoundException {
        var workspaceId = contextManagerService.getContext().getWorkspaceId();
        var dictionary = dictionaryService.getDictionaryById(dictionaryId);

        var documents = getVTDocumentList(folderId, null);
        for (var document: documents) {
            setDocumentDictionary(document.getId(), dictionaryId);
            reanalyzeStatsForDocument(folderId, dictionaryId, workspaceId, dictionary, document);
        }
    }

    /**
     * Reanalyzes a shredding report against the given dictionary, then updates last-used and logs
     * activity the same way as the document path. The difference is that it passes -1 in the
     * position where the document path passes folderId.
     */
    public void reanalyzeStatsForShreddingReport(Dictionary dictionary, String docName, ShreddingReport shreddingReport)
            throws Exception {
        dictionaryReanalyzeService.reanalyzeStatsForShreddingReport(
                dictionary,
                docName,
                shreddingReport,
                302
        );
        dictionaryService.updateDictionaryLastUsedDate(dictionary.getId());
        String eventDesc = DictionaryHelper.getEventDescription(602, docName, dictionary.getName());
        workspaceActivityRepository.logActivity(
                contextManagerService.getContext().getWorkspaceId(),
                contextManagerService.getContext().getUsername(),
                602,
                eventDesc,
                -1);

    }


    /**
     * Reanalysis runs first, then the dictionary's last-used date is updated and the activity is
     * logged under the folder. An SQLException from reanalysis stops both later steps.
     */
    private void reanalyzeStatsForDocument(int folderId, int dictionaryId, int workspaceId, Dictionary dictionary, VTDocument document) throws SQLException {
        dictionaryReanalyzeService.reanalyzeStatsForDocument(
                folderId,
                dictionary,
                contextManagerService.getContext().getUsername(),
                document,
                workspaceId,
                302
        );
        dictionaryService.updateDictionaryLastUsedDate(dictionaryId);
        String eventDesc = DictionaryHelper.getEventDescription(602, document.getName(), dictionary.getName());
        workspaceActivityRepository.logActivity(
                contextManagerService.getContext().getWorkspaceId(),
                contextManagerService.getContext().getUsername(),
                602,
                eventDesc,
                folderId);
    }

    /**
     * Returns an empty mutable map when the analysis has no term section or no term list, so
     * callers can iterate without null checks; a null documentAnalysis itself is not handled. Each
     * entry becomes a key built from the term id alone, paired with its occurrence count, and if
     * two entries give equal keys the later count replaces the earlier one.
     */
    public static Map<DictionaryTerm, Integer> getDocTermFrequencies(DocumentAnalysis documentAnalysis) {
        if (documentAnalysis.getDocumentDictionaryTerms() != null
                && documentAnalysis.getDocumentDictionaryTerms().getDocumentDictionaryTerm() != null) {
            var results = new HashMap<DictionaryTerm, Integer>();
            var dictionaryTermsIdAsAttribute = documentAnalysis.getDocumentDictionaryTerms().getDocumentDictionaryTerm();
            for (var dictionaryTermIdAsAttribute : dictionaryTermsIdAsAttribute) {
                results.put(new DictionaryTerm(dictionaryTermIdAsAttribute.getId(), null), dictionaryTermIdAsAttribute.getOccurences());
            }
            return results;
        }
        return new HashMap<>();
    }

    /**
     * Per-document counts are keyed by document name, so two documents with the same name leave
     * only the later one's counts. Totals are added across all documents.
     */
    private void populateTermHitsForDocumentsFromAnalysis(int folderId, Map<String, Map<DictionaryTerm, Integer>> termHitsPerDocument, Map<DictionaryTerm, Integer> termTotalHits, List<VTDocument> docList, int workspaceId) throws SQLException {
        for (var doc : docList) {
            var documentAnalysis = documentRepository.getDocumentAnalysis(workspaceId, folderId, doc.getId());
            var documentTermFrequencies = getDocTermFrequencies(documentAnalysis);

            termHitsPerDocument.put(doc.getName(), documentTermFrequencies);
            populateTermHitsForDocumentsFromAnalysis(termTotalHits, documentTermFrequencies);
        }
    }

    /**
     * Adds each count into the running totals, treating a missing total as zero. For example,
     * totals {A=3} with document counts {A=2, B=1} become {A=5, B=1}.
     */
    public static void populateTermHitsForDocumentsFromAnalysis(Map<DictionaryTerm, Integer> termTotalHits, Map<DictionaryTerm, Integer> documentTermFrequencies) {
        for (var dictionaryTerm : documentTermFrequencies.entrySet()) {
            //Term frequency within this document
            var currentTermFrequency = documentTermFrequencies.get(dictionaryTerm.getKey());
            //Term total frequency
            var previousDictionaryTermFrequency = termTotalHits.get(dictionaryTerm.getKey()) == null ? 0 : termTotalHits.get(dictionaryTerm.getKey());
            termTotalHits.put(dictionaryTerm.getKey(), previousDictionaryTermFrequency + currentTermFrequency);
        }
    }
}
