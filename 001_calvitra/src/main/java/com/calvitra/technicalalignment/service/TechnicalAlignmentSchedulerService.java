package com.calvitra.technicalalignment.service;

import com.calvitra.technicalalignment.job.TechnicalAlignmentJob;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.springframework.stereotype.Service;

/**
 * Service for managing Technical Alignment analysis scheduling via Quartz.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class TechnicalAlignmentSchedulerService {

    private final Scheduler scheduler;

    /**
     * Schedule a technical alignment analysis for immediate execution.
     * 
     * @param analysisId The analysis ID to process
     * @return The job key for the scheduled job
     * @throws SchedulerException if scheduling fails
     */
    public JobKey scheduleAnalysis(Integer analysisId) throws SchedulerException {
        // The names "ta-analysis-<id>" and group "technical-alignment" are rebuilt in every method
        // and must match exactly. Otherwise lookups and cancellations miss the job.
        String jobName = "ta-analysis-" + analysisId;
        String triggerName = "ta-trigger-" + analysisId;
        
        JobKey jobKey = new JobKey(jobName, "technical-alignment");
        TriggerKey triggerKey = new TriggerKey(triggerName, "technical-alignment");
        
        // Check if job already exists
        if (scheduler.checkExists(jobKey)) {
            log.warn("Analysis {} is already scheduled, not scheduling again", analysisId);
            return jobKey;
        }
        
        // Create job detail
        JobDetail jobDetail = JobBuilder.newJob(TechnicalAlignmentJob.class)
                .withIdentity(jobKey)
                .withDescription("Technical Alignment Analysis for ID: " + analysisId)
                .usingJobData("analysisId", analysisId)
                .requestRecovery(true) // Job can be recovered if server restarts
                .storeDurably(false) // Job removed when no trigger references it
                .build();
        
        // Create trigger for immediate execution
        Trigger trigger = TriggerBuilder.newTrigger()
                .withIdentity(triggerKey)
                .forJob(jobDetail)
                .startNow()
                .build();
        
        // Schedule the job
        scheduler.scheduleJob(jobDetail, trigger);
        
        log.info("Scheduled Technical Alignment analysis {} with job key {}", analysisId, jobKey);
        
        return jobKey;
    }

    /**
     * Cancel a running or scheduled analysis.
     * 
     * @param analysisId The analysis ID to cancel
     * @return true if the job was cancelled, false if not found
     * @throws SchedulerException if cancellation fails
     */
    public boolean cancelAnalysis(Integer analysisId) throws SchedulerException {
        String jobName = "ta-analysis-" + analysisId;
        JobKey jobKey = new JobKey(jobName, "technical-alignment");
        
        if (!scheduler.checkExists(jobKey)) {
            log.warn("No job found for analysis {} to cancel", analysisId);
            return false;
        }
        
        // Interrupt the job if it's currently executing
        boolean interrupted = scheduler.interrupt(jobKey);
        if (interrupted) {
            log.info("Interrupted running job for analysis {}", analysisId);
        }
        
        // Delete the job to prevent further executions
        boolean deleted = scheduler.deleteJob(jobKey);
        if (deleted) {
            log.info("Cancelled and deleted job for analysis {}", analysisId);
        }
        
        // The method reports success if either the interrupt or the delete took effect.
        return deleted || interrupted;
    }

    /**
     * Check if an analysis is currently scheduled.
     * 
     * @param analysisId The analysis ID to check
     * @return true if the analysis is scheduled
     * @throws SchedulerException if check fails
     */
    public boolean isAnalysisScheduled(Integer analysisId) throws SchedulerException {
        String jobName = "ta-analysis-" + analysisId;
        JobKey jobKey = new JobKey(jobName, "technical-alignment");
        
        return scheduler.checkExists(jobKey);
    }

    /**
     * Check if an analysis is currently running.
     * 
     * @param analysisId The analysis ID to check
     * @return true if the analysis is currently executing
     * @throws SchedulerException if check fails
     */
    public boolean isAnalysisRunning(Integer analysisId) throws SchedulerException {
        String jobName = "ta-analysis-" + analysisId;
        JobKey jobKey = new JobKey(jobName, "technical-alignment");
        
        // This list covers only jobs executing on this node, so a run on another cluster node
        // reports false.
        List<JobExecutionContext> runningJobs = scheduler.getCurrentlyExecutingJobs();
        return runningJobs.stream()
                .anyMatch(ctx -> ctx.getJobDetail().getKey().equals(jobKey));
    }

    /**
     * Get count of currently running technical alignment analyses.
     * 
     * @return The number of running analyses
     * @throws SchedulerException if query fails
     */
    public int getRunningAnalysesCount() throws SchedulerException {
        List<JobExecutionContext> runningJobs = scheduler.getCurrentlyExecutingJobs();
        // This counts only this node's executions in the technical-alignment group.
        return (int) runningJobs.stream()
                .filter(ctx -> "technical-alignment".equals(ctx.getJobDetail().getKey().getGroup()))
                .count();
    }

    /**
     * Get the scheduler instance ID for this node.
     * 
     * @return The scheduler instance ID
     * @throws SchedulerException if unable to get instance ID
     */
    public String getSchedulerInstanceId() throws SchedulerException {
        return scheduler.getSchedulerInstanceId();
    }

    /**
     * Check if the scheduler is running and accepting jobs.
     * 
     * @return true if scheduler is running
     * @throws SchedulerException if check fails
     */
    public boolean isSchedulerRunning() throws SchedulerException {
        // isStarted stays true in standby mode and after shutdown, so the shutdown check is
        // required.
        return scheduler.isStarted() && !scheduler.isShutdown();
    }
}
