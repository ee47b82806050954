package com.calvitra.license.entity;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import lombok.Getter;
import lombok.Setter;

/**
 * Generic conceptual representation of license information: the number of
 * users that can be authenticated under the license and its expiry date.
 */
@Setter
@Getter
public abstract class License implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * License database id.
     */
    private Integer id;
    /**
     * Number of licenses (users).
     */
    private short numberOfUsers;
    /**
     * License expiry date.
     */
    private LocalDate expiryDate;

    /**
     * Type of the license.
     */
    private LicenseType licenseType;

    /**
     * Get the number of licenses.
     *
     * @return number of licenses.
     */
    public int getLicenseCount() {
        // Widens the stored short, so the count never exceeds 32767.
        return getNumberOfUsers();
    }

    /**
     * Check if the license has expired or not.
     * 
     * @return true if no license type is set, or a subscription or trial license
     *         has expired.
     */
    public boolean hasLicenseExpired() {
        // A license with no type is treated as expired.
        if (getLicenseType() == null) {
            return true;
        }

        if (isSubscription(getLicenseType()) || isTrial(getLicenseType())) {
            // Subscription and trial types require a non-null expiry date. The license is still
            // valid on the expiry day itself and counts as expired only from the next day.
            return getExpiryDate().isBefore(LocalDate.now());
        }
        // Other license types never expire
        return false;
    }

    /**
     * Measures the number of days to the expiry of the license.
     *
     * @return number of days to license expiry; 0 if the license type has no
     *         expiry
     */
    public int getDaysToLicenseExpiry() {

        int daysToGo = 0;

        if (getLicenseType() == null) {
            return 0;
        }

        if (isSubscription(getLicenseType()) || isTrial(getLicenseType())) {
            // Goes negative once the date has passed; for example, two days after expiry this
            // gives -2. On the expiry day it is 0.
            daysToGo = (int) ChronoUnit.DAYS.between(LocalDate.now(), getExpiryDate());
        }
        return daysToGo;
    }

    /**
     * Returns a formatted String representation of the expiry date. Format: {@code
     * dd MMM yyyy}.
     *
     * @return A String of date in format dd MMM yyyy.
     */
    public String getFormattedExpiryDate() {

        // The month abbreviation follows the JVM default locale. A null expiry date throws
        // NullPointerException.
        return getExpiryDate().format(DateTimeFormatter.ofPattern("dd MMM yyyy"));
    }

    /**
     * Checks if this license corresponds to trial license.
     * 
     * @param licenseType license type to check
     * @return true if this license is trial
     */
    public static boolean isTrial(LicenseType licenseType) {
        return LicenseType.DOCS_TRIAL.equals(licenseType);
    }

    /**
     * Checks if this license corresponds to subscription license.
     * 
     * @param licenseType license type to check
     * @return true if this license is subscription
     */
    public static boolean isSubscription(LicenseType licenseType) {
        return LicenseType.DOCS_SUBSCRIPTION.equals(licenseType);
    }

    /**
     * Checks if this license corresponds to internal license.
     * 
     * @param licenseType license type to check
     * @return true if this license is internal
     */
    public static boolean isInternal(LicenseType licenseType) {
        return LicenseType.DOCS_INTERNAL.equals(licenseType);
    }
}
