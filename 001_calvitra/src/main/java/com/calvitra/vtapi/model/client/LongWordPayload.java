package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A long-word entry: the {@code [start, end)} offsets locating the word within its
 * paragraph plus the word itself as {@code text}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record LongWordPayload(int start, int end, String text) {
}
