/*
 * Checked exception whose code is always ARCHIVE_STATUS_NOT_FOUND; the details string becomes the
 * exception message.
 */
package com.calvitra.archivestatus.exception;

import lombok.Getter;

@Getter
public class ArchiveStatusNotFoundException extends Exception {

    private final ArchiveStatusErrorCode errorCode = ArchiveStatusErrorCode.ARCHIVE_STATUS_NOT_FOUND;

    public ArchiveStatusNotFoundException(String details) {
        super(details);
    }
}
