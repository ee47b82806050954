/*
 * Quartz job that pulls inbound mail using stored server settings. It stops early unless the
 * INGEST_EBUY_OPP flag is on, the settings are enabled and a protocol is set. It then hands the
 * whole settings object to either the Graph receiver or the IMAP/POP receiver. Receiver errors are
 * logged, not rethrown, and @DisallowConcurrentExecution keeps runs of the same job detail from
 * overlapping.
 */
package com.calvitra.jobs;

import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.inboundemail.domain.InboundMailServerSettings;
import com.calvitra.inboundemail.receiver.GraphEmailReceiver;
import com.calvitra.inboundemail.receiver.ImapPopReceiver;
import com.calvitra.inboundemail.service.InboundEmailSettingsService;

import lombok.extern.slf4j.Slf4j;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@DisallowConcurrentExecution
public class OnPremInboundEmailPollerJob implements Job {

    @Autowired
    private FeatureFlagService featureFlagService;

    @Autowired
    private InboundEmailSettingsService inboundEmailSettingsService;

    @Autowired
    private ImapPopReceiver imapPopReceiver;

    @Autowired
    private GraphEmailReceiver graphEmailReceiver;

    @Override
    public void execute(JobExecutionContext context) {
        if (!featureFlagService.isEnabled(FeatureFlag.INGEST_EBUY_OPP)) {
            log.debug("Inbound email polling disabled via feature flag ingest-ebuy-opp");
            return;
        }
        log.info("Job ** {} ** fired @ {}", context.getJobDetail().getKey().getName(), context.getFireTime());

        InboundMailServerSettings settings = inboundEmailSettingsService.getSettings();
        // Boolean.TRUE.equals treats a null enabled value the same as false.
        if (!Boolean.TRUE.equals(settings.getEnabled())) {
            log.debug("Inbound email polling is disabled — skipping");
            return;
        }
        String protocol = settings.getProtocol();
        if (protocol == null || protocol.isBlank()) {
            log.warn("Inbound email protocol not configured");
            return;
        }

        try {
            // Matching is a case-insensitive substring test: "MS_GRAPH" or "graph" go to the Graph
            // receiver, while "imap", "pop3" or any other non-blank value go to the IMAP/POP
            // receiver.
            if (protocol.toLowerCase().contains("graph")) {
                graphEmailReceiver.downloadAndProcessEmails(settings);
            } else {
                imapPopReceiver.downloadAndProcessEmails(settings);
            }
        } catch (Exception e) {
            log.error("Inbound email poll failed", e);
        }
        log.info("Next inbound email poll scheduled @ {}", context.getNextFireTime());
    }
}
