package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A hidden-verb occurrence: its {@code [start, end)} offsets, the {@code noun}
 * involved and the matched {@code text}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record HiddenVerbPayload(int start, int end, String noun, String text) {
}
