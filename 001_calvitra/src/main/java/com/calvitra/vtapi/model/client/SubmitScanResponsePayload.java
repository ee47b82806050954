package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * JSON body of a successful scan submission: the assigned {@code docId}. Unknown
 * response fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record SubmitScanResponsePayload(Long docId) {
}
