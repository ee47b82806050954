package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * JSON body of an API error response; {@code errorMessage} carries the reason.
 * Unknown properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ApiErrorPayload(String errorMessage) {
}
