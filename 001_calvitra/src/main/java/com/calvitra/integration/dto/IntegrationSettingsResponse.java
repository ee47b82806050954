/*
 * Groups each integration's settings into one Lombok-built response for JSON serialization.
 */
package com.calvitra.integration.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class IntegrationSettingsResponse
{
	@JsonProperty("samGov")
	private EnabledIntegration samGov;

	/**
	 * JSON key is "eBuy", not the field name.
	 */
	@JsonProperty("eBuy")
	private EbuyIntegration ebuy;

	@JsonProperty("findATender")
	private EnabledIntegration findATender;
}
