/*
 * Holds eBuy email integration settings, mailbox connection details and Graph credentials; Lombok
 * generates accessors, equals, hashCode, toString and a builder.
 */
package com.calvitra.integration.dto;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class EbuyIntegrationWithEmail
{
	/**
	 * Boolean wrappers can be null, so an unset flag is distinct from false.
	 */
	private Boolean enabled;
	private String protocol;
	private Boolean acceptUnregistered;
	private String serverName;
	private String mailboxUsername;
	private String password;
	private String port;
	private String graphUrl;
	private String sharepointUrl;
	private String graphTenant;
	private String graphClientId;
	private Boolean graphCertificateAuth;
	private String graphPfxPassword;
	private Boolean getGraphPfxCertConfigured;
}
