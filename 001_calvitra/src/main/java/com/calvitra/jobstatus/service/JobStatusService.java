/*
 * Looks up an asynchronous job by the "jobId" request parameter in a job store kept as a
 * servlet-context attribute, and returns it. A bad id or an unknown job becomes an InternalError,
 * and a job marked out of sync becomes a 404 response.
 */
package com.calvitra.jobstatus.service;

import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobStore;

import jakarta.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.server.ResponseStatusException;

@Service
@Slf4j
public class JobStatusService {

    public AsyncJob getJobStatus(HttpServletRequest request) {

        long jobId = 0L;
        String sJobId = request.getParameter("jobId");

        try {
            // A missing or non-numeric parameter, such as null or "abc", fails here; the error is
            // logged and rethrown as InternalError.
            jobId = Long.parseLong(sJobId);
        } catch (Exception ex) {
            log.error("Error parsing job Id for job status request", ex);
            throw new InternalError();
        }

        // Get the job store from the servlet context
        AsyncJobStore jobStore = (AsyncJobStore) request.getServletContext().getAttribute("asyncJobStore");

        AsyncJob theJob = jobStore.getJob(jobId);

        if (theJob == null) {
            log.error("job not found in job store");
            throw new InternalError();
        }

        // An out-of-sync job means the browser needs to be reloaded.
        if (theJob.getStatus().equals(AsyncJob.JobStatus.OUT_OF_SYNC)) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "Your browser is out of sync with the server. Reloading browser...");
        }

        return theJob;
    }
}
