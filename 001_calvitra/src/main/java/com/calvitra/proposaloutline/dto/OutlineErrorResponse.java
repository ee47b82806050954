package com.calvitra.proposaloutline.dto;

import com.calvitra.proposaloutline.exception.OutlineErrorCode;

/** Error body of the outline endpoints: the machine code, the user message and any details. */
public record OutlineErrorResponse(String code, String message, Object details) {

    public static OutlineErrorResponse from(OutlineErrorCode errorCode) {
        return new OutlineErrorResponse(errorCode.getCode(), errorCode.getUserMessage(), null);
    }
}
