package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The Visible Thread API version information. Unknown properties are ignored, so
 * only {@code version} is captured.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ApiInfoPayload(String version) {
}
