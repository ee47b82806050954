package com.calvitra.ebuy.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A workspace's eBuy integration, stored as JSON: whether it is on, the generated address that
 * eBuy mails are forwarded to, the administrator to notify, and the state of the last polling.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class EbuySettings {

    private Boolean ebuyEnabled;
    /** Stored as genEmail, the key that the settings queries read. */
    @JsonProperty("genEmail")
    private String generatedEmail;
    private String adminEmail;
    private Boolean inProgress;
    private String pollingStatusMessage;
    private Boolean failedToSend;
    private String failedMessage;
}
