/*
 * Base for endpoints that build a report in the background: subclasses supply the job store, the
 * user's context and how a finished file becomes a download link. createJobWith creates a queued
 * REPORT job, hands the work to the shared worker pool and returns the job at once without
 * waiting. The worker marks the job RUNNING, builds the context, generates the file and records
 * its URI, and any exception along the way marks the job failed instead.
 */
package com.calvitra.workers;

import com.calvitra.entity.Context;
import com.calvitra.exception.CSVReportException;
import com.calvitra.report.Report;
import com.calvitra.spring.DefaultProperties;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CommonUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.security.Principal;
import java.util.function.Supplier;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public abstract class FileDownloaderTask {
  public abstract ContextSupplier context(final Principal principal);

  public abstract JobStoreSupplier jobStore(final HttpServletRequest httpServletRequest);

  public abstract String setDownloadUri(final File finishedFileHandle);

  public AsyncJob createJobWith(
      final HttpServletRequest request,
      String username,
      Integer workspaceId,
      ContentSupplier contentSupplier) {

    var jobStore = jobStore(request).get();

    var job =
        AsyncJobHelper.createJob(
            jobStore, username, workspaceId, AsyncJob.JobType.REPORT, "Job queued.");

    // The principal is read here on the request thread, because the request object may no longer
    // be usable once the task runs.
    var principal = request.getUserPrincipal();

    WorkerThreadPool.runTask(
        () -> {
          job.setStatus(AsyncJob.JobStatus.RUNNING);
          jobStore.updateJob(job);

          try {
            // The returned Context is discarded; building it before generation means a failure
            // here stops the job before any file is produced.
            context(principal).get();

            // The Report from contentSupplier is generated, setDownloadUri turns the file into a
            // string, and that string becomes the job's file meta info.
            AsyncJobHelper.updateCompletedJob(
                jobStore, job, setDownloadUri(contentSupplier.get().generate()));
          } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            AsyncJobHelper.updateFailedJob(jobStore, job);
          }
        });

    return job;
  }

  /**
   * Looks the bean up from the Spring application context on every call.
   */
  public DefaultProperties getDefaultProperties() {
    return ApplicationContextUtils.getApplicationContext().getBean(DefaultProperties.class);
  }

  public interface CsvTask extends Task<File, CSVReportException> {}

  @FunctionalInterface
  public interface Task<T, E extends Exception> {
    T execute() throws E;
  }

  public interface ThrowableSupplier<T, E extends Exception> {
    T get() throws E;
  }

  public interface ContextSupplier extends ThrowableSupplier<Context, UserManagementException> {}

  public interface ContentSupplier extends ThrowableSupplier<Report, Exception> {}

  public interface JobStoreSupplier extends Supplier<AsyncJobStore> {}
}
