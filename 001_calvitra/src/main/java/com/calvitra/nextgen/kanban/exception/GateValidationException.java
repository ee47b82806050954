/*
 * Unchecked exception carrying a gate error response built from a code and optional per-item
 * details, with the code's text as message.
 */
package com.calvitra.nextgen.kanban.exception;

import com.calvitra.nextgen.kanban.dto.GateErrorResponse;

import java.util.List;

import lombok.Getter;

@Getter
public class GateValidationException extends RuntimeException {

    private final transient GateErrorResponse errorResponse;

    public GateValidationException(GateErrorCode code, List<GateErrorResponse.Detail> details) {
        super(code.getUserMessage());
        this.errorResponse = GateErrorResponse.from(code, details);
    }

    /**
     * Passes null details through to GateErrorResponse.from, for failures that have no per-item
     * details to report.
     */
    public GateValidationException(GateErrorCode code) {
        this(code, null);
    }
}
