/*
 * Enumerates gate failure kinds, each holding user-facing text that the gate exceptions use both
 * as exception message and as the basis of their error responses.
 */
package com.calvitra.nextgen.kanban.exception;

import lombok.Getter;

@Getter
public enum GateErrorCode {
    GATE_INCOMPLETE("Answer all gate questions before moving."),
    SKIP_NOT_ALLOWED("This gate cannot be skipped."),
    INVALID_ANSWER("One or more answers are not valid for their question."),
    GATE_CONFIG_CHANGED("Gate questions changed. Reloading.");

    private final String userMessage;

    GateErrorCode(String userMessage) {
        this.userMessage = userMessage;
    }
}
