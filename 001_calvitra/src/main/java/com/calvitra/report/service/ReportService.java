package com.calvitra.report.service;

import com.calvitra.common.ContextManager;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.docx.exception.DocumentAnnotationException;
import com.calvitra.docx.exception.DocumentParseException;
import com.calvitra.docx.exception.GeneralAnnotatedDocException;
import com.calvitra.exception.report.DataOutOfSyncException;
import com.calvitra.folder.FolderRepository;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.report.ReportType;
import com.calvitra.report.TermListManager;
import com.calvitra.report.excel.impl.compare.CompareDocs;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.report.pdf.PDFReportGenerator;
import com.calvitra.utils.CommonUtils;
import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobHelper;
import com.calvitra.workers.AsyncJobStore;
import com.calvitra.workers.WorkerThreadPool;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

import lombok.extern.slf4j.Slf4j;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Service;

/**
 * Spring service that handles report requests. It streams finished report files from the temporary
 * reports directory, and it starts report generation either synchronously for PDF types or as a
 * background job whose id is returned to the client as JSON.
 */
@Slf4j
@Service
public class ReportService {

    private static final String FOLDER_ID = "folderId";
    private static final String ERROR = "error";
    /**
     * Context parameter key that holds the folder name shown in reports; if the request already
     * carries it, the folder lookup in addDocAndFolderToContext is skipped.
     */
    public static final String DOC_SET = "docSet";
    private final IntercomService intercomService;
    private final DocumentRepository documentRepository;
    private final FolderRepository folderRepository;
    private final ReportDownloadService reportDownloadService;

    public ReportService(IntercomService intercomService, DocumentRepository documentRepository, FolderRepository folderRepository,
                         ReportDownloadService reportDownloadService) {
        this.intercomService = intercomService;
        this.documentRepository = documentRepository;
        this.folderRepository = folderRepository;
        this.reportDownloadService = reportDownloadService;

    }


    /**
     * Should make this generic file download method for general content types
     *
     * @param request  - filename and downloadFilename parameters are used in this function
     * @param response -
     */
    public void getDocument(HttpServletRequest request, HttpServletResponse response) {

        // Built from the request and used only to stream the file back with the requested download
        // name.
        TermListManager manager = new TermListManager(request);

        String filename = request.getParameter("filename");
        // Same directory that getReportContext hands to ReportContext, so background jobs write
        // their files where this method later looks for them.
        final String reports = System.getProperty("java.io.tmpdir") + File.separator + "reports";
        File doc = new File(reports + File.separator + filename);

        String docName = request.getParameter("downloadFilename");

        try {

            // only serve files that lie inside the reports directory
            if (!doc.getCanonicalPath().startsWith(new File(reports).getCanonicalPath() + File.separator)) {
                // Any filename that resolves outside the reports directory, such as "../x", gets
                // an empty 204 answer. The separator appended to the prefix stops a sibling
                // directory such as "reports2" from passing the startsWith test.
                response.setStatus(204);
                return;
            }

            manager.streamDocument(docName, doc, request, response);

        } catch (IOException e) {

            // A client that cancels a download is not logged as an error; the check matches the
            // exception's class name as a string.
            if (!e.getClass().getName().contains("ClientAbortException")) {
                log.error(CommonUtils.getStackTrace(e));
            }
            // Every IO failure, including an aborted download, ends in 204.
            response.setStatus(204);
        }
    }

    /**
     * Reads the report type and flags, builds the ReportContext, and for compare reports validates
     * the documents first. PDF and plain-language PDF reports are generated directly into the
     * response; every other type is queued as an AsyncJob and answered with
     * {"status":"success","jobId":...} so the client can poll.
     */
    public void saveDocument(HttpServletRequest request, HttpServletResponse response) {

        TermListManager manager = new TermListManager(request);

        AsyncJobStore jobStore = (AsyncJobStore) request.getServletContext().getAttribute("asyncJobStore");
        JSONObject jsonResponse = new JSONObject();

        String reportType = request.getParameter("reportType");
        // The result may be null for an unknown or missing type; a null enum falls through to the
        // plain PDF branch below.
        ReportType reportTypeEnum = ReportType.of(reportType);

        // Only the exact string "true" enables macros; a missing parameter, "TRUE" or "1" all give
        // false.
        boolean addMacros = request.getParameter("enableMacro") != null && request.getParameter("enableMacro").equals("true");

        // The context is built before validation so CompareDocs sees the resolved document and
        // folder names.
        ReportContext reportContext = getReportContext(request, manager, addMacros, reportType, reportTypeEnum);

        // A failed compare validation writes status "error" with the exception message under
        // jobMetaInfo.error and returns without creating a job. JSONObject.append stores that
        // message inside an array.
        if (ReportType.EXCEL_COMPARE_DOC.equals(reportTypeEnum)) {
            try {
                CompareDocs.validateDocuments(reportContext);
            } catch (Exception e) {
                try {
                    jsonResponse.put("status", ERROR);
                    jsonResponse.put("jobMetaInfo", new JSONObject().append(ERROR, e.getMessage()));
                    response.getWriter().write(jsonResponse.toString());
                } catch (IOException | JSONException e1) {
                    log.info("Error writing response \n{}", CommonUtils.getStackTrace(e1));
                }
                return;
            }
        }

        // Same rule as enableMacro: only the exact string "true" enables this.
        boolean categoryAsAuthor = request.getParameter("categoryAsCommentAuthor") != null && request.getParameter("categoryAsCommentAuthor").equals("true");


        reportContext.setCategoryAsCommentAuthor(categoryAsAuthor);

        // Null and PDF types go to the else branch. Plain-language PDF also runs synchronously but
        // additionally sends an Intercom event for the user.
        if (reportTypeEnum != null && !ReportType.PDF.equals(reportTypeEnum)) {

            if (ReportType.PLAIN_LANGUAGE_PDF.equals(reportTypeEnum)) {
                PDFReportGenerator pdfGen = new PDFReportGenerator();
                pdfGen.generateReportFile(request, response);
                intercomService.sendUserEvent(manager.username, IntercomEvents.PLNLNGRPRTPDF.toString(), new Date());

            } else {
                // The job is created in the store before the task is submitted, so the returned
                // jobId can be polled at once. The workspace id is read from the request thread's
                // context.
                AsyncJob theJob = AsyncJobHelper.createJob(jobStore, manager.username, ContextManager.getContext().getWorkspaceId().intValue(), AsyncJob.JobType.REPORT, "Job queued.");

                // Returns at once; the report itself is built on a worker thread.
                generateJob(theJob, jobStore, reportContext, reportTypeEnum, manager);

                try {
                    jsonResponse.put("status", "success");
                    jsonResponse.put("jobId", Long.toString(theJob.getJobId()));
                    response.getWriter().write(jsonResponse.toString());
                } catch (JSONException e) {
                    log.error("Error writing json to response \n{}", CommonUtils.getStackTrace(e));
                } catch (IOException e) {
                    log.error("Error getting response Writer \n{}", CommonUtils.getStackTrace(e));
                }
            }


        } else {
            // assume pdf type
            PDFReportGenerator pdfGen = new PDFReportGenerator();
            pdfGen.generateReportFile(request, response);
        }
    }

    /**
     * Gathers the user, workspace and request into a context object along with the reports
     * directory, then resolves the document and folder names and records the macro flag and report
     * type.
     */
    @NotNull
    private ReportContext getReportContext(HttpServletRequest request, TermListManager manager, boolean addMacros, String reportType, ReportType reportTypeEnum) {
        /*
          Capturing all the information needed for this report generation
         */
        ReportContext reportContext = new ReportContext(manager.username, ContextManager.getContext().getWorkspaceName(), ContextManager.getContext().getWorkspaceId().intValue(), request, System.getProperty("java.io.tmpdir") + File.separator + "reports");
        addDocAndFolderToContext(reportContext);

        reportContext.setAddMacros(addMacros);
        reportContext.setReportType(reportType);
        reportContext.setReportTypeEnum(reportTypeEnum);
        return reportContext;
    }

    /**
     * Submits the generation task to the worker pool. The job moves to RUNNING, then to COMPLETE
     * with meta info {"file": url} or to ERROR with meta info {"error": message}. Each path calls
     * jobStore.updateJob so pollers see the final state.
     */
    private void generateJob(AsyncJob theJob, AsyncJobStore jobStore, ReportContext reportContext, ReportType reportTypeEnum, TermListManager manager) {
        WorkerThreadPool.runTask(() -> {
            try {
                theJob.setStatus(AsyncJob.JobStatus.RUNNING);
                jobStore.updateJob(theJob);

                // Initialises the context for the report's user on the worker before any
                // download-service call runs.
                ContextManager.initContext(reportContext.getUserName());
                String fileUrl;
                // Four types have dedicated generators; any other non-PDF type goes to
                // generateExcelReport along with its enum.
                if (ReportType.EXCEL_ACRONYMS.equals(reportTypeEnum)) {
                    fileUrl = reportDownloadService.generateExcelAcronyms(reportContext);
                } else if (ReportType.DETAILED_DOCS_ACRONYMS.equals(reportTypeEnum)) {
                    fileUrl = reportDownloadService.generateDetailedDocsAcronyms(reportContext, manager);
                } else if (ReportType.ANNOTATED_DOCX_CLEAR_LANGUAGE.equals(reportTypeEnum)) {
                    fileUrl = reportDownloadService.generateAnnotatedDocxClearLanguage(reportContext);
                } else if (ReportType.ANNOTATED_ACRONYM_DOC.equals(reportTypeEnum)) {
                    fileUrl = reportDownloadService.generateAnnotatedAcronymDoc(reportContext, manager);
                } else {
                    fileUrl = reportDownloadService.generateExcelReport(reportContext, reportTypeEnum);
                }

                theJob.setStatus(AsyncJob.JobStatus.COMPLETE);
                HashMap<String, String> metInfo = new HashMap<>();
                metInfo.put("file", fileUrl);
                theJob.parseJobMetaInfo(metInfo);

                jobStore.updateJob(theJob);

            } catch (DataOutOfSyncException ex) {
                theJob.setStatus(AsyncJob.JobStatus.ERROR);
                HashMap<String, String> metInfo = new HashMap<>();
                metInfo.put(ERROR, ex.getMessage());
                theJob.parseJobMetaInfo(metInfo);

                jobStore.updateJob(theJob);
            } catch (DocumentParseException e) {
                log.error(CommonUtils.getStackTrace(e));
                theJob.setStatus(AsyncJob.JobStatus.ERROR);
                HashMap<String, String> metInfo = new HashMap<>();
                // Parse failures are logged, but the client gets a fixed message instead of the
                // exception text.
                metInfo.put(ERROR, "We cannot create the annotated Document due to an incompatible document format.");
                theJob.parseJobMetaInfo(metInfo);

                jobStore.updateJob(theJob);
            } catch (DocumentAnnotationException e) {
                log.info(CommonUtils.getStackTrace(e));
                theJob.setStatus(AsyncJob.JobStatus.ERROR);
                HashMap<String, String> metInfo = new HashMap<>();
                // Newlines become <br/> so that a multi-line annotation message displays as
                // separate lines.
                metInfo.put(ERROR, e.getMessage().replace("\n", "<br/>"));
                theJob.parseJobMetaInfo(metInfo);

                jobStore.updateJob(theJob);
            } catch (GeneralAnnotatedDocException e) {
                log.error(CommonUtils.getStackTrace(e));
                theJob.setStatus(AsyncJob.JobStatus.ERROR);
                HashMap<String, String> metInfo = new HashMap<>();
                metInfo.put(ERROR, "We could not create the annotated document due to an old analysis format. <br/>Try deleting this document, re-upload and try again.");
                theJob.parseJobMetaInfo(metInfo);

                jobStore.updateJob(theJob);
            } catch (Exception e) {
                log.error("Error in AsynJob with RequestId {}. Username = {}, WorkspaceId = {}\n{}", theJob.getRequestTransactionID(),
                        theJob.getUserEmail(), theJob.getWorkspaceId(), CommonUtils.getStackTrace(e));
                theJob.setStatus(AsyncJob.JobStatus.ERROR);
                HashMap<String, String> metInfo = new HashMap<>();
                metInfo.put(ERROR, "Unexpected error generating  export.");
                theJob.parseJobMetaInfo(metInfo);

                jobStore.updateJob(theJob);

            }
        });


    }


    /**
     * Lookups happen only for values the request did not already provide, so request parameters
     * "doc" and "docSet" override the repository names.
     */
    private void addDocAndFolderToContext(ReportContext reportContext) {
        if (reportContext.getParameter("doc") == null) {
            addDocumentToReportContext(reportContext);
        }

        if (reportContext.getParameter(DOC_SET) == null) {
            addFolderToReportContext(reportContext);
        }
    }

    private void addFolderToReportContext(ReportContext reportContext) {
        // docSetId takes precedence over folderId; both resolve to the folder's name stored under
        // DOC_SET.
        if (reportContext.getParameter("docSetId") != null) {
            try {

                reportContext.addParameter(DOC_SET, folderRepository.getFolder(reportContext.getWorkspaceId(), Integer.parseInt(reportContext.getParameter("docSetId"))).getName());

            } catch (SQLException ex) {
                // On a lookup error only a log line is written and the context has no DOC_SET
                // entry.
                log.error("Error retrieving doc set name for report");
            }
        } else if (reportContext.getParameter(FOLDER_ID) != null) {
            try {

                reportContext.addParameter(DOC_SET, folderRepository.getFolder(reportContext.getWorkspaceId(), Integer.parseInt(reportContext.getParameter(FOLDER_ID))).getName());

            } catch (Exception ex) {
                log.error("Error retrieving doc set name for report");
            }
        }
    }

    private void addDocumentToReportContext(ReportContext reportContext) {
        try {

            // documentId is preferred over docId; if neither is present, the context gets no
            // document name, id or language.
            Integer docId = null;
            if (reportContext.getParameter("documentId") != null) {
                docId = Integer.parseInt(reportContext.getParameter("documentId"));
            } else if (reportContext.getParameter("docId") != null) {
                docId = Integer.parseInt(reportContext.getParameter("docId"));
            }
            if (docId != null) {
                VTDocument doc = documentRepository.getDocument(reportContext.getWorkspaceId(), docId);
                reportContext.addParameter("doc", doc.getName());
                reportContext.setDocId(docId);
                // A detected language of "UNKNOWN" (in any case) is replaced by "EN"; any other
                // value is kept as it is.
                String languageDetected = (doc.getLanguageDetected().equalsIgnoreCase("UNKNOWN")) ? "EN" : doc.getLanguageDetected();

                reportContext.setDocLanguageDetected(languageDetected);
            }

        } catch (Exception ex) {
            log.error("Error retrieving doc  name for report");
        }
    }

}
