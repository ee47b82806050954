package com.calvitra.archivestatus.dto;

import com.calvitra.archivestatus.exception.ArchiveStatusErrorCode;

/**
 * The body returned when an archive status is refused or not found: the code and the message.
 */
public record ArchiveStatusErrorResponse(String errorCode, String message) {

    public static ArchiveStatusErrorResponse from(ArchiveStatusErrorCode code, String message) {
        return new ArchiveStatusErrorResponse(code.getCode(), message);
    }
}
