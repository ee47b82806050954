/*
 * Checked exception whose code is fixed to STATUS_IN_USE, with the caller's details as its
 * message.
 */
package com.calvitra.archivestatus.exception;

import lombok.Getter;

@Getter
public class ArchiveStatusInUseException extends Exception {

    private final ArchiveStatusErrorCode errorCode = ArchiveStatusErrorCode.STATUS_IN_USE;

    public ArchiveStatusInUseException(String details) {
        super(details);
    }
}
