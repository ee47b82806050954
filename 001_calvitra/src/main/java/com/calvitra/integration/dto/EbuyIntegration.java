/*
 * Mutable value object holding integration settings and send status, with generated builder,
 * accessors, equals and hashCode.
 */
package com.calvitra.integration.dto;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class EbuyIntegration {
    /**
     * Boxed Boolean, so it stays null unless the builder sets it.
     */
    private Boolean enabled;
    private String adminEmail;
    private String genEmail;
    private Boolean inProgress;
    private String pollingStatusMessage;
    private Boolean failedToSend;
    private String failedMessage;
}
