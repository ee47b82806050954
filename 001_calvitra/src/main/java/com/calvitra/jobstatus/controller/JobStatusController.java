package com.calvitra.jobstatus.controller;

import com.calvitra.jobstatus.service.JobStatusService;
import com.calvitra.workers.AsyncJob;

import jakarta.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The status of an asynchronous job (reports, exports) that an endpoint answered with its jobId:
 * GET /jobStatus?jobId=..., with its jobMetaInfo once it is complete.
 */
@RestController
@RequiredArgsConstructor
public class JobStatusController {

    private final JobStatusService jobStatusService;

    @GetMapping("/jobStatus")
    public AsyncJob getJobStatus(HttpServletRequest request) {
        return jobStatusService.getJobStatus(request);
    }
}
