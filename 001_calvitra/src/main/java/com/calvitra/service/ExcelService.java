package com.calvitra.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.discovery.utils.DocumentsValidation;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.Documents;
import com.calvitra.enums.ExcelReportParams;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.report.ReportType;
import com.calvitra.report.excel.controller.ExcelReportController;
import com.calvitra.report.excel.factory.ExcelReportFactory;
import com.calvitra.report.excel.impl.ExcelReport;
import com.calvitra.report.excel.impl.dictionary.DocumentWithTerms;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.response.JobStoreStatus;
import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobHelper;
import com.calvitra.workers.AsyncJobStore;
import com.calvitra.workers.WorkerThreadPool;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.UnaryOperator;

import lombok.Generated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ExcelService {
   @Generated
   private static final Logger log = LoggerFactory.getLogger(ExcelService.class);
   private final ExcelReportController excelReportController;
   private final IntercomService intercomService;
   protected final ContextManagerService contextManagerService;
   private final DocumentsValidation documentsValidation;

   public ExcelService(ExcelReportController excelReportController, IntercomService intercomService, ContextManagerService contextManagerService, DocumentsValidation documentsValidation) {
      this.excelReportController = excelReportController;
      this.intercomService = intercomService;
      this.contextManagerService = contextManagerService;
      this.documentsValidation = documentsValidation;
   }

   protected AsyncJobStore getJobStore(HttpServletRequest request) {
      return (AsyncJobStore)request.getServletContext().getAttribute("asyncJobStore");
   }

   protected List<VTDocument> validateDocumentsRequest(List<Integer> docIds) throws SQLException {
      return this.documentsValidation.validateDocumentsRequest(this.contextManagerService.getContext().getWorkspaceId(), docIds);
   }

   protected void validateDocumentsRequest(Integer documentId) throws SQLException {
      this.documentsValidation.validateDocumentsRequest(this.contextManagerService.getContext().getWorkspaceId(), documentId);
   }

   public JobStoreStatus generateReport(HttpServletRequest request, List<DocumentWithTerms> documentWithTermsList, UnaryOperator<Map<String, String[]>> params) {
      AsyncJobStore jobStore = this.getJobStore(request);
      AsyncJob job = AsyncJobHelper.createJob(jobStore, this.contextManagerService.getContext().getUsername(), this.contextManagerService.getContext().getWorkspaceId(), AsyncJob.JobType.REPORT, "Job queued.");
      Map<String, String[]> contextParams = params.apply(new HashMap<>());
      ReportContext reportContext = this.buildReportContext(documentWithTermsList, contextParams);
      log.info("Excel job {} created for user {} workspace {} reportType {}", new Object[]{job.getJobId(), reportContext.getUserName(), reportContext.getWorkspaceId(), reportContext.getReportType()});
      if (WorkerThreadPool.threadPool instanceof ThreadPoolExecutor pool) {
         log.info("Excel job {} submitting to worker pool — active={} queued={} poolSize={}", new Object[]{job.getJobId(), pool.getActiveCount(), pool.getQueue().size(), pool.getPoolSize()});
      }

      WorkerThreadPool.runTask(() -> {
         log.info("Excel job {} started on thread {}", job.getJobId(), Thread.currentThread().getName());
         job.setStatus(AsyncJob.JobStatus.RUNNING);
         jobStore.updateJob(job);

         try {
            this.contextManagerService.initContext(reportContext.getUserName());
         } catch (Exception e) {
            log.error("Excel job {} failed during context init", job.getJobId(), e);
            AsyncJobHelper.updateFailedJob(jobStore, job);
            return;
         }

         String fileUrl = null;

         try {
            ReportType reportType = ReportType.of(reportContext.getReportType());
            ExcelReport excelReport = ExcelReportFactory.createExcelReport(reportType);
            excelReport.setReportContext(reportContext);
            fileUrl = this.excelReportController.generateReport(excelReport);
            if (fileUrl == null) {
               log.warn("Excel job {} generateReport() returned a null fileUrl with no exception", job.getJobId());
            }
         } catch (Throwable t) {
            log.error("Excel job {} failed during report generation", job.getJobId(), t);
            AsyncJobHelper.updateFailedJob(jobStore, job);
         }

         AsyncJobHelper.updateCompletedJob(jobStore, job, fileUrl);
         log.info("Excel job {} finished with status {}", job.getJobId(), job.getStatus());

         try {
            IntercomEvents intercomEvent = getIntercomType(ReportType.of(reportContext.getReportType()));
            this.intercomService.sendUserEvent(reportContext.getUserName(), intercomEvent.toString(), new Date());
         } catch (Exception e) {
            log.error("Excel job {} completed but Intercom event failed", job.getJobId(), e);
         }

      });
      return new JobStoreStatus(job.getJobId(), "success");
   }

   private static IntercomEvents getIntercomType(ReportType reportType) {
      IntercomEvents events;
      switch (reportType) {
         case EXCEL_CATEGORY_SHRED -> events = IntercomEvents.CATSHRED;
         case EXCEL_DISCOVERY -> events = IntercomEvents.DSCVRYRPRT;
         default -> events = IntercomEvents.SIMPLESHRED;
      }

      return events;
   }

   private ReportContext buildReportContext(List<DocumentWithTerms> documentWithTermsList, Map<String, String[]> contextParams) {
      int folderId = Integer.parseInt(contextParams.get(ExcelReportParams.DOCSET_ID.toString())[0]);
      ReportContext reportContext = ReportContext.builder().userName(this.contextManagerService.getContext().getUsername()).workspaceName(this.contextManagerService.getContext().getWorkspaceName()).workspaceId(this.contextManagerService.getContext().getWorkspaceId()).folderId(folderId).documentWithTermsList(documentWithTermsList).reportsPath(System.getProperty("java.io.tmpdir") + File.separator + "reports").params(contextParams).build();
      if (contextParams.get(ExcelReportParams.ENABLE_MACRO.toString()) != null) {
         reportContext.setAddMacros(contextParams.get(ExcelReportParams.ENABLE_MACRO.toString())[0].equals("true"));
      }

      if (contextParams.get(ExcelReportParams.REPORT_TYPE.toString()) != null) {
         reportContext.setReportType(contextParams.get(ExcelReportParams.REPORT_TYPE.toString())[0]);
         reportContext.setReportTypeEnum(ReportType.of(contextParams.get(ExcelReportParams.REPORT_TYPE.toString())[0]));
      }

      return reportContext;
   }

   protected Integer folderIdForDocument(List<VTDocument> docs, int documentId) {
      return docs.stream().filter((doc) -> {
         return doc.getId().equals(documentId);
      }).map(Documents::getFolderId).findFirst().orElse(-1);
   }
}
