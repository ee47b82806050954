package com.calvitra.integration.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;
import lombok.Data;

/**
 * Response DTO containing the enabled status of all integrations.
 * Returns a status object for each integration type (SAM.gov, eBuy, findATender).
 */
@Data
@Builder
public class IntegrationStatusResponse {

    /**
     * Without this, Jackson would name the property from the Lombok getter "getEbuy" as "ebuy";
     * this keeps the JSON key "eBuy".
     */
    private EnabledIntegration samGov;

    @JsonProperty("eBuy")
    private EnabledIntegration ebuy;

    private EnabledIntegration findATender;
}
