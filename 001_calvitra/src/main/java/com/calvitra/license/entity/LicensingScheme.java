package com.calvitra.license.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Describes various licensing schemes.
 */
@Getter
@AllArgsConstructor
public enum LicensingScheme {
    /**
     * Cloud installs of the system.
     */
    CLOUD_LICENSING("CLOUD_LICENSING"),
    /**
     * On-premise deployments of the system.
     */
    ON_PREM_LICENSING("DEPLOYMENT_LICENSING");

    /**
     * ON_PREM_LICENSING carries the text "DEPLOYMENT_LICENSING", which is what fromString accepts
     * and toString returns.
     */
    private final String licensingSchemeName;

    /**
     * Converts the string representation of the licensing scheme.
     * 
     * @param text text representation of the scheme
     * @return license scheme ({@link LicensingScheme}).
     * @throws IllegalArgumentException if text is not known.
     */
    public static LicensingScheme fromString(String text) {
        if (text != null) {
            for (LicensingScheme ls : LicensingScheme.values()) {
                // Matching is case-insensitive on the stored text, not on the constant name.
                if (text.equalsIgnoreCase(ls.licensingSchemeName)) {
                    return ls;
                }
            }
        }
        throw new IllegalArgumentException(
                "LicensingScheme enum: no constant with " + text + " found");
    }

    @Override
    public String toString() {
        return getLicensingSchemeName();
    }
}
