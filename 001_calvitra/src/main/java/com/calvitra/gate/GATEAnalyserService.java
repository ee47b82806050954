/*
 * Runs document analysis and records its results. It can re-check readability for every document
 * in a folder through ReanalysisParser, or analyse a nextgen document or a legacy document through
 * AnalysisPipelineService. Nextgen results are written back to the nextgen row. Legacy results go
 * to the document row, an insights record and the folder statistics. Spring builds the instance
 * and then calls init, which copies several injected beans into static fields; the readability
 * re-check reads those statics, so it needs init to have run first. Each run logs a fresh request
 * id taken from a shared static field.
 */
package com.calvitra.gate;

import com.calvitra.analysis.AnalysisPipelineService;
import com.calvitra.analysis.context.AnalysisContext;
import com.calvitra.analysis.context.EntryPoint;
import com.calvitra.analysis.model.DocumentAnalysisResult;
import com.calvitra.analysisschema.entity.DocumentAnalysis;
import com.calvitra.common.ContextManager;
import com.calvitra.common.ProductInfo;
import com.calvitra.db.AnalysisPersistenceUtilsService;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.service.DictionaryHomePageService;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.document.repository.CellRepository;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.document.repository.ParagraphRepository;
import com.calvitra.document.service.DocumentService;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.entity.Context;
import com.calvitra.entity.ResultStatistics;
import com.calvitra.entity.SentenceStatistics;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.exception.dictionary.DictionaryUnexpectedException;
import com.calvitra.folder.FolderRepository;
import com.calvitra.helper.StatisticsHelper;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.parse.ReanalysisParser;
import com.calvitra.properties.ThresholdSettings;
import com.calvitra.repository.VTInsightsRecordsRepository;
import com.calvitra.service.dictionary.model.DictionaryContent;
import com.calvitra.settings.dto.ReadabilityConfiguration;
import com.calvitra.settings.repository.ReadabilityConfigurationRepository;
import com.calvitra.settings.service.DocumentReadabilityWhitelistService;
import com.calvitra.settings.service.ReadabilityThresholdService;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FileSystemUtils;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.vtinsights.VTInsightsEvent;
import com.calvitra.workers.AsyncJob;

import jakarta.annotation.PostConstruct;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FilenameUtils;
import org.jooq.JSONB;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class GATEAnalyserService {

    private final DocumentRepository documentRepository;
    private final ParagraphRepository paragraphRepository;
    private final CellRepository cellRepository;
    private final DocumentService documentService;
    private final FolderRepository folderRepository;
    private final DocumentReadabilityWhitelistService documentReadabilityWhitelistService;
    private final ReadabilityConfigurationRepository readabilityConfigurationRepository;
    private final DictionaryService dictionaryService;
    private final DictionaryHomePageService dictionaryHomePageService;

    private final ReadabilityThresholdService readabilityThresholdService;

    private final AnalysisPersistenceUtilsService analysisPersistenceUtilsService;

    /**
     * Runs after Spring injects the constructor fields; until then the static repositories are
     * null, and the readability re-check passes them straight to ReanalysisParser.
     */
    @PostConstruct
    public void init() {
        setStaticReadabilityThresholdService(readabilityThresholdService);
        setStaticReadabilityConfigurationRepository(readabilityConfigurationRepository);
        setStaticDocumentRepository(documentRepository);
        setStaticParagraphRepository(paragraphRepository);
        setStaticCellRepository(cellRepository);
    }

    /**
     * Static copies of injected beans with Lombok-generated accessors; each init call overwrites
     * them, so they hold whatever the most recently initialised instance injected.
     */
    @Getter
    @Setter
    private static ReadabilityConfigurationRepository staticReadabilityConfigurationRepository;
    @Getter
    @Setter
    private static DocumentRepository staticDocumentRepository;
    @Getter
    @Setter
    private static ParagraphRepository staticParagraphRepository;
    @Getter
    @Setter
    private static CellRepository staticCellRepository;
    @Getter
    @Setter
    private static ReadabilityThresholdService staticReadabilityThresholdService;

    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final AnalysisPipelineService analysisPipelineService;

    public static final String AN_ERROR_OCCURRED_DURING_THE_WORD_ANALYSIS_PROCESS = "An error occurred during the Word analysis process: {}";

    // used for debug purposes (marking each gate call with a unique GUID)
    static String debugRequestId = "";

    /**
     * Re-parses every document in the folder, then for each one stores its statistics, readability
     * hash, whitelist hits and an insights record, and finally folder statistics. Failures inside
     * the try are logged and not rethrown, so documents processed before a failure keep their
     * updates. A SQLException from the folder lookup happens before the try and does propagate.
     */
    public void updateFolderStatisticsForReadability(int folderId, String eventDescription) throws SQLException {
        Context context = ContextManager.getContext();
        String username = context.getUsername();
        String debugRequestId = getDebugRequestId();
        int workspaceId = context.getWorkspaceId();
        Folder folder = folderRepository.getFolder(workspaceId, folderId);

        long startTime = Calendar.getInstance().getTimeInMillis();
        log.info("Gate call #{}. User: {} WorkspaceId: {} DocSet: [{}]", debugRequestId, username, workspaceId, folder.getName());

        // Read once before the loop, so every document updated in this run receives the same hash.
        String whitelistHash = readabilityConfigurationRepository.getReadabilityHash(workspaceId);
        try {
            List<VTDocument> docs = documentRepository.getDocumentsInFolder(folderId);

            Map<Integer, ResultStatistics> docStats = new HashMap<>();

            for(VTDocument doc : docs) {
                int docId = doc.getId();
                String docRef = doc.getName();

                // A new parser per document; its readabilityWhitelistListener is read after
                // parsing to record whitelist hits for that document only. The same literal 907 is
                // also passed to StatisticsHelper below.
                ReanalysisParser parser = new ReanalysisParser(
                        907,
                        null,
                        null
                );

                ResultStatistics docStat = parser.parseDocumentAnalysis(
                        staticDocumentRepository,
                        staticParagraphRepository,
                        staticCellRepository,
                        folderId,
                        doc
                );
                // Keyed by document id; this map is the only input the folder statistics update
                // receives about the parsed documents.
                docStats.put(docId, docStat);
                documentRepository.updateReadabilityHash(docId, whitelistHash);
                documentReadabilityWhitelistService.addReadabilityWhitelistHits(docId, parser.readabilityWhitelistListener.getReadabilityWhitelistStats());
                saveVTInsightsRecord(workspaceId, docId, docRef, VTInsightsEvent.RE_ANALYSIS.getVTInsightsEventName(), username, docStat, documentService.getDocDetectedLanguage(docId));

            }

            // The repository fields are assigned directly after construction and must be set
            // before updateFolderStatisticsForReadability is called.
            StatisticsHelper statisticsHelper = new StatisticsHelper(username, 907, eventDescription);
            statisticsHelper.folderRepository = folderRepository;
            statisticsHelper.documentRepository = documentRepository;
            statisticsHelper.updateFolderStatisticsForReadability(workspaceId, folderId, docStats);
        } catch (Exception e) {
            // Swallows every exception, so callers cannot tell from the return whether the
            // re-check finished.
            log.error("An error occurred during the folder recheck for readability process: {}", CommonUtils.getStackTrace(e));
        } finally {
            // Elapsed time is logged on success and failure alike; for example a start of 1000 ms
            // and an end of 1250 ms logs "Time: 250ms".
            log.info("Gate call #{}. Time: {}ms.", debugRequestId, Calendar.getInstance().getTimeInMillis() - startTime);
        }
    }

    /**
     * Marks the job RUNNING and streams the stored content into a temp file. It then analyses that
     * file with nextgen flags and writes the analysis JSON, counts, readability hash and language
     * onto the nextgen document in a single update. The job becomes COMPLETE only if all of that
     * succeeds; on failure the exception is logged and rethrown. Under Spring's default rules,
     * checked exceptions leave the transaction committed and runtime exceptions roll it back.
     */
    @Transactional
    public void analyseNextgenFile(AsyncJob asyncJob,
                                   NextgenDocument nextgenDocument,
                                   String username,
                                   Integer workspaceId) throws Exception {
        String debugRequestId = getDebugRequestId();
        long startTime = Calendar.getInstance().getTimeInMillis();
        log.info("Start nextgen analyse #{}. User: {} WorkspaceId: {} FileName: [{}]", debugRequestId, username, workspaceId, nextgenDocument.getName());

        // Declared outside the try so the finally block can delete it; it is still null if
        // createTempFile throws.
        File tmpFilePath = null;

        try {
            asyncJob.setStatus(AsyncJob.JobStatus.RUNNING);

            // stream nextgen file content into tmp file
            tmpFilePath = FileSystemUtils.createTempFile(nextgenDocument.getId());
            // The temp file must be fully written before the pipeline reads it on the next steps.
            nextgenDocumentRepository.streamDocumentContentToFile(nextgenDocument.getId(), tmpFilePath);

            // Nextgen analysis identifies the document by nextgenDocumentId rather than document
            // and folder ids, and passes no dictionary terms or whitelist.
            AnalysisContext context = AnalysisContext.builder()
                    .username(username)
                    .workspaceId(workspaceId)
                    .entryPoint(EntryPoint.DOCUMENT)
                    .documentExtension(FilenameUtils.getExtension(nextgenDocument.getName()))
                    .shouldUseNlp(true)
                    .shouldUseDictionary(true)
                    .shouldPersist(true)
                    .shouldGenerateDocumentStats(true)
                    .isNextgen(true)
                    .isVtEditor(FileTypeUtils.isVtEditorFile(nextgenDocument.getSource()))
                    .nextgenDocumentId(nextgenDocument.getId())
                    .build();

            DocumentAnalysisResult result = analysisPipelineService.analyseDocument(tmpFilePath, nextgenDocument.getName(), context);

            // write results back to NextgenDocument
            nextgenDocument.setAnalysis(JSONB.jsonb(result.getDocumentAnalysisJson()));
            nextgenDocument.setWordCount(result.getWordCount());
            nextgenDocument.setParagraphCount(result.getParagraphCount());
            // The readability hash is read after analysis, so it reflects the workspace
            // configuration at the end of the run.
            nextgenDocument.setReadabilityHash(readabilityConfigurationRepository.getReadabilityHash(workspaceId));
            // The language is stored as the fixed value "NA"; no detection runs on this path.
            nextgenDocument.setLanguageDetected("NA");
            nextgenDocumentRepository.updateDocumentStats(nextgenDocument);

            asyncJob.setStatus(AsyncJob.JobStatus.COMPLETE);

        } catch (Exception e) {
            // The original exception is rethrown after logging, so the job caller sees the
            // failure.
            log.error("Error in GATEAnalyserService#analyseNextgenFile: " + e.getLocalizedMessage(), e);
            throw e;
        } finally {
            // Runs whether or not analysis succeeded, so the temp file is removed on both paths.
            FileSystemUtils.deleteTempFile(tmpFilePath);
            log.info("End nextgen analyse #{}. Time: {}ms.", debugRequestId, Calendar.getInstance().getTimeInMillis() - startTime);
        }
    }

    // Analyses a legacy document through AnalysisPipelineService using a proxy file from FileSystemUtils,
    // and persists the results to the VTDocument table via updateDocument.
    public String analyseFileRouted(Folder folder, String docRef, String event,
                                    String username, int workspaceId) throws Exception {
        // Returns the analysed document's id as a string, for example id 42 gives "42". No catch
        // is present, so any failure propagates to the caller after the proxy file is released.
        long startTime = Calendar.getInstance().getTimeInMillis();
        log.info("Start legacy analyse (new pipeline). User: {} WorkspaceId: {} DocRef: [{}]",
                username, workspaceId, docRef);

        // The event date is set on the current thread's context before analysis starts.
        Context context = ContextManager.getContext();
        context.setEventDate(CommonUtils.getEventDate());

        int folderId = folder.getId();
        // The document is looked up by workspace, folder and file name (docRef).
        VTDocument doc = documentRepository.getDocument(workspaceId, folderId, docRef);

        // Get the file content as a File so it can be passed to the new pipeline
        File proxyFile = FileSystemUtils.proxy(folderId, doc.getId());

        // The try starts right after the proxy file is obtained, so the finally block always
        // releases it.
        try {
            ReadabilityConfiguration readabilityConfiguration =
                    readabilityConfigurationRepository.getReadabilityConfiguration(workspaceId);

            // Load document-level and folder-level dictionary terms
            List<DictionaryTerm> docDictTerms = doc.getDictionaryId() != null
                    ? loadDictionaryTerms(doc.getDictionaryId())
                    : Collections.emptyList();

            // A null dictionary id gives an empty list without loading anything; the same rule
            // applies to the document dictionary above.
            List<DictionaryTerm> folderDictTerms = folder.getDictionaryId() != null
                    ? loadDictionaryTerms(folder.getDictionaryId())
                    : Collections.emptyList();

            // A new default ThresholdSettings is used rather than any stored workspace thresholds.
            AnalysisContext analysisContext = AnalysisContext.builder()
                    .username(username)
                    .workspaceId(workspaceId)
                    .entryPoint(EntryPoint.DOCUMENT)
                    .documentExtension(FilenameUtils.getExtension(docRef))
                    .shouldUseNlp(true)
                    .shouldUseDictionary(true)
                    .shouldPersist(true)
                    .shouldGenerateDocumentStats(true)
                    .isNextgen(false)
                    .documentId(doc.getId())
                    .folderId(folderId)
                    .documentDictionaryId(doc.getDictionaryId())
                    .folderDictionaryId(folder.getDictionaryId())
                    .documentDictionaryTerms(docDictTerms)
                    .folderDictionaryTerms(folderDictTerms)
                    .readabilityWhitelist(readabilityConfiguration.getWhitelist())
                    .thresholdSettings(new ThresholdSettings())
                    .build();

            DocumentAnalysisResult result = analysisPipelineService.analyseDocument(proxyFile, docRef, analysisContext);

            // Map the aggregated DocumentAnalysisResult JSON into a DocumentAnalysis POJO.
            DocumentAnalysis documentAnalysis = DocumentAnalysis.mapRecordToDocumentAnalysis(result.getDocumentAnalysisJson());

            // The raw JSON is stored as is, while word and paragraph counts come from the parsed
            // DocumentAnalysis rather than from the result's own counts.
            doc.setAnalysis(result.getDocumentAnalysisJson());
            doc.setWordCount(documentAnalysis.getDocumentInfo().getWords());
            doc.setParagraphCount(documentAnalysis.getDocumentInfo().getParagraphs());
            doc.setReadabilityHash(readabilityConfigurationRepository.getReadabilityHash(workspaceId));

            // Store the document and folder dictionary hashes
            doc.setBadLangDictHash(dictionaryService.getDictionaryWithDefaultDictionaryById(doc.getDictionaryId()).getHash());
            // The bad-language hash comes from the document's dictionary and the good-language
            // hash from the folder's. Both lookups run even when the dictionary id is null.
            doc.setGoodLangDictHash(dictionaryService.getDictionaryWithDefaultDictionaryById(folder.getDictionaryId()).getHash());
            doc.setAnalysisVersion(ProductInfo.productVersion);
            doc.setMaxWordTableColumn((short) result.getMaxWordTableColumn());
            // All fields set above are persisted in one update; insights and folder statistics are
            // written only after it succeeds.
            documentRepository.updateDocument(doc);

            // Event id 1 is mapped to an insights event name, and empty statistics are logged;
            // insights failures are swallowed inside saveVTInsightsRecord.
            saveVTInsightsRecord(workspaceId, doc.getId(), docRef,
                    VTInsightsEvent.getVTInsightsEventNameBasedOnAnalysisEventId(1),
                    username, new ResultStatistics(null), documentService.getDocDetectedLanguage(doc.getId()));

            // Update folder statistics using structured stats from the new pipeline
            updateFolderStatsFromNewPipeline(result, doc, folderId, username);

            return String.valueOf(doc.getId());
        } finally {
            // Released on success and on failure alike.
            FileSystemUtils.release(proxyFile);

            log.info("End legacy analyse (new pipeline). Time: {}ms.",
                    Calendar.getInstance().getTimeInMillis() - startTime);
        }
    }

    // Updates folder-level statistics from the structured SentenceStatistics and headings
    // returned by the new pipeline, via StatisticsHelper.generateFolderStats().
    private void updateFolderStatsFromNewPipeline(DocumentAnalysisResult result,
                                                   VTDocument doc,
                                                   int folderId,
                                                   String username) {
        // Errors are logged rather than rethrown, so a folder statistics failure does not undo or
        // fail the document update that already ran.
        try {
            SentenceStatistics stats = result.getSentenceStats();
            // Mark stats as analysis version 3
            if (stats != null) {
                stats.analysisVersion = 3;
            }

            // Empty when the pipeline returned no sentence statistics; the document-term map below
            // is filled regardless.
            Map<Integer, SentenceStatistics> statsMap = new HashMap<>();
            if (stats != null) {
                statsMap.put(doc.getId(), stats);
            }

            Map<Integer, Integer> totalDocTermFreq = new HashMap<>();
            totalDocTermFreq.put(doc.getId(), result.getDocumentTermHitCount());

            // For a document named "a.docx" and user "bob", this yields "Document 'a.docx' added
            // by bob".
            String eventDetails = String.format("Document '%s' added", doc.getName()) + " by " + username;

            // Null headings are replaced by an empty list, and the boolean before them is true
            // when there are no headings at all.
            StatisticsHelper statsHelper = new StatisticsHelper(
                    username,
                    statsMap,
                    result.getParagraphCount(),
                    result.getWordCount(),
                    result.getSectionSizes(),
                    // true when there are no headings
                    result.getHeadings() == null || result.getHeadings().isEmpty(),
                    result.getHeadings() != null ? result.getHeadings() : new ArrayList<>(),
                    1,
                    eventDetails,
                    totalDocTermFreq,
                    result.getDocumentTermHitCount(),
                    result.getFolderTermHitCount()
            );
            statsHelper.folderRepository = folderRepository;
            statsHelper.documentRepository = documentRepository;

            // Only this one document is passed, so the folder statistics are updated from its
            // statistics alone.
            statsHelper.generateFolderStats(folderId, Collections.singletonList(doc),
                    true, true, true, true, false, false);

        } catch (Exception e) {
            log.error("Error generating folder stats from new pipeline for doc {}: {}", doc.getId(), e.getMessage(), e);
        }
    }

    /**
     * Fetches the repository bean by name on each call. Any failure is logged at info level and
     * not propagated, so analysis never fails because of the insights record.
     */
    private static void saveVTInsightsRecord(final int workspaceId, final int docID, final String docName, final String eventType, final String username, final ResultStatistics docStats, final String langDetected){
        try {
            // Save document stats to VTDashboard
            final VTInsightsRecordsRepository vtInsightsRecordsRepository = ApplicationContextUtils.getApplicationContext().getBean("vtInsightsRecordsRepository", VTInsightsRecordsRepository.class);
            vtInsightsRecordsRepository.logDocumentUpload(workspaceId, docID, docName, eventType, username, docStats, langDetected);
        } catch (Exception e) {
            log.info("Error adding stats to VTDashboard table for file -> {}\n{}", docName, CommonUtils.getStackTrace(e));
        }
    }

    /**
     * Synchronized so that generating the UUID and storing it in the shared field happen together.
     * Callers keep the returned value in a local, because a concurrent call can overwrite the
     * field before their end-of-run log line.
     */
    private static synchronized String getDebugRequestId()
    {
        debugRequestId = UUID.randomUUID().toString();
        return debugRequestId;
    }

    /**
     * Loads the stored dictionary content first, then converts it into the term list that the
     * analysis context expects.
     */
    private List<DictionaryTerm> loadDictionaryTerms(Integer dictionaryId) throws SQLException, DictionaryUnexpectedException, DictionaryNotFoundException {
        DictionaryContent dictionaryContent = dictionaryHomePageService.loadDictionaryContent(dictionaryId);
        return dictionaryService.mapDictionaryContentToDictionaryTermList(dictionaryContent);
    }
}
