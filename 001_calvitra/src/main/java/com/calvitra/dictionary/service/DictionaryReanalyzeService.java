/*
 * Recomputes dictionary-based analysis statistics for documents, either across a folder or for a
 * single document, and reparses a shredding report's analysis. The folder and document paths
 * follow the same order for each document. They load the dictionary's terms, build a fresh
 * ReanalysisParser around a term helper, parse the stored analysis, and generate statistics
 * through a StatisticsHelper. They then record the dictionary hash on the document and stamp the
 * current product version. The folder path records the hash through updateDocGoodDictionaryHash
 * and the document path through updateDocBadDictionaryHash.
 */
package com.calvitra.dictionary.service;

import com.calvitra.common.ProductInfo;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.helper.DictionaryHelper;
import com.calvitra.document.repository.CellRepository;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.document.repository.ParagraphRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.exception.CorruptedAnalysisDataException;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.exception.dictionary.DictionaryUnexpectedException;
import com.calvitra.folder.FolderRepository;
import com.calvitra.helper.DocumentTermAnalysisHelper;
import com.calvitra.helper.FolderTermAnalysisHelper;
import com.calvitra.helper.StatisticsHelper;
import com.calvitra.nextgen.repository.shredding.ShreddingReportCellRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportParagraphRepository;
import com.calvitra.nextgen.repository.shredding.ShreddingReportRepository;
import com.calvitra.parse.ReanalysisParser;
import com.calvitra.service.dictionary.model.Dictionary;
import com.calvitra.service.dictionary.model.DictionaryContent;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@Slf4j
public class DictionaryReanalyzeService {

    /**
     * Repository and service collaborators injected through the constructor; the document,
     * paragraph and cell repositories are passed straight into the parser, and the folder and
     * document repositories are handed on to each StatisticsHelper.
     */
    private final FolderRepository folderRepository;
    private final DocumentRepository documentRepository;
    private final ParagraphRepository paragraphRepository;
    private final CellRepository cellRepository;
    private final DictionaryHomePageService dictionaryHomePageService;
    private final DictionaryService dictionaryService;
    private final ShreddingReportRepository shreddingReportRepository;
    private final ShreddingReportParagraphRepository shreddingReportParagraphRepository;
    private final ShreddingReportCellRepository shreddingReportCellRepository;

    public DictionaryReanalyzeService(FolderRepository folderRepository, DocumentRepository documentRepository,
                                      ParagraphRepository paragraphRepository, CellRepository cellRepository,
                                      DictionaryHomePageService dictionaryHomePageService,
                                      DictionaryService dictionaryService,
                                      ShreddingReportRepository shreddingReportRepository,
                                      ShreddingReportParagraphRepository shreddingReportParagraphRepository,
                                      ShreddingReportCellRepository shreddingReportCellRepository) {
        this.folderRepository = folderRepository;
        this.documentRepository = documentRepository;
        this.paragraphRepository = paragraphRepository;
        this.cellRepository = cellRepository;
        this.dictionaryHomePageService = dictionaryHomePageService;
        this.dictionaryService = dictionaryService;
        this.shreddingReportRepository = shreddingReportRepository;
        this.shreddingReportParagraphRepository = shreddingReportParagraphRepository;
        this.shreddingReportCellRepository = shreddingReportCellRepository;
    }

    /**
     * Terms and the folder helper are built once and shared by every document in docList, while a
     * new parser and statistics helper are created per document. CorruptedAnalysisDataException,
     * which is unchecked since the method declares no throws, is logged and rethrown. Any other
     * exception is only logged, which ends the loop at that document, and the method then returns
     * normally.
     */
    public void reanalyzeStatsForFolder(Folder folder, Dictionary dictionary, String username,
                                        List<VTDocument> docList, int workspaceId, int eventId) {
        try {
            List<DictionaryTerm> terms = getDictionaryTerms(dictionary.getId());
            // The folder helper is given an empty second list; the parser built below receives it
            // and leaves the document helper slot null.
            FolderTermAnalysisHelper folderTermHelper = new FolderTermAnalysisHelper(terms, Collections.emptyList());
            String eventDescription = DictionaryHelper.getEventDescription(eventId, folder.getName(), dictionary.getName());
            for (VTDocument document : docList) {
                // A new parser per document keeps each document's parsed analysis apart from the
                // previous one's before stats are generated.
                ReanalysisParser parser = getReanalysisParser(eventId, null, folderTermHelper);
                parser.parseDocumentAnalysis(documentRepository, paragraphRepository, cellRepository, folder.getId(), document);
                // Statistics are generated for a one-element list, so each document is handled on
                // its own. The boolean flags here differ from those in reanalyzeStatsForDocument
                // in the first, second and fourth positions.
                getStatisticsHelper(username, parser, eventId, eventDescription).generateFolderStats(folder.getId(), Collections.singletonList(document), false, true, true, true, false, false);
                updateDocGoodDictionaryHash(dictionary.getId(), document);
                updateDocumentAnalysisVersion(document.getId(), workspaceId);
            }
        } catch (CorruptedAnalysisDataException e) {
            log.warn("Corrupted analysis data detected in folder ID {}: {}", folder.getId(), e.getMessage());
            throw e;
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
        }
    }

    /**
     * Single-document counterpart of reanalyzeStatsForFolder: it uses a DocumentTermAnalysisHelper
     * instead of the folder helper and records the hash through updateDocBadDictionaryHash.
     * Exceptions are handled the same way: corrupted data is rethrown and everything else is
     * logged and swallowed.
     */
    public void reanalyzeStatsForDocument(int folderId, Dictionary dictionary, String username, VTDocument document,
                                          int workspaceId, int eventId) {
        try {
            List<DictionaryTerm> terms = getDictionaryTerms(dictionary.getId());
            DocumentTermAnalysisHelper documentTermHelper = new DocumentTermAnalysisHelper(terms, Collections.emptyList());
            String eventDescription = DictionaryHelper.getEventDescription(eventId, document.getName(), dictionary.getName());
            ReanalysisParser parser = getReanalysisParser(eventId, documentTermHelper, null);
            parser.parseDocumentAnalysis(documentRepository, paragraphRepository, cellRepository, folderId, document);
            getStatisticsHelper(username, parser, eventId, eventDescription).generateFolderStats(folderId, Collections.singletonList(document), true, false, true, true, false, false);
            updateDocBadDictionaryHash(dictionary.getId(), document);
            updateDocumentAnalysisVersion(document.getId(), workspaceId);
        } catch (CorruptedAnalysisDataException e) {
            log.warn("Corrupted analysis data detected for document ID {}: {}", document.getId(), e.getMessage());
            throw e;
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
        }
    }

    /**
     * Unlike the two methods above, this has no catch, so any failure reaches the caller. It
     * generates no statistics and updates no hash or analysis version; only the parser's shredding
     * report pass runs.
     */
    public void reanalyzeStatsForShreddingReport(Dictionary dictionary, String docName, ShreddingReport shreddingReport, int eventId) throws Exception {
        List<DictionaryTerm> terms = getDictionaryTerms(dictionary.getId());
        DocumentTermAnalysisHelper documentTermHelper = new DocumentTermAnalysisHelper(terms, List.of());
        ReanalysisParser parser = getReanalysisParser(eventId, documentTermHelper, null);
        parser.parseShreddingReportNextgenAnalysis(shreddingReportRepository, shreddingReportParagraphRepository, shreddingReportCellRepository, shreddingReport, docName);
    }

    /**
     * Looks the dictionary up again by id through getDictionaryWithDefaultDictionaryById and
     * stores that result's hash, rather than the hash of the Dictionary object the caller passed
     * in.
     */
    void updateDocBadDictionaryHash(int dictionaryId, VTDocument document) throws SQLException, DictionaryNotFoundException {
        Dictionary dictionary = dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId);
        documentRepository.updateDocBadDictionaryHash(document.getId(), dictionary.getHash());
    }

    void updateDocGoodDictionaryHash(int dictionaryId, VTDocument document) throws SQLException, DictionaryNotFoundException {
        Dictionary dictionary = dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId);
        documentRepository.updateDocGoodDictionaryHash(document.getId(), dictionary.getHash());
    }

    /**
     * Reloads the document by workspace and id, sets its analysis version to
     * ProductInfo.productVersion and writes the whole document back. It runs last in both
     * reanalysis paths, after stats and hash updates.
     */
    private void updateDocumentAnalysisVersion(int documentId, int workspaceId) throws SQLException {
        VTDocument document = documentRepository.getDocument(workspaceId, documentId);
        document.setAnalysisVersion(ProductInfo.productVersion);
        documentRepository.updateDocument(document);
    }

    // Process Setup Methods --------------------------------------------------------
    private List<DictionaryTerm> getDictionaryTerms(Integer dictionaryId) throws SQLException, DictionaryUnexpectedException, DictionaryNotFoundException {
        // Content is loaded through the home page service and then mapped to terms by the
        // dictionary service; both the folder and document helpers are built from this list.
        DictionaryContent dictionaryContent = dictionaryHomePageService.loadDictionaryContent(dictionaryId);
        return dictionaryService.mapDictionaryContentToDictionaryTermList(dictionaryContent);
    }

    /**
     * Callers in this class fill exactly one helper slot, document or folder, and pass null for
     * the other.
     */
    public ReanalysisParser getReanalysisParser(int eventId, DocumentTermAnalysisHelper documentTermHelper, FolderTermAnalysisHelper folderTermHelper) {
        return new ReanalysisParser(eventId, documentTermHelper, folderTermHelper);
    }

    public StatisticsHelper getStatisticsHelper(String username, ReanalysisParser parser, int event, String eventDetails) {
        // The repositories are assigned to public fields after construction, so they are set
        // before the caller invokes generateFolderStats on the returned helper.
        StatisticsHelper statisticsHelper = new StatisticsHelper(username, parser, event, eventDetails);
        statisticsHelper.folderRepository = folderRepository;
        statisticsHelper.documentRepository = documentRepository;
        return statisticsHelper;
    }

}
