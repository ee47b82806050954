package com.calvitra.license.entity;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Enumeration describing various Docs licensing types.
 */
public enum LicenseType {
    /**
     * Internal licensing for Docs.
     */
    DOCS_INTERNAL("Docs - Internal"),
    /**
     * Standard subscription licensing for Docs.
     */
    DOCS_SUBSCRIPTION("Docs - Subscription"),
    /**
     * Trial licensing for Docs.
     */
    DOCS_TRIAL("Docs - Trial"),
    /**
     * Perpetual licensing.
     */
    PERPETUAL("Perpetual");

    private final String licenseTypeName;

    LicenseType(String licenseTypeName) {
        this.licenseTypeName = licenseTypeName;
    }

    /**
     * @return license type name
     */
    @JsonValue
    public String getLicenseTypeName() {
        return licenseTypeName;
    }

    /**
     * Converts the string representation of the license type to the
     * {@link LicenseType}.
     * 
     * @param licenseTypeName licenseTypeName to find matching license type value
     * @return the corresponding {@link LicenseType} value
     * @throws IllegalArgumentException if licenseTypeName is not known.
     */
    @JsonCreator
    public static LicenseType fromLicenseTypeName(String licenseTypeName) {
        // A null name skips the loop and reaches the exception.
        if (licenseTypeName != null) {
            for (LicenseType lt : values()) {
                // Matches the display name case-insensitively, so "docs - trial" gives DOCS_TRIAL.
                // The constant name DOCS_TRIAL itself does not match.
                if (licenseTypeName.equalsIgnoreCase(lt.licenseTypeName)) {
                    return lt;
                }
            }
        }
        throw new IllegalArgumentException(
                "No constant with text " + licenseTypeName + " found");
    }

    /**
     * Returns the display name, so the text round-trips through fromLicenseTypeName and matches
     * the JSON value.
     */
    @Override
    public String toString() {

        return getLicenseTypeName();
    }
}
