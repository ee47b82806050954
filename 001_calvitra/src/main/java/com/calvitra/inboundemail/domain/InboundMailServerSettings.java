package com.calvitra.inboundemail.domain;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The mailbox that inbound e-mail is read from: an IMAP or POP server, or a Microsoft Graph
 * mailbox signed in with a client secret (password) or a PFX certificate.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class InboundMailServerSettings {

    private Boolean enabled;
    private String protocol;
    private String serverName;
    private String mailboxUsername;
    private String password;
    private String port;
    private Boolean acceptUnregistered;
    private String sharepointUrl;
    private String graphUrl;
    private String graphTenant;
    private String graphClientId;
    private Boolean graphCertificateAuth;
    private String graphPfxPassword;
    private byte[] graphPfxCert;
    private Boolean graphPfxCertConfigured;
}
