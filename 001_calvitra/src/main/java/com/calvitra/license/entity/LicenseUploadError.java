package com.calvitra.license.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Enumeration of errors that can occur during upload of a license file.
 */
@Getter
@AllArgsConstructor
public enum LicenseUploadError {

    /**
     * Per-license server error: upload not supported.
     */
    PER_LICENSING_SERVER("License file upload not supported on server that is licensed per account"),
    /**
     * The file contains no valid license.
     */
    NO_LICENSE_IN_FILE("The selected file does not contain any valid CalviTra licenses");

    /**
     * Fixed text for each error, reached through the generated getter.
     */
    private final String message;
}
