/*
 * Quartz job that checks the flag on every trigger and, only when it is on, runs one pollAll pass,
 * logging the fire time before it and the next fire time after it; @DisallowConcurrentExecution
 * keeps runs of the same job detail from overlapping.
 */
package com.calvitra.jobs;

import com.calvitra.ebuy.service.CloudEbuyPollingService;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;

import lombok.extern.slf4j.Slf4j;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Job that polls the cloud inbound eBuy mailboxes via {@link CloudEbuyPollingService}.
 *
 * Gated by the ingest-ebuy-opp feature flag.
 */
@Slf4j
@DisallowConcurrentExecution
public class CloudInboundEmailPollerJob implements Job {

    @Autowired
    private FeatureFlagService featureFlagService;

    @Autowired
    private CloudEbuyPollingService cloudEbuyPollingService;

    @Override
    public void execute(JobExecutionContext context) {
        // A disabled flag returns before the fire-time log, so skipped runs leave only a debug
        // line.
        if (!featureFlagService.isEnabled(FeatureFlag.INGEST_EBUY_OPP)) {
            log.debug("Cloud inbound email polling disabled via feature flag ingest-ebuy-opp");
            return;
        }
        log.info("Cloud eBuy email poller fired @ {} (job={})", context.getFireTime(), context.getJobDetail().getKey().getName());
        // Any exception from pollAll is caught and logged rather than rethrown, so Quartz sees a
        // normal completion and the next-fire line is still logged.
        try {
            cloudEbuyPollingService.pollAll();
        } catch (Exception e) {
            log.error("Cloud eBuy email poll failed with unexpected error", e);
        }
        log.info("Next cloud eBuy email poll scheduled @ {}", context.getNextFireTime());
    }
}
