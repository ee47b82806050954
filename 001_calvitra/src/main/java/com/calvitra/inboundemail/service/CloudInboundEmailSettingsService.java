/*
 * Saves inbound email settings in cloud mode by editing one stored row: the row from findFirst is
 * reused, or a new one is created when the table is empty. Enabled settings copy the Graph
 * credentials from the request, disabled settings clear them, and the mailbox username is always
 * cleared. This code never sets the server name or port, so an existing row keeps its stored
 * values for them.
 */
package com.calvitra.inboundemail.service;

import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.documentstore.db.tables.pojos.InboundEmailSettings;
import com.calvitra.inboundemail.domain.InboundMailServerSettings;
import com.calvitra.inboundemail.receiver.GraphEmailReceiver;
import com.calvitra.inboundemail.receiver.ImapPopReceiver;
import com.calvitra.inboundemail.repository.InboundEmailSettingsRepository;

import java.util.Optional;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * Cloud-mode inbound email settings: only Microsoft Graph credentials are stored.
 * The database keeps a single active configuration.
 */
@Service
@Conditional(CloudModeCondition.class)
public class CloudInboundEmailSettingsService extends InboundEmailSettingsService {

    public CloudInboundEmailSettingsService(InboundEmailSettingsRepository repository,
                                          ImapPopReceiver imapPopReceiver,
                                          GraphEmailReceiver graphEmailReceiver) {
        super(repository, imapPopReceiver, graphEmailReceiver);
    }

    @Override
    public void upsertSettings(InboundMailServerSettings domain) {
        Optional<InboundEmailSettings> existing = repository.findFirst();

        
        // Reusing the stored row keeps its ID, so repository.upsert updates that row instead of
        // inserting a second one.
        InboundEmailSettings settings = existing.orElseGet(InboundEmailSettings::new);
        // Preserve existing certificate if a new one is not provided in the update request
        byte[] cert = domain.getGraphPfxCert();
        // Example: a certificate is already stored and the request has certificate auth on, an
        // empty certificate and a blank password; both stored values are kept. With certificate
        // auth off nothing is filled in, so the stored certificate is replaced by the submitted
        // value or cleared.
        if ((cert == null || cert.length == 0) && existing.isPresent()) {
            if (Boolean.TRUE.equals(domain.getGraphCertificateAuth())) {
                domain.setGraphPfxCert(existing.get().getGraphPfxCert());
                if (domain.getGraphPfxPassword() == null || domain.getGraphPfxPassword().isBlank()) {
                    domain.setGraphPfxPassword(existing.get().getGraphPfxPassword());
                }
            }
        }
        settings.setEnabled(domain.getEnabled());
        settings.setMailboxUsername(null);

        // A null enabled flag counts as disabled here, so the credentials are cleared while
        // enabled is saved as null.
        if (Boolean.TRUE.equals(domain.getEnabled())) {
            applyGraphCredentials(settings, domain);
        } else {
            clearGraphCredentials(settings);
        }

        repository.upsert(settings);
    }

    private void applyGraphCredentials(InboundEmailSettings settings, InboundMailServerSettings domain) {
        settings.setSharepointUrl(domain.getSharepointUrl());
        settings.setGraphUrl(domain.getGraphUrl());
        settings.setProtocol(domain.getProtocol());
        settings.setPassword(domain.getPassword());
        settings.setAcceptUnregistered(domain.getAcceptUnregistered());
        settings.setGraphTenant(domain.getGraphTenant());
        settings.setGraphClientId(domain.getGraphClientId());
        // A null flag is stored as false, which matches what the repository's insert path does.
        settings.setGraphCertificateAuth(Boolean.TRUE.equals(domain.getGraphCertificateAuth()));
        settings.setGraphPfxPassword(domain.getGraphPfxPassword());
        settings.setGraphPfxCert(domain.getGraphPfxCert());
    }

    private void clearGraphCredentials(InboundEmailSettings settings) {
        settings.setProtocol(null);
        settings.setPassword(null);
        // Accept-unregistered and certificate auth are reset to false, not null.
        settings.setAcceptUnregistered(false);
        settings.setSharepointUrl(null);
        settings.setGraphUrl(null);
        settings.setGraphTenant(null);
        settings.setGraphClientId(null);
        settings.setGraphCertificateAuth(false);
        settings.setGraphPfxPassword(null);
        settings.setGraphPfxCert(null);
    }
}
