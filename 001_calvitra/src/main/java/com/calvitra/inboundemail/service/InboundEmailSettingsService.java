/*
 * Holds the logic the mode-specific settings services share: reading the stored row as a domain
 * object and testing a connection. Subclasses decide how settings are saved. testConnection sends
 * Graph protocols to the Graph receiver, first filling in certificate details from the stored row,
 * and sends every other protocol to ImapPopReceiver. Reading and filling in both go through
 * repository.findFirst, so both see the row with the lowest ID.
 */
package com.calvitra.inboundemail.service;

import com.calvitra.documentstore.db.tables.pojos.InboundEmailSettings;
import com.calvitra.inboundemail.domain.InboundMailServerSettings;
import com.calvitra.inboundemail.receiver.GraphEmailReceiver;
import com.calvitra.inboundemail.receiver.ImapPopReceiver;
import com.calvitra.inboundemail.repository.InboundEmailSettingsRepository;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public abstract class InboundEmailSettingsService {

    /**
     * Shared with subclasses, which use the repository to save and the receivers through the
     * inherited testConnection.
     */
    protected final InboundEmailSettingsRepository repository;
    protected final ImapPopReceiver imapPopReceiver;
    protected final GraphEmailReceiver graphEmailReceiver;

    protected InboundEmailSettingsService(InboundEmailSettingsRepository repository,
                                          ImapPopReceiver imapPopReceiver,
                                          GraphEmailReceiver graphEmailReceiver) {
        this.repository = repository;
        this.imapPopReceiver = imapPopReceiver;
        this.graphEmailReceiver = graphEmailReceiver;
    }

    /**
     * Returns stored settings or an empty settings instance when none exist yet.
     */
    public InboundMailServerSettings getSettings() {
        InboundMailServerSettings settings;
        // With no stored row the caller gets a new, empty settings object, never null.
        settings = repository.findFirst()
                .map(this::toDomain)
                .orElseGet(InboundMailServerSettings::new);
        return settings;
    }

    /**
     * Persists settings for the active deployment mode.
     */
    public abstract void upsertSettings(InboundMailServerSettings settings);

    /**
     * Tests connection to the configured inbound email server without sending any emails
     * @param settings the protocol, server name, mailbox username, port, and password
     * @throws Exception if fails to connect properly
     */
    public void testConnection(InboundMailServerSettings settings) throws Exception {
        // Any protocol whose lowercase form contains graph goes to the Graph receiver. A null
        // protocol falls to the IMAP/POP branch, where the receiver's toLowerCase call fails.
        if (settings.getProtocol() != null && settings.getProtocol().toLowerCase().contains("graph")) {
            graphEmailReceiver.testConnection(getFullGraphSettings(settings));
        } else {
            // A missing port becomes an empty string, which Integer.parseInt rejects with
            // NumberFormatException, so this branch needs a numeric port.
            String port = settings.getPort() != null ? settings.getPort() : "";
            // Null override text means the test uses only the receiver's default properties.
            imapPopReceiver.testConnection(settings.getServerName(), settings.getMailboxUsername(),
                    Integer.parseInt(port), settings.getPassword(), settings.getProtocol(), null);
        }
    }

    protected InboundMailServerSettings toDomain(InboundEmailSettings settings) {
        // The stored certificate is checked here so the domain object can report whether one
        // exists; an empty array counts as not configured.
        byte[] storedCertificate = settings.getGraphPfxCert();
        return InboundMailServerSettings.builder()
                .enabled(settings.getEnabled())
                .protocol(settings.getProtocol())
                .serverName(settings.getServerName())
                .mailboxUsername(settings.getMailboxUsername())
                .password(settings.getPassword())
                .acceptUnregistered(settings.getAcceptUnregistered())
                .port(settings.getPort() != null ? String.valueOf(settings.getPort()) : null)
                .sharepointUrl(settings.getSharepointUrl())
                .graphUrl(settings.getGraphUrl())
                .graphTenant(settings.getGraphTenant())
                .graphClientId(settings.getGraphClientId())
                .graphCertificateAuth(settings.getGraphCertificateAuth())
                .graphPfxPassword(settings.getGraphPfxPassword())
                .graphPfxCert(settings.getGraphPfxCert())
                .graphPfxCertConfigured(storedCertificate != null && storedCertificate.length > 0)
                .build();
    }

    // Fills in the stored certificate (and password if blank) when certificate auth is used without a new upload
    private InboundMailServerSettings getFullGraphSettings(InboundMailServerSettings settings) {
        // Without certificate auth, or when a new certificate was submitted, the request is used
        // as it is.
        if (!Boolean.TRUE.equals(settings.getGraphCertificateAuth())) {
            return settings;
        }
        byte[] submittedCertificate = settings.getGraphPfxCert();
        if (submittedCertificate != null && submittedCertificate.length > 0) {
            return settings;
        }
        // Fills in the given object and returns that same object; with no stored row it comes back
        // unchanged. Example: a request with certificate auth on, no certificate and a null
        // password gets both the stored certificate and the stored password.
        return repository.findFirst()
                .map(stored -> {
                    settings.setGraphPfxCert(stored.getGraphPfxCert());
                    // A non-blank submitted password is kept even though the certificate comes
                    // from storage.
                    if (settings.getGraphPfxPassword() == null || settings.getGraphPfxPassword().isBlank()) {
                        settings.setGraphPfxPassword(stored.getGraphPfxPassword());
                    }
                    return settings;
                })
                .orElse(settings);
    }

}
