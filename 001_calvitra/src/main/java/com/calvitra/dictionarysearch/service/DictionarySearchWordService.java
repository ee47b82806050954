/*
 * Produces a Word copy of a stored document annotated with dictionary comments, as an asynchronous
 * job. downloadAnnotatedDoc checks that the document is a Word file and packs its ids, name,
 * selected terms and dictionary id into a string-array parameter map. generateAnnotatedDocument
 * then captures the caller's user and workspace into a ReportContext, queues a job and returns its
 * id at once. The worker thread re-initialises the user context, builds the document, moves it
 * under the reports directory, updates the dictionary's last-used date and logs the workspace
 * activity.
 */
package com.calvitra.dictionarysearch.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.docx.exception.DocumentAnnotationException;
import com.calvitra.docx.exception.GeneralAnnotatedDocException;
import com.calvitra.docx.impl.DocxUtils;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.response.JobStoreStatus;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobHelper;
import com.calvitra.workers.AsyncJobStore;
import com.calvitra.workers.WorkerThreadPool;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@Slf4j
public class DictionarySearchWordService {

    /**
     * Parameter key written by downloadAnnotatedDoc and read back on the worker thread, so both
     * sides must use the same string.
     */
    private static final String DOC_NAME_PARAM = "docName";

    private final ContextManagerService contextManagerService;
    private final DocumentRepository documentRepository;
    private final IntercomService intercomService;
    private final DocxUtils docxUtils;
    private final WorkspaceActivityRepository workspaceActivityRepository;
    private final DictionaryService dictionaryService;

    public DictionarySearchWordService(ContextManagerService contextManagerService,
                                       DocumentRepository documentRepository, IntercomService intercomService,
                                       DocxUtils docxUtils, WorkspaceActivityRepository workspaceActivityRepository,
                                       DictionaryService dictionaryService) {
        this.contextManagerService = contextManagerService;
        this.documentRepository = documentRepository;
        this.intercomService = intercomService;
        this.docxUtils = docxUtils;
        this.workspaceActivityRepository = workspaceActivityRepository;
        this.dictionaryService = dictionaryService;
    }

    /**
     * Throws GeneralAnnotatedDocException before any job is created when the document is not a
     * Word file. Every parameter is wrapped in a one-element array except SelectedTerms, which
     * holds all chosen terms or stays null when none were given.
     */
    public JobStoreStatus downloadAnnotatedDoc(int docId, List<String> selectedTerms, boolean categoryAsCommentAuthor,
                                               HttpServletRequest httpServletRequest)
            throws SQLException, GeneralAnnotatedDocException {

        VTDocument document = documentRepository.getDocument(
                contextManagerService.getContext().getWorkspaceId(), docId);
        if (!FileTypeUtils.isWordFile(document.getName())) {
            throw new GeneralAnnotatedDocException("Only word documents allowed for downloading annotated document");
        }

        return generateAnnotatedDocument(httpServletRequest, document.getFolderId(), categoryAsCommentAuthor,
            contextParams -> {
            contextParams.put("docId", new String[]{String.valueOf(docId)});
            contextParams.put(DOC_NAME_PARAM, new String[]{document.getName()});
            contextParams.put("folderId", new String[]{String.valueOf(document.getFolderId())});
            contextParams.put("SelectedTerms", selectedTerms == null ? null : selectedTerms.toArray(new String[0]));
            contextParams.put("dictionaryId", new String[]{String.valueOf(document.getDictionaryId())});
            return contextParams;
        });
    }


    /**
     * Values from the request's context are read here, on the calling thread, because the task
     * runs on a pool thread that must rebuild its context with initContext from the stored user
     * name. The returned status carries only the job id; the result URL is stored on the job when
     * the task finishes.
     */
    private JobStoreStatus generateAnnotatedDocument(HttpServletRequest request, int folderId,
                                                     boolean categoryAsCommentAuthor,
                                                     UnaryOperator<Map<String, String[]>> params) {
        AsyncJobStore jobStore = getJobStore(request);
        AsyncJob job = AsyncJobHelper.createJob(jobStore, contextManagerService.getContext().getUsername(),
                contextManagerService.getContext().getWorkspaceId(), AsyncJob.JobType.REPORT, "Job queued.");

        // The caller's operator fills a fresh map, which becomes the report parameters.
        Map<String, String[]> contextParams = params.apply(new HashMap<>());

        ReportContext reportContext = ReportContext.builder()
                .userName(contextManagerService.getContext().getUsername())
                .workspaceName(contextManagerService.getContext().getWorkspaceName())
                .workspaceId(contextManagerService.getContext().getWorkspaceId())
                .folderId(folderId)
                .categoryAsCommentAuthor(categoryAsCommentAuthor)
                .reportsPath(System.getProperty("java.io.tmpdir") + File.separator + "reports")
                .params(contextParams)
                .build();

        WorkerThreadPool.runTask(() -> {
            job.setStatus(AsyncJob.JobStatus.RUNNING);
            jobStore.updateJob(job);
            // If the context cannot be set up, the job is marked failed and the task stops, since
            // the later steps read the workspace and user from that context.
            try {
                contextManagerService.initContext(reportContext.getUserName());
            } catch (Exception e) {
                log.error(CommonUtils.getStackTrace(e));
                AsyncJobHelper.updateFailedJob(jobStore, job);
                return;
            }

            // The URL stays null if creating or moving the file throws.
            String fileUrl = null;
            try {
                File annotatedDocx = docxUtils.createDocxWithDictionaryComments(reportContext);
                fileUrl = createAnnotatedDocumentUrl(reportContext,
                        "Dictionary Search Annotated - " + reportContext.getParameter(DOC_NAME_PARAM), annotatedDocx);
                dictionaryService.updateDictionaryLastUsedDate(Integer.valueOf(reportContext.getParameter("dictionaryId")));
                logWorkspaceActivity(814,
                        reportContext.getParameter(DOC_NAME_PARAM), null, folderId,
                        Integer.parseInt(reportContext.getParameter("docId")));

            } catch (DocumentAnnotationException e) {
                log.error(CommonUtils.getStackTrace(e));
                HashMap<String, String> metInfo = new HashMap<>();
                // Newlines in the annotation error are replaced with <br/> tags in the error entry
                // stored with the failed job.
                metInfo.put("error", e.getMessage().replace("\n", "<br/>"));
                AsyncJobHelper.updateFailedJob(jobStore, job, metInfo);
            } catch (Exception e) {
                log.error(CommonUtils.getStackTrace(e));
                AsyncJobHelper.updateFailedJob(jobStore, job);
            }

            AsyncJobHelper.updateCompletedJob(jobStore, job, fileUrl);
            intercomService.sendUserEvent(reportContext.getUserName(), IntercomEvents.VTANNTDDOC.toString(), new Date());
        });
        return new JobStoreStatus(Long.valueOf(job.getJobId()), "success");
    }

    /**
     * The store is the servlet-context attribute named asyncJobStore. The cast fails if another
     * type is stored there, and null is returned if nothing is.
     */
    private AsyncJobStore getJobStore(HttpServletRequest request) {
        return (AsyncJobStore) request.getServletContext().getAttribute("asyncJobStore");
    }

    /**
     * Package-private. Moves the generated file into the reports directory, replacing any file of
     * the same name, and returns a relative download link. Only the download name is URL-encoded;
     * the stored file name is used as is. mkdir creates only the last directory level, so the
     * parent must already exist.
     */
    String createAnnotatedDocumentUrl(ReportContext reportContext, String downloadFilename, File annotatedDocx) throws IOException {
        String reports = reportContext.getReportsPath();
        if (!new File(reports).exists()) {
            new File(reports).mkdir();
        }

        Files.move(annotatedDocx.toPath(), new File(reports + File.separator + annotatedDocx.getName()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return "/report?filename=" + annotatedDocx.getName() + "&downloadFilename="
                + URLEncoder.encode(downloadFilename, StandardCharsets.UTF_8);
    }

    /**
     * Uses the user and workspace from the current context, so on the worker thread it depends on
     * initContext having succeeded. The caller here passes a null folder name.
     */
    private void logWorkspaceActivity(int eventId, String docName, String folderName, int folderId, int docId) {
        String event = AnalysisEvent.generateEventDescription(eventId, docName, folderName, null,
                contextManagerService.getContext().getUsername());
        workspaceActivityRepository.logActivity(contextManagerService.getContext().getWorkspaceId(), contextManagerService.getContext().getUsername(),
                eventId, event, docId, folderId);
    }
}
