package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A passive-voice occurrence: its {@code [start, end)} offsets, the {@code verb}
 * and the matched {@code passivePiece}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record PassivePayload(int start, int end, String verb, String passivePiece) {
}
