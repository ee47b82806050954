/*
 * Runs the processing of one technical alignment analysis as a Quartz job. The analysis id comes
 * from the merged job data map and is rejected when zero or below. The job name, group and
 * scheduler instance id are then passed with it to the processing service. Any exception from
 * processing is logged and rethrown as a JobExecutionException, so the scheduler records the run
 * as failed.
 */
package com.calvitra.technicalalignment.job;

import com.calvitra.technicalalignment.service.TechnicalAlignmentProcessingService;

import lombok.extern.slf4j.Slf4j;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.PersistJobDataAfterExecution;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Quartz writes the job data map back after each run and will not start a second execution of the
 * same job key while one is still running.
 */
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
@Slf4j
public class TechnicalAlignmentJob implements Job {

    /**
     * Scheduling code must store the id under this key. Because execute reads the merged map, a
     * trigger's data map can also supply or override it.
     */
    public static final String ANALYSIS_ID_KEY = "analysisId";
    public static final String JOB_GROUP = "technical-alignment";

    @Autowired
    private TechnicalAlignmentProcessingService processingService;

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {

        // Get analysis ID from job data map
        Integer analysisId = context.getMergedJobDataMap().getInt(ANALYSIS_ID_KEY);

        // A zero or negative id ends the run before the service is called.
        if (analysisId == null || analysisId <= 0) {
            log.error("Invalid analysisId in job data map: {}", analysisId);
            throw new JobExecutionException("Invalid analysisId: " + analysisId);
        }

        // Get quartz job and instance details
        String jobName = context.getJobDetail().getKey().getName();
        String jobGroup = context.getJobDetail().getKey().getGroup();
        String quartzInstanceId;
        try {
            quartzInstanceId = context.getScheduler().getSchedulerInstanceId();
        } catch (SchedulerException e) {
            log.warn("Could not get scheduler instance ID, using default", e);
            // A failed lookup does not abort the run; processing goes ahead with this placeholder
            // instance id.
            quartzInstanceId = "unknown";
        }

        log.info("Job ** {} ** fired @ {} for analysis {} on instance {}",
                context.getJobDetail().getKey().getName(), context.getFireTime(), analysisId, quartzInstanceId);

        try {
            // Process the analysis, passing the job details along for execution tracking
            processingService.processAnalysisViaQuartz(analysisId, jobName, jobGroup, quartzInstanceId);

            log.info("Job ** {} ** completed successfully for analysis {}",
                    context.getJobDetail().getKey().getName(), analysisId);

        } catch (Exception e) {
            log.error("Job ** {} ** failed for analysis {}: {}",
                    context.getJobDetail().getKey().getName(), analysisId, e.getMessage(), e);

            throw new JobExecutionException("Analysis processing failed for analysisId: " + analysisId, e);
        }

        // A trigger with no further firings reports a null next fire time, so nothing is logged.
        if (context.getNextFireTime() != null) {
            log.info("Next job scheduled @ {}", context.getNextFireTime());
        }
    }
}
