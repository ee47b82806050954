/*
 * Polls each enabled workspace's eBuy mailbox through one shared Microsoft Graph mail
 * configuration. pollAll checks that the settings use Graph, acquires one access token, then polls
 * every enabled workspace's generated mailbox with that token. Each outcome is written as a
 * polling status message inside the workspace's settings JSON, and null clears it after a
 * successful poll. Configuration and token failures write the same message to every enabled
 * workspace and end the run.
 */
package com.calvitra.ebuy.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.documentstore.db.tables.pojos.EbuySettings;
import com.calvitra.ebuy.mapper.EbuySettingsMapper;
import com.calvitra.ebuy.repository.CloudEbuySettingsRepository;
import com.calvitra.inboundemail.domain.InboundMailServerSettings;
import com.calvitra.inboundemail.exceptions.GraphMailboxException;
import com.calvitra.inboundemail.receiver.GraphEmailReceiver;
import com.calvitra.inboundemail.service.CloudInboundEmailSettingsService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
@Conditional(CloudModeCondition.class)
public class CloudEbuyPollingService {

    /**
     * Error code on GraphMailboxException that marks a mailbox not yet provisioned, as opposed to
     * other failures.
     */
    private static final String MAILBOX_NOT_FOUND_CODE = "404";
    private static final String NO_CONFIGURATION_MESSAGE = "No email configuration has been set";
    private static final String CONNECTION_ERROR_MESSAGE = "Unable to connect to the email server";
    private static final String PENDING_SETUP_MESSAGE =
            "Please add this email to your eBuy portal while our support team is setting up the " +
            "inbox for you. Once both steps are completed, your status will be updated to Done.";

    private final CloudInboundEmailSettingsService settingsService;
    private final GraphEmailReceiver graphEmailReceiver;
    private final CloudEbuySettingsRepository ebuySettingsRepository;

    /**
     * The order matters: configuration is checked first, then the token is acquired once, and only
     * then are workspaces loaded. A failure in either of the first two steps stops the run before
     * any mailbox is read.
     */
    public void pollAll() {
        InboundMailServerSettings settings = settingsService.getSettings();

        if (!isGraphConfigured(settings)) {
            log.error("No email configuration has been set for cloud eBuy polling");
            updateAllWorkspaceStatuses(NO_CONFIGURATION_MESSAGE);
            return;
        }

        String accessToken;
        // Every exception, runtime ones included, counts as a connection failure and is reported
        // to all enabled workspaces.
        try {
            accessToken = graphEmailReceiver.acquireAccessToken(settings);
        } catch (Exception e) {
            log.error("Unable to connect to the email server for cloud eBuy polling", e);
            updateAllWorkspaceStatuses(CONNECTION_ERROR_MESSAGE);
            return;
        }

        List<EbuySettings> enabledWorkspaces = ebuySettingsRepository.findAllEnabled();
        if (enabledWorkspaces.isEmpty()) {
            log.info("No eBuy workspaces with adminEmail set — skipping poll");
            return;
        }

        // pollWorkspace catches each workspace's errors itself, so one failing mailbox does not
        // stop the remaining ones.
        for (EbuySettings workspaceRecord : enabledWorkspaces) {
            pollWorkspace(accessToken, settings, workspaceRecord);
        }
    }

    private void pollWorkspace(String accessToken, InboundMailServerSettings sharedSettings,
                                EbuySettings workspaceRecord) {
        com.calvitra.ebuy.domain.EbuySettings domain = EbuySettingsMapper.toDomain(workspaceRecord);
        // A copy of the shared settings in which only the mailbox username becomes the workspace's
        // generated address; the Graph endpoint stays the one the token was acquired for.
        InboundMailServerSettings workspaceSettings = withMailbox(sharedSettings, domain.getGeneratedEmail());
        try {
            graphEmailReceiver.downloadAndProcessEmailsWithToken(accessToken, workspaceSettings);
            log.debug("Successfully polled mailbox {}", domain.getGeneratedEmail());
            // Null clears any earlier error or pending-setup message after a successful poll.
            updatePollingStatus(workspaceRecord.getWorkspaceId(), null);
        } catch (GraphMailboxException e) {
            // A missing mailbox is logged at info rather than error and gets the pending-setup
            // message instead of a connection error.
            if (MAILBOX_NOT_FOUND_CODE.equals(e.getCode())) {
                log.info("Mailbox {} not yet provisioned for workspace {}",
                        domain.getGeneratedEmail(), workspaceRecord.getWorkspaceId());
                updatePollingStatus(workspaceRecord.getWorkspaceId(), PENDING_SETUP_MESSAGE);
            } else {
                log.error("Failed to poll mailbox {} for workspace {}",
                        domain.getGeneratedEmail(), workspaceRecord.getWorkspaceId(), e);
                updatePollingStatus(workspaceRecord.getWorkspaceId(), CONNECTION_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            log.error("Failed to poll mailbox {} for workspace {}",
                    domain.getGeneratedEmail(), workspaceRecord.getWorkspaceId(), e);
            updatePollingStatus(workspaceRecord.getWorkspaceId(), CONNECTION_ERROR_MESSAGE);
        }
    }

    private boolean isGraphConfigured(InboundMailServerSettings settings) {
        // Requires enabled to be TRUE, with null counting as off, and a protocol containing
        // "graph" in any case. "MS-Graph" passes, while "imap" or a blank protocol fails.
        return Boolean.TRUE.equals(settings.getEnabled())
                && settings.getProtocol() != null
                && !settings.getProtocol().isBlank()
                && settings.getProtocol().toLowerCase().contains("graph");
    }

    /**
     * Loads the enabled workspaces again, because this runs before pollAll has fetched them.
     */
    private void updateAllWorkspaceStatuses(String message) {
        ebuySettingsRepository.findAllEnabled()
                .forEach(settings -> updatePollingStatus(settings.getWorkspaceId(), message));
    }

    /**
     * Re-reads the stored record by id instead of reusing the caller's copy, and changes only the
     * polling message. Other settings survive the round trip through the domain object. A missing
     * record is skipped silently. A JSON serialization failure is logged and swallowed, leaving
     * the stored status unchanged.
     */
    private void updatePollingStatus(Integer workspaceId, String message) {
        Optional<EbuySettings> optionalRecord = ebuySettingsRepository.getOptionalEbuySettings(workspaceId);
        if (optionalRecord.isEmpty()) {
            return;
        }
        EbuySettings settings = optionalRecord.get();
        com.calvitra.ebuy.domain.EbuySettings domain = EbuySettingsMapper.toDomain(settings);
        domain.setPollingStatusMessage(message);
        try {
            settings.setSettings(EbuySettingsMapper.toJsonb(domain));
            settings.setUpdatedAt(LocalDateTime.now());
            ebuySettingsRepository.update(settings);
        } catch (JsonProcessingException e) {
            log.error("Failed to persist polling status for workspace {}", workspaceId, e);
        }
    }

    /**
     * Copies each listed field from the shared settings and replaces only the mailbox username.
     * Any field not set here takes the builder's default in the copy.
     */
    private InboundMailServerSettings withMailbox(InboundMailServerSettings settings, String mailboxEmail) {
        return InboundMailServerSettings.builder()
                .enabled(settings.getEnabled())
                .protocol(settings.getProtocol())
                .mailboxUsername(mailboxEmail)
                .password(settings.getPassword())
                .acceptUnregistered(settings.getAcceptUnregistered())
                .graphUrl(settings.getGraphUrl())
                .graphTenant(settings.getGraphTenant())
                .graphClientId(settings.getGraphClientId())
                .graphCertificateAuth(settings.getGraphCertificateAuth())
                .graphPfxPassword(settings.getGraphPfxPassword())
                .graphPfxCert(settings.getGraphPfxCert())
                .build();
    }
}
