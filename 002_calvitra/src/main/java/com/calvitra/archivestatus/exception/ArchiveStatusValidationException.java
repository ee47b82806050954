/*
 * Checked exception carrying whichever error code the caller passes, with a details string used as
 * its message.
 */
package com.calvitra.archivestatus.exception;

import lombok.Getter;

@Getter
public class ArchiveStatusValidationException extends Exception {

    private final ArchiveStatusErrorCode errorCode;

    public ArchiveStatusValidationException(ArchiveStatusErrorCode errorCode, String details) {
        super(details);
        this.errorCode = errorCode;
    }
}
