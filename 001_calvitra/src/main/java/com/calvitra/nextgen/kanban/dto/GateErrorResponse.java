package com.calvitra.nextgen.kanban.dto;

import com.calvitra.nextgen.kanban.exception.GateErrorCode;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The body returned when a Kanban move fails its stage gate: the code, the message to show the
 * user and, for invalid answers, one detail per failing question.
 */
@Getter
@AllArgsConstructor
public class GateErrorResponse {

    private final GateErrorCode errorCode;
    private final String message;
    private final List<Detail> details;

    public static GateErrorResponse from(GateErrorCode code) {
        return from(code, null);
    }

    public static GateErrorResponse from(GateErrorCode code, List<Detail> details) {
        return new GateErrorResponse(code, code.getUserMessage(), details);
    }

    /** A question whose answer failed, and why (required or invalid). */
    public record Detail(Integer questionId, String reason) {
    }
}
