/*
 * Unchecked exception for a changed gate configuration; its message and its prepared error
 * response both derive from GATE_CONFIG_CHANGED, so they always agree.
 */
package com.calvitra.nextgen.kanban.exception;

import com.calvitra.nextgen.kanban.dto.GateErrorResponse;

import lombok.Getter;

@Getter
public class GateConfigConflictException extends RuntimeException {

    private final transient GateErrorResponse errorResponse;

    public GateConfigConflictException() {
        super(GateErrorCode.GATE_CONFIG_CHANGED.getUserMessage());
        this.errorResponse = GateErrorResponse.from(GateErrorCode.GATE_CONFIG_CHANGED);
    }
}
