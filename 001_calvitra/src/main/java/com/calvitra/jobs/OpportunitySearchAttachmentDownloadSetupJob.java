/*
 * Starts the attachment polling chain for one SAM.gov search result by reading the run's
 * identifiers and the stored search record from the merged job data map. It then asks the data
 * service to schedule the first poll job with attempt 0; all polling happens in that chain.
 */
package com.calvitra.jobs;

import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchSamGov;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.service.OpportunitySearchDataService;
import com.calvitra.utils.ApplicationContextUtils;

import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.context.ApplicationContext;

@DisallowConcurrentExecution
@Slf4j
public class OpportunitySearchAttachmentDownloadSetupJob implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // A run that Quartz re-executes during recovery does nothing, so it cannot start a second
        // poll chain for the same run.
        if (context.isRecovering()) {
            return;
        }

        log.info("Job ** {} ** fired @ {}", context.getJobDetail().getKey().getName(), context.getFireTime());

        JobDataMap jobDataMap = context.getMergedJobDataMap();
        // Calls toString on the map value, so a missing username throws NullPointerException
        // before any scheduling.
        String username = context.getMergedJobDataMap().get("username").toString();
        UUID runId = (UUID) jobDataMap.get("runId");
        Integer opportunityId = jobDataMap.getInt("opportunityId");
        Integer workspaceId = jobDataMap.getInt("workspaceId");
        String flowId = jobDataMap.getString("flowId");
        // The notice id used by the poll chain comes from this stored search record, not from a
        // separate map key.
        OpportunitySearchSamGov opportunitySearchSamGov = (OpportunitySearchSamGov) jobDataMap.get("opportunitySearchSamGov");

        ApplicationContext applicationContext = ApplicationContextUtils.getApplicationContext();
        OpportunitySearchDataService dataService = applicationContext.getBean(OpportunitySearchDataService.class);
        try {
            // Start polling for this notice's attachments with the first attempt
            dataService.scheduleAttachmentDownloadPollJob(
                    opportunitySearchSamGov.getNoticeId(),
                    workspaceId,
                    opportunityId,
                    runId,
                    username,
                    flowId,
                    0
            );
        } catch (OpportunityException e) {
            // A scheduling failure reaches Quartz as a job failure, and no poll chain starts.
            throw new JobExecutionException(e);
        }
    }
}
