/*
 * Checks report names in two separate steps that callers invoke on their own. validateFormat
 * throws a coded exception for a null, blank, over-long or badly charactered name.
 * rejectIfDuplicate turns a caller-supplied existence flag into the duplicate error. The class
 * holds no state, so the existence check itself is done by the caller and only its boolean result
 * arrives here.
 */
package com.calvitra.nextgen.service.validation;

import com.calvitra.nextgen.exception.ReportNameErrorCode;
import com.calvitra.nextgen.exception.ReportNameValidationException;

import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

@Component
public class ReportNameValidator {

    /**
     * Allows word characters, space, ampersand, parentheses, plus, hyphen and dot, one or more of
     * them, matched against the whole trimmed name.
     */
    private static final Pattern ALLOWED_CHARACTERS = Pattern.compile("[\\w &()+\\-.]+");
    public static final int MAX_LENGTH = 255;

    public void validateFormat(final String name) throws ReportNameValidationException {
        if (name == null || name.trim().isEmpty()) {
            throw new ReportNameValidationException(ReportNameErrorCode.NAME_EMPTY);
        }
        // Length and character checks both use the trimmed form, so surrounding spaces neither
        // count toward the 255 limit nor have to match the pattern.
        final String trimmed = name.trim();
        if (trimmed.length() > MAX_LENGTH) {
            throw new ReportNameValidationException(ReportNameErrorCode.NAME_TOO_LONG);
        }
        if (!ALLOWED_CHARACTERS.matcher(trimmed).matches()) {
            throw new ReportNameValidationException(ReportNameErrorCode.NAME_INVALID_CHARACTERS);
        }
    }

    public void rejectIfDuplicate(final boolean alreadyExists) throws ReportNameValidationException {
        rejectIfDuplicate(alreadyExists, ReportNameErrorCode.NAME_ALREADY_EXISTS);
    }

    /**
     * Lets callers choose which error code a duplicate throws; the one-argument form uses
     * NAME_ALREADY_EXISTS.
     */
    public void rejectIfDuplicate(
            final boolean alreadyExists,
            final ReportNameErrorCode duplicateErrorCode) throws ReportNameValidationException {
        if (alreadyExists) {
            throw new ReportNameValidationException(duplicateErrorCode);
        }
    }
}
