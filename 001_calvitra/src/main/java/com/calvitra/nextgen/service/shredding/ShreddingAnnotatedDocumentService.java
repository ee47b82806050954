/*
 * Produces a Word copy of a shredded document with comments marking the dictionary term hits, run
 * as an asynchronous job. generateAnnotatedDocument rejects non-Word sources and registers a job
 * in the AsyncJobStore held by the servlet context. It returns the job id at once, while a worker
 * thread rebuilds the user context and runs buildAnnotatedDocument. The worker then marks the job
 * completed with a download URL, or failed. The build loads the dictionary's terms and the
 * paragraph hits under fixed shred options, copies the stored document into a temporary file under
 * tmpdir/reports, and lets DocxUtils write the annotated copy.
 */
package com.calvitra.nextgen.service.shredding;

import com.calvitra.common.ContextManagerService;
import com.calvitra.dictionary.Dictionary;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.helper.DictionaryHelper;
import com.calvitra.discovery.dto.ShredOptionsRequest;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.docx.impl.DocxUtils;
import com.calvitra.enums.Languages;
import com.calvitra.nextgen.dto.AnnotatedDocumentExportRequest;
import com.calvitra.nextgen.exception.AnnotatedDocNotSupportedException;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.response.JobStoreStatus;
import com.calvitra.terms.ParagraphInfo;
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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class ShreddingAnnotatedDocumentService {

  /**
   * Servlet-context attribute name under which the shared AsyncJobStore is kept.
   */
  private static final String ASYNC_JOB_STORE_ATTR = "asyncJobStore";
  private static final String DOCX_EXTENSION = ".docx";
  private static final String REPORTS_DIRECTORY_NAME = "reports";
  /**
   * Prefix of the temporary copy of the source document that is fed to DocxUtils.
   */
  private static final String ANNOTATED_SOURCE_PREFIX = "annotated-source-";

  private final ContextManagerService contextManagerService;
  private final NextgenDocumentRepository nextgenDocumentRepository;
  private final ShreddingParagraphInfoLoader paragraphInfoLoader;

  /**
   * The username and workspace are read here on the request thread and captured by the task.
   * Inside the task, initContext(username) sets the context up again before the build.
   */
  public JobStoreStatus generateAnnotatedDocument(final HttpServletRequest request,
                                                  final ShreddingReport shreddingReport,
                                                  final NextgenDocument nextgenDocument,
                                                  final AnnotatedDocumentExportRequest body)
      throws AnnotatedDocNotSupportedException {
    if (!FileTypeUtils.isWordFile(nextgenDocument.getName())) {
      throw new AnnotatedDocNotSupportedException();
    }
    String username = contextManagerService.getContext().getUsername();
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    AsyncJobStore jobStore = (AsyncJobStore) request.getServletContext().getAttribute(ASYNC_JOB_STORE_ATTR);
    AsyncJob job = AsyncJobHelper.createJob(
        jobStore, username, workspaceId, AsyncJob.JobType.REPORT, "Job queued.");

    // Any exception in the build is logged with its stack trace, and the job is marked failed. The
    // caller only learns the outcome by checking the job id.
    WorkerThreadPool.runTask(() -> {
      job.setStatus(AsyncJob.JobStatus.RUNNING);
      jobStore.updateJob(job);
      try {
        contextManagerService.initContext(username);
        String fileUrl = buildAnnotatedDocument(shreddingReport, nextgenDocument, body);
        AsyncJobHelper.updateCompletedJob(jobStore, job, fileUrl);
      } catch (Exception e) {
        log.error(CommonUtils.getStackTrace(e));
        AsyncJobHelper.updateFailedJob(jobStore, job);
      }
    });

    // "success" here means the job was queued, not that the document was built.
    return new JobStoreStatus(job.getJobId(), "success");
  }

  /**
   * Returns a relative /report URL that names the generated file and carries a suggested download
   * name.
   */
  String buildAnnotatedDocument(final ShreddingReport shreddingReport,
                                final NextgenDocument nextgenDocument,
                                final AnnotatedDocumentExportRequest body) throws Exception {
    Dictionary.File dictionaryFile = Dictionary.getFile(shreddingReport.getDictionaryId());
    Map<String, DictionaryTerm> bpTerms = DictionaryHelper.getBPTerms(dictionaryFile);
    // Every term in the dictionary is passed on by its id as a string, so hits for all terms can
    // be loaded; criticality filtering happens through the options.
    List<String> allTermNames = bpTerms.values().stream()
        .map(t -> t.getId().toString())
        .collect(Collectors.toList());

    // A missing filter list is treated as an empty list.
    List<String> criticalityFilters = body.criticalityFilters() == null
        ? List.of() : body.criticalityFilters();

    // Fixed options: nothing hidden, no sentence splitting, no extra rows on hits, no highlighting
    // of all terms and no references in the content.
    ShredOptionsRequest options = new ShredOptionsRequest();
    options.setCriticalityFilters(criticalityFilters);
    options.setHiddenParagraphs(new ArrayList<>());
    options.setSplitBySentence(false);
    options.setNewRowOnHit(false);
    options.setHighlightAllTerms(false);
    options.setDisplayRefsInContent(false);

    List<ParagraphInfo> paragraphInfos = paragraphInfoLoader.load(
        shreddingReport, nextgenDocument, allTermNames, options);

    File source = createSourceFileInReportsDirectory();
    // The copy is removed only when the JVM exits, so these files pile up under the reports
    // directory while the process runs.
    source.deleteOnExit();
    nextgenDocumentRepository.streamDocumentContentToFile(nextgenDocument.getId(), source);

    Locale locale = resolveLocale(nextgenDocument.getLanguageDetected());
    File annotated = DocxUtils.createDocxWithAnnotations(source, paragraphInfos, bpTerms,
        body.categoryAsCommentAuthor(), locale, nextgenDocument.getLanguageDetected(), null);

    // Only a trailing lowercase ".docx" is removed. For example, "Bid.docx" gives
    // "Bid_Annotated.docx", while "Bid.DOCX" gives "Bid.DOCX_Annotated.docx".
    String baseName = nextgenDocument.getName().replaceFirst("\\" + DOCX_EXTENSION + "$", "");
    String downloadFilename = baseName + "_Annotated" + DOCX_EXTENSION;
    // The filename parameter is the generated file's own name. The download name is URL-encoded in
    // UTF-8, so a space becomes "+".
    return "/report" + "?filename=" + annotated.getName()
        + "&downloadFilename=" + URLEncoder.encode(downloadFilename, StandardCharsets.UTF_8);
  }

  /**
   * Only French and Spanish get a locale built from the detected string itself; null and every
   * other language fall back to the JVM default locale.
   */
  Locale resolveLocale(final String languageDetected) {
    if (languageDetected == null) {
      return Locale.getDefault();
    }
    if (languageDetected.equalsIgnoreCase(Languages.FRENCH.toString())
        || languageDetected.equalsIgnoreCase(Languages.SPANISH.toString())) {
      return new Locale.Builder().setLanguage(languageDetected).build();
    }
    return Locale.getDefault();
  }

  private File createSourceFileInReportsDirectory() throws IOException {
    // The reports folder lives under java.io.tmpdir, the same place where the annotated source
    // copy is created.
    String reportsPath = System.getProperty("java.io.tmpdir") + File.separator + REPORTS_DIRECTORY_NAME;
    if (Files.notExists(Paths.get(reportsPath))) {
      // Creates the directory under java.io.tmpdir; an already existing directory is accepted.
      Files.createDirectories(Paths.get(reportsPath));
    }
    // createTempFile gives each call a unique name inside the reports directory, so concurrent
    // jobs don't overwrite each other's source copies.
    return File.createTempFile(ANNOTATED_SOURCE_PREFIX, DOCX_EXTENSION, new File(reportsPath));
  }
}
