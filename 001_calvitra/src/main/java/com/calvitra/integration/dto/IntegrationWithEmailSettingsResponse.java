package com.calvitra.integration.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;
import lombok.Data;

/**
 * Response DTO containing the status of all integrations.
 * Returns a status object for each integration type (SAM.gov, eBuy, findATender),
 * with the eBuy entry carrying its email settings.
 */
@Data
@Builder
public class IntegrationWithEmailSettingsResponse {

    @JsonProperty("samGov")
    private EnabledIntegration samGov;

    /**
     * Required so the JSON key is "eBuy"; the getter "getEbuy" alone would give "ebuy". The other
     * keys already match their field names.
     */
    @JsonProperty("eBuy")
    private EbuyIntegrationWithEmail ebuy;

    @JsonProperty("findATender")
    private EnabledIntegration findATender;
}
