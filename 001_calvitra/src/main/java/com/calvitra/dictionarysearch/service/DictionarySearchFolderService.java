/*
 * Spring service that reports dictionary term hit counts for the documents in a folder and keeps
 * folder and document dictionary statistics current. getDictionaryTerms loads the folder's
 * dictionary and checks each document against it. It then reads each document's stored analysis,
 * sums the term occurrences into folder-wide totals, and passes every map to a JSON builder.
 * refreshStats and changeDictionary share a check-then-reanalyze path: validators decide whether
 * folder-level or document-level statistics are stale, and the reanalyze service recomputes them.
 * Corrupted analysis data falls back to a full folder re-analysis.
 */
package com.calvitra.dictionarysearch.service;

import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.analysisschema.entity.FolderDictionaryTermIdAsAttribute;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.helper.DictionaryHelper;
import com.calvitra.dictionary.service.DictionaryReanalyzeService;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.dictionarysearch.dto.FolderResponse;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.dictionarysearch.utils.DictionarySearchJsonBuilder;
import com.calvitra.dictionarysearch.validator.DictionarySearchValidator;
import com.calvitra.discovery.utils.DocumentsValidation;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.document.service.DocumentService;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.exception.CorruptedAnalysisDataException;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.folder.FolderRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportParagraphRepository;
import com.calvitra.nextgen.service.shredding.ParagraphAnalysisService;
import com.calvitra.service.TermInstanceService;
import com.calvitra.service.dictionary.model.Dictionary;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class DictionarySearchFolderService extends DictionarySearchService {

	private final ContextManagerService contextManagerService;
	private final DocumentRepository documentRepository;
	private final DictionaryService dictionaryService;
	private final DictionarySearchValidator dictionarySearchValidator;
	private final DictionaryReanalyzeService dictionaryReanalyzeService;
	private final FolderRepository folderRepository;
	private final WorkspaceActivityRepository workspaceActivityRepository;
	private final DocumentService documentService;


	/**
	 * Four of the dependencies (term instances, document validation, shredding paragraphs,
	 * paragraph analysis) are only forwarded to the superclass and are not kept in fields here.
	 */
	public DictionarySearchFolderService(
		ContextManagerService contextManagerService,
		DocumentRepository documentRepository,
		DictionaryService dictionaryService,
		TermInstanceService termInstanceService,
		DictionarySearchValidator dictionarySearchValidator,
		DictionaryReanalyzeService dictionaryReanalyzeService,
		FolderRepository folderRepository,
		WorkspaceActivityRepository workspaceActivityRepository,
		DocumentsValidation documentsValidation,
		ShreddingReportParagraphRepository shreddingReportParagraphRepository,
		ParagraphAnalysisService paragraphAnalysisService,
		DocumentService documentService
	)
	{
		super(documentRepository, contextManagerService, termInstanceService, documentsValidation, shreddingReportParagraphRepository, paragraphAnalysisService);
		this.contextManagerService = contextManagerService;
		this.documentRepository = documentRepository;
		this.dictionaryService = dictionaryService;
		this.dictionarySearchValidator = dictionarySearchValidator;
		this.dictionaryReanalyzeService = dictionaryReanalyzeService;
		this.folderRepository = folderRepository;
		this.workspaceActivityRepository = workspaceActivityRepository;
		this.documentService = documentService;
	}

	/**
	 * @param folderId Folder ID in the database.
	 *
	 * @return Folder information and summaries of dictionary terms. */
	public FolderResponse getDictionaryTerms(int folderId) throws SQLException, ValidateException, DictionaryNotFoundException {
		// The workspace id from the request context scopes every folder, document and analysis
		// lookup below.
		int workspaceId = contextManagerService.getContext().getWorkspaceId();
		// Keyed by document name, so two documents with the same name share one entry here, the
		// later one replacing the earlier, while both still add to termTotalHits.
		Map<String, Map<DictionaryTerm, Integer>> termHitsPerDocument = new HashMap<>();
		Map<DictionaryTerm, Integer> termTotalHits = new HashMap<>();
		Map<VTDocument, Dictionary> documentsWithDictionary = new HashMap<>();

		Folder folder = folderRepository.getFolder(workspaceId, folderId);
		int folderDictionaryId = folder.getDictionaryId();
		Dictionary folderDictionary = dictionaryService.getDictionaryWithDefaultDictionaryById(folderDictionaryId);

		List<VTDocument> docList = documentRepository.getDocumentsInFolder(workspaceId, folderId);
		for(VTDocument document : docList){
			// A ValidateException is not caught here, so one document failing the folder check
			// aborts the whole request; isFolderLevelRefreshRequired catches the same exception
			// and treats it as a refresh signal instead.
			dictionarySearchValidator.validateForFolder(folderDictionary, document);
			int dictionaryId = document.getDictionaryId();
			// Each document's own dictionary is looked up separately because it can differ from
			// the folder's, and the builder receives both.
			Dictionary dictionary = dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId);
			documentsWithDictionary.put(document, dictionary);
		}

		populateTermTotalHits(folderId, termHitsPerDocument, termTotalHits, docList, workspaceId);

		return DictionarySearchJsonBuilder.buildFolderByFolder(folderId, folderDictionary, termTotalHits, termHitsPerDocument, documentsWithDictionary);
	}

	/**
	 * Returns true only when corrupted analysis data forced a full folder re-analysis, and false
	 * when the incremental refresh finished without that exception.
	 */
	public boolean refreshStats(int folderId, boolean updateDictionaryAssociation) throws DictionaryNotFoundException, SQLException {
		int workspaceId = contextManagerService.getContext().getWorkspaceId();

		List<VTDocument> docList = documentRepository.getDocumentsInFolder(workspaceId, folderId);
		Folder folder = folderRepository.getFolder(workspaceId, folderId);

		try
		{
			// Folder statistics are refreshed before document statistics, and both steps use the
			// document list read once above.
			refreshFolderStats(folder, docList, workspaceId, updateDictionaryAssociation);

			refreshDocumentStats(folder, docList, workspaceId, updateDictionaryAssociation);

			return false;
		}
		catch (CorruptedAnalysisDataException e)
		{
			// Recover from corrupted analysis data by triggering a full re-analysis
			log.warn("Corrupted analysis data detected during refresh of folder {}. Triggering full re-analysis.", folderId, e);
			// Covers both steps: corruption found in either the folder or the document refresh
			// leads here.
			documentService.reanalyseFolder(folderId);
			return true;
		}
	}

	private void refreshDocumentStats(Folder folder, List<VTDocument> docList, int workspaceId, boolean updateDictionaryAssociation) throws SQLException, DictionaryNotFoundException
	{
		// One event code is used when the dictionary association changed and another for a plain
		// refresh; it is passed through to the reanalyze service.
		int eventId = updateDictionaryAssociation ? 302 : 901;
		List<VTDocument> docsToRefresh = documentsRequiringRefresh(docList);
		// An empty list skips the loop, so documents that all pass validation cause no reanalysis
		// calls.
		if (isDocumentLevelRefreshRequired(docsToRefresh)){
				//update document dict analysis:
				for (VTDocument document : docsToRefresh){
					// Loads the dictionary with getDictionaryById, not the default-aware lookup
					// used during validation.
					Dictionary dictionary = dictionaryService.getDictionaryById(document.getDictionaryId());
					dictionaryReanalyzeService.reanalyzeStatsForDocument(folder.getId(), dictionary, contextManagerService.getContext().getUsername(), document, workspaceId, eventId);
				}
		}
	}

	private void refreshFolderStats(Folder folder, List<VTDocument> docList, int workspaceId, boolean updateDictionaryAssociation) throws DictionaryNotFoundException, SQLException
	{
		// Same choice as refreshDocumentStats, but with the folder-level pair of event codes; 603
		// is also the code changeDictionary logs.
		int eventId = updateDictionaryAssociation ? 603 : 904;

		if (isFolderLevelRefreshRequired(folder, docList)){
			Dictionary dictionary = dictionaryService.getDictionaryById(folder.getDictionaryId());
			// The whole document list is passed, not only the documents that failed, so folder
			// statistics are recomputed across every document.
			dictionaryReanalyzeService.reanalyzeStatsForFolder(folder, dictionary, contextManagerService.getContext().getUsername(), docList, workspaceId, eventId);
		}
	}

	/**
	 * The new id is stored before refreshStats runs, so the refresh reads the folder with its new
	 * dictionary. The boolean result of refreshStats is ignored here, and the activity is logged
	 * even when a full re-analysis was triggered.
	 */
	public void changeDictionary(int folderId, int dictionaryId) throws SQLException, DictionaryNotFoundException {
		folderRepository.updateDictionaryId(folderId, dictionaryId);
		refreshStats(folderId, true);

		dictionaryService.updateDictionaryLastUsedDate(dictionaryId);

		// log the dictionary change in the activity
		Folder folder = folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), folderId);

		Dictionary dictionary = dictionaryService.getDictionaryById(dictionaryId);

		String eventDesc = DictionaryHelper.getEventDescription(603, folder.getName(), dictionary.getName());

		workspaceActivityRepository.logActivity(
				contextManagerService.getContext().getWorkspaceId(),
				contextManagerService.getContext().getUsername(),
				603,
				eventDesc,
				folderId
		);
	}

	/**
	 * Stops at the first document that fails validation against the folder dictionary and returns
	 * true. Returns false when every document passes, which includes an empty folder.
	 */
	private boolean isFolderLevelRefreshRequired(Folder folder, List<VTDocument> docList) throws SQLException, DictionaryNotFoundException {
		int dictionaryId = folder.getDictionaryId();
		Dictionary dictionary = dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId);
		try {
			for(VTDocument document : docList){
				dictionarySearchValidator.validateForFolder(dictionary, document);
			}
			return false;
		} catch (ValidateException ve) {
			return true;
		}
	}

	private boolean isDocumentLevelRefreshRequired(List<VTDocument> docsToRefresh) {
		return CollectionUtils.isNotEmpty(docsToRefresh);
	}

	/**
	 * Collects, in list order, each document that fails validation against its own dictionary.
	 * Lookup errors still propagate as SQLException or DictionaryNotFoundException.
	 */
	private List<VTDocument> documentsRequiringRefresh(List<VTDocument> docList) throws SQLException, DictionaryNotFoundException {
		List<VTDocument> docsRequiringRefresh = new ArrayList<>();
		for(VTDocument document : docList){
			int dictionaryId = document.getDictionaryId();
			Dictionary dictionary = dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId);
			try {
				dictionarySearchValidator.validateForDocument(dictionary, document);
			} catch (ValidateException ve) {
				docsRequiringRefresh.add(document);
			}
		}
		return docsRequiringRefresh;
	}

	/**
	 * Builds a term-to-occurrence map from the folder dictionary terms in a stored analysis,
	 * returning a new empty map when the term list or its container is absent.
	 */
	public Map<DictionaryTerm, Integer> getDocTermFrequencies(DocumentAnalysis documentAnalysis) {
		if(documentAnalysis.getFolderDictionaryTerms()==null || documentAnalysis.getFolderDictionaryTerms().getFolderDictionaryTerm()==null){
			return new HashMap<>();
		}

		HashMap<DictionaryTerm, Integer> results = new HashMap<>();
		List<FolderDictionaryTermIdAsAttribute> folderTermsIdAsAttribute = documentAnalysis.getFolderDictionaryTerms().getFolderDictionaryTerm();
		for(FolderDictionaryTermIdAsAttribute folderTermIdAsAttribute : folderTermsIdAsAttribute){
			// Terms are built from the id alone with a null second field. If an id appears twice,
			// the later occurrence count replaces the earlier one.
			results.put(new DictionaryTerm(folderTermIdAsAttribute.getId(), null), folderTermIdAsAttribute.getOccurences());
		}

		return results;
	}

	private void populateTermTotalHits(int folderId, Map<String, Map<DictionaryTerm, Integer>> termHitsPerDocument,
			Map<DictionaryTerm, Integer> termTotalHits, List<VTDocument> docList, int workspaceId) throws SQLException
	{
		for (VTDocument doc : docList)
		{
			// Each document's stored analysis is read one at a time, so a folder with n documents
			// makes n repository calls.
			DocumentAnalysis documentAnalysis = documentRepository.getDocumentAnalysis(workspaceId, folderId, doc.getId());

			Map<DictionaryTerm, Integer> folderTermFrequencies = getDocTermFrequencies(documentAnalysis);
			termHitsPerDocument.put(doc.getName(), folderTermFrequencies);
			// Totals are accumulated document by document, and termHitsPerDocument keeps the
			// per-document breakdown alongside them.
			populateTermTotalHitsFromFolder(termTotalHits, folderTermFrequencies);
		}
	}

	private void populateTermTotalHitsFromFolder(Map<DictionaryTerm, Integer> termTotalHits,
			Map<DictionaryTerm, Integer> folderTermFrequencies)
	{
		for (Map.Entry<DictionaryTerm, Integer> entry : folderTermFrequencies.entrySet())
		{
			DictionaryTerm dictionaryTerm = entry.getKey();
			int currentTermFrequency = entry.getValue();
			// A term missing from the totals starts at zero. For example, totals {t1:3} merged
			// with a document's {t1:2, t2:5} become {t1:5, t2:5}.
			int previousDictionaryTermFrequency = termTotalHits.get(dictionaryTerm) == null ? 0 : termTotalHits.get(dictionaryTerm);
			termTotalHits.put(dictionaryTerm, previousDictionaryTermFrequency + currentTermFrequency);
		}
	}


}
