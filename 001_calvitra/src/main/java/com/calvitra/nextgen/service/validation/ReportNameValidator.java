/*
 * Checks report names for format and uniqueness, throwing ReportNameValidationException with a
 * distinct error code for each failure. validateFormat tests emptiness, then length, then
 * characters, so the first rule that fails picks the code. Uniqueness is decided by the caller and
 * passed in as a flag to rejectIfDuplicate.
 */
package com.calvitra.nextgen.service.validation;

import com.calvitra.nextgen.exception.ReportNameErrorCode;
import com.calvitra.nextgen.exception.ReportNameValidationException;

import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

@Component
public class ReportNameValidator {

    public static final int MAX_LENGTH = 255;

    // Letters, digits, spaces, underscores, hyphens, ampersands, parentheses, periods, and plus signs
    private static final Pattern ALLOWED_CHARACTERS =
            Pattern.compile("[\\w &()+\\-.]+");

    public void validateFormat(String reportName) throws ReportNameValidationException {
        if (reportName == null || reportName.trim().isEmpty()) {
            throw new ReportNameValidationException(ReportNameErrorCode.NAME_EMPTY);
        }

        String trimmed = reportName.trim();

        // Length is counted after trimming, so 255 characters plus surrounding spaces still pass.
        if (trimmed.length() > MAX_LENGTH) {
            throw new ReportNameValidationException(ReportNameErrorCode.NAME_TOO_LONG);
        }

        // Without Unicode flags, \w covers only ASCII letters, digits and underscore, so accented
        // letters fail here.
        if (!ALLOWED_CHARACTERS.matcher(trimmed).matches()) {
            throw new ReportNameValidationException(ReportNameErrorCode.NAME_INVALID_CHARACTERS);
        }
    }

    public void rejectIfDuplicate(boolean nameAlreadyExists) throws ReportNameValidationException {
        if (nameAlreadyExists) {
            throw new ReportNameValidationException(ReportNameErrorCode.NAME_ALREADY_EXISTS);
        }
    }

}
