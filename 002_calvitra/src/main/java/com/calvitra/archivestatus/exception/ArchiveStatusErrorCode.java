/*
 * Pairs each archive status failure with a code string and a message meant to be shown to users;
 * the exceptions in this package carry one of these values.
 */
package com.calvitra.archivestatus.exception;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum ArchiveStatusErrorCode {

    ARCHIVE_STATUS_NOT_FOUND("ARCHIVE_STATUS_NOT_FOUND", "That archive status no longer exists. Refresh the page and try again."),

    BLANK_NAME("BLANK_NAME", "An archive status name cannot be blank."),

    DUPLICATE_NAME("DUPLICATE_NAME", "An archive status with this name already exists."),

    STATUS_IN_USE("STATUS_IN_USE", "This archive status is recorded against archived items. Choose a replacement status to continue."),

    NO_REPLACEMENT_AVAILABLE("NO_REPLACEMENT_AVAILABLE", "Add another archive status before deleting the last one."),

    INVALID_REPLACEMENT("INVALID_REPLACEMENT", "A status cannot be reassigned to itself."),

    ARCHIVE_STATUS_REQUIRED("ARCHIVE_STATUS_REQUIRED", "Choose an archive status before this can be archived."),

    NOTE_TOO_LONG("NOTE_TOO_LONG", "The note cannot be more than 1000 characters.");

    /**
     * In every constant this string equals the constant's name, so renaming a constant leaves the
     * code clients see unchanged unless this string is edited too.
     */
    private final String code;
    private final String userMessage;
}
