package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An adverb occurrence: its {@code [start, end)} offsets plus the matched
 * {@code text}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record AdverbPayload(int start, int end, String text) {
}
