/*
 * Saves the single inbound email settings row for on-premises mode and keeps two other pieces of
 * state in step with its enabled flag: the eBuy settings row and a Quartz poller job.
 * upsertSettings fills or clears the row and writes it. It then rewrites the eBuy JSON and finally
 * pauses or resumes the job, all in one transaction that rolls back on any exception. Scheduler
 * problems are caught and logged, so they never undo the saved settings, while a missing eBuy row
 * or a serialization failure does. When the application is ready, the job state is aligned again
 * from the stored flag.
 */
package com.calvitra.inboundemail.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.documentstore.db.tables.pojos.EbuySettings;
import com.calvitra.documentstore.db.tables.pojos.InboundEmailSettings;
import com.calvitra.ebuy.mapper.EbuySettingsMapper;
import com.calvitra.ebuy.repository.OnPremEbuySettingsRepository;
import com.calvitra.inboundemail.domain.InboundMailServerSettings;
import com.calvitra.inboundemail.receiver.GraphEmailReceiver;
import com.calvitra.inboundemail.receiver.ImapPopReceiver;
import com.calvitra.inboundemail.repository.InboundEmailSettingsRepository;

import java.time.LocalDateTime;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Conditional(OnPremiseModeCondition.class)
@Slf4j
public class OnPremInboundEmailSettingsService extends InboundEmailSettingsService {

    @Lazy
    @Autowired(required = false)
    private Scheduler quartzScheduler;

    private final OnPremEbuySettingsRepository ebuySettingsRepository;

    public OnPremInboundEmailSettingsService(InboundEmailSettingsRepository repository,
                                             ImapPopReceiver imapPopReceiver,
                                             GraphEmailReceiver graphEmailReceiver,
                                             OnPremEbuySettingsRepository ebuySettingsRepository) {
        super(repository, imapPopReceiver, graphEmailReceiver);
        this.ebuySettingsRepository = ebuySettingsRepository;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void upsertSettings(InboundMailServerSettings domain) {
        // Only the first row is read, so the settings are handled as one row; a new empty entity
        // is used when none is stored yet.
        Optional<InboundEmailSettings> existing = repository.findFirst();
        InboundEmailSettings settings = existing.orElseGet(InboundEmailSettings::new);

        // Preserve existing certificate if the incoming request carries no new file
        byte[] cert = domain.getGraphPfxCert();
        // The stored certificate is reused only when a row exists and certificate auth is
        // explicitly true. The stored password follows only if the request's password is null or
        // blank, so a new password sent without a new file still replaces the old one.
        if ((cert == null || cert.length == 0)
                && existing.isPresent() && Boolean.TRUE.equals(domain.getGraphCertificateAuth())) {
            domain.setGraphPfxCert(existing.get().getGraphPfxCert());
            if (domain.getGraphPfxPassword() == null || domain.getGraphPfxPassword().isBlank()) {
                domain.setGraphPfxPassword(existing.get().getGraphPfxPassword());
            }
        }

        // A null enabled flag counts as disabled, which clears every config field below.
        boolean enabled = Boolean.TRUE.equals(domain.getEnabled());
        settings.setEnabled(enabled);

        if (enabled) {
            applyConfigFields(settings, domain);
        } else {
            clearConfigFields(settings);
        }

        // This write comes before the eBuy sync, so a failure there (no eBuy row, JSON error)
        // rolls it back too under rollbackFor = Exception.class.
        repository.upsert(settings);

        syncEbuySettings(enabled, domain.getMailboxUsername());
        // Runs last because it swallows its own failures and so cannot undo the database writes
        // above.
        syncPollerState(enabled);
    }

    private void applyConfigFields(InboundEmailSettings settings, InboundMailServerSettings domain) {
        settings.setProtocol(domain.getProtocol());
        settings.setServerName(domain.getServerName());
        settings.setMailboxUsername(domain.getMailboxUsername());
        settings.setPassword(domain.getPassword());
        settings.setAcceptUnregistered(domain.getAcceptUnregistered());
        settings.setSharepointUrl(domain.getSharepointUrl());
        settings.setGraphUrl(domain.getGraphUrl());
        settings.setGraphTenant(domain.getGraphTenant());
        settings.setGraphClientId(domain.getGraphClientId());
        // Stored as false rather than null when the request leaves it unset.
        settings.setGraphCertificateAuth(Boolean.TRUE.equals(domain.getGraphCertificateAuth()));
        settings.setGraphPfxPassword(domain.getGraphPfxPassword());
        settings.setGraphPfxCert(domain.getGraphPfxCert());
        // The port arrives as text: "8080" becomes 8080, and null or "  " becomes null. A
        // non-numeric value throws NumberFormatException, which aborts the whole upsert before
        // anything is written.
        settings.setPort(domain.getPort() == null || domain.getPort().isBlank() ? null : Integer.valueOf(domain.getPort()));
    }

    private void clearConfigFields(InboundEmailSettings settings) {
        settings.setProtocol(null);
        settings.setServerName(null);
        settings.setMailboxUsername(null);
        settings.setPassword(null);
        // Booleans are reset to false instead of null, matching how applyConfigFields stores them.
        settings.setAcceptUnregistered(false);
        settings.setPort(null);
        settings.setSharepointUrl(null);
        settings.setGraphUrl(null);
        settings.setGraphTenant(null);
        settings.setGraphClientId(null);
        settings.setGraphCertificateAuth(false);
        settings.setGraphPfxPassword(null);
        settings.setGraphPfxCert(null);
    }

    private void syncEbuySettings(boolean enabled, String mailboxUsername) {
        // A missing eBuy row is treated as an error rather than created; the exception aborts the
        // transaction opened by upsertSettings.
        EbuySettings settings = ebuySettingsRepository.getOptionalEbuySettings().orElseThrow(
                () -> new IllegalStateException("No eBuy settings row found for on-prem instance")
        );

        // The row's JSON settings are mapped to a domain object, edited, and serialized back, so
        // the other mapped eBuy fields are written back unchanged.
        com.calvitra.ebuy.domain.EbuySettings domain = EbuySettingsMapper.toDomain(settings);
        domain.setEbuyEnabled(enabled);
        // In-progress follows enabled exactly. The generated email is the mailbox username while
        // enabled and null when disabled.
        domain.setInProgress(enabled);
        domain.setGeneratedEmail(enabled ? mailboxUsername : null);

        try {
            // The checked serialization error is wrapped in an unchecked exception so the caller's
            // transaction still rolls back.
            settings.setSettings(EbuySettingsMapper.toJsonb(domain));
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to serialize eBuy settings", e);
        }
        settings.setUpdatedAt(LocalDateTime.now());

        ebuySettingsRepository.update(settings);
    }

    /**
     * Runs once the application is ready, so the job's paused or running state follows the stored
     * flag; a null or false flag pauses it.
     */
    @EventListener(ApplicationReadyEvent.class)
    void syncPollerStateAtStartup() {
        syncPollerState(Boolean.TRUE.equals(getSettings().getEnabled()));
    }

    private void syncPollerState(boolean enabled) {
        if (quartzScheduler == null) return;
        // The job is looked up by name in Quartz's default group; if no such job is registered,
        // the method does nothing.
        JobKey jobKey = JobKey.jobKey("On Prem Inbound Email Poller Job");
        try {
            if (!quartzScheduler.checkExists(jobKey)) return;
            if (enabled) {
                quartzScheduler.resumeJob(jobKey);
            } else {
                quartzScheduler.pauseJob(jobKey);
            }
        } catch (SchedulerException | NoSuchBeanDefinitionException e) {
            // Scheduler failures and a missing scheduler are only logged, so they never roll back
            // the settings upsert.
            log.warn("Could not sync inbound email poller state: {}", e.getMessage());
        }
    }
}
