/*
 * Syncs recent OCDS releases and records for each configured data source, one source at a time,
 * through the OCDS service. It does nothing while the FIND_A_TENDER feature flag is off. A single
 * failing source stops the rest of that run, and Quartz is told not to refire it at once.
 */
package com.calvitra.jobs;

import com.calvitra.common.enums.OcdsDataSource;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.nextgen.exception.OpportunityException;
import com.calvitra.nextgen.service.OpportunitySearchOcdsService;
import com.calvitra.utils.ApplicationContextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Value;

@DisallowConcurrentExecution
@Slf4j
public class OpportunitySearchOcdsDownloadAndSyncJob implements Job {

    /**
     * Lookback window in hours, passed unchanged to the service for each source; it defaults to
     * 26.
     */
    @Value("${opportunity.datasource.ocds.lookback:26}")
    private int lookbackHours;

    /**
     * Comma-separated names of OcdsDataSource constants to sync.
     */
    @Value("${opportunity.datasource.ocds.enabled_sources:FIND_A_TENDER}")
    private String enabledSources;

    public void execute(JobExecutionContext context) throws JobExecutionException {
        log.info("Job ** {} ** fired @ {}", context.getJobDetail().getKey().getName(), context.getFireTime());

        FeatureFlagService featureFlagService = ApplicationContextUtils.getApplicationContext()
                .getBean(FeatureFlagService.class);
        // The flag is checked on every fire, so turning it off stops syncing without unscheduling
        // the job.
        if (!featureFlagService.isEnabled(FeatureFlag.FIND_A_TENDER)) {
            log.info("Feature flag {} is disabled, skipping OCDS sync", FeatureFlag.FIND_A_TENDER.getPublicName());
            return;
        }

        OpportunitySearchOcdsService opportunitySearchOcdsService = ApplicationContextUtils.getApplicationContext().getBean(OpportunitySearchOcdsService.class);

        // Entries are trimmed and blanks dropped, so " FIND_A_TENDER, " gives one source; valueOf
        // needs the exact constant name, and an unknown name throws before any source is synced.
        List<OcdsDataSource> sources = Arrays.stream(this.enabledSources.split(","))
                .map(String::trim)
                .filter(s -> !s.isBlank())
                .map(OcdsDataSource::valueOf)
                .collect(Collectors.toList());

        // Sources are synced in list order, and an exception from one source stops the loop, so
        // later sources wait for the next fire.
        for (OcdsDataSource source : sources) {
            try {
                log.info("Starting OCDS sync for source {}", source);
                opportunitySearchOcdsService.syncRecentReleasesAndRecords(source, this.lookbackHours);
                log.info("Finished OCDS sync for source {}", source);
            } catch (OpportunityException e) {
                log.error("Error syncing OCDS source {}", source, e);
                // The false flag tells Quartz not to refire the job immediately.
                throw new JobExecutionException("Error syncing OCDS source " + source, e, false);
            } catch (Exception e) {
                log.error("Unexpected error syncing OCDS source {}", source, e);
                throw new JobExecutionException("Unexpected error syncing OCDS source " + source, e, false);
            }
        }
        // A null next fire time means the trigger will not fire again.
        log.info("Next OCDS job scheduled @ {}", ((context.getNextFireTime() == null) ? "bootstrap job not running again until restart" : context.getNextFireTime()));
    }
}
