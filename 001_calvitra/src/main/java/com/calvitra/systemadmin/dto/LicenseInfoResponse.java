package com.calvitra.systemadmin.dto;

import com.calvitra.license.entity.CloudLicense;
import com.calvitra.license.entity.OnPremLicense;

import java.time.format.DateTimeFormatter;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LicenseInfoResponse {
    private int licenseCount;
    private int licensedUsers;
    private int unusedReservedLicenses;
    private int unusedLicenses;
    private int multiWorkspaceUsers;
    private String expiryDate;

    /**
     * Constructor for an on-prem license.
     * The licensed users are the license count minus the unused and the unused reserved licenses.
     * The expiry date is formatted into a human-readable form, or set to Never if there is no expiry date.
     */
    public LicenseInfoResponse(OnPremLicense onPremLicense, int unusedLicenses, int unusedReservedLicenses, int multiWorkspaceUsers) {
        this.licenseCount = onPremLicense.getLicenseCount();
        // For example, 100 licenses with 20 unused and 5 unused reserved gives 75 licensed users.
        this.licensedUsers = onPremLicense.getLicenseCount() - (unusedLicenses + unusedReservedLicenses);
        this.unusedLicenses = unusedLicenses;
        this.unusedReservedLicenses = unusedReservedLicenses;
        this.multiWorkspaceUsers = multiWorkspaceUsers;

        // The month text comes from the JVM default locale. A null expiry shows as "Never" instead
        // of failing.
        this.expiryDate = onPremLicense.getExpiryDate() != null ?
                onPremLicense.getExpiryDate().format(DateTimeFormatter.ofPattern("dd / MMM / yyyy"))
                : "Never";
    }

    /**
     * Constructor for a cloud license.
     * The licensed users are the license count minus the remaining licenses.
     * The expiry date is formatted into a human-readable form, or set to Never if there is no expiry date.
     */
    public LicenseInfoResponse(CloudLicense cloudLicense, int remainingLicenses) {
        // A cloud license has no reserved count. unusedReservedLicenses keeps its default 0, and
        // multiWorkspaceUsers is set to 0 explicitly.
        this.licenseCount = cloudLicense.getLicenseCount();
        // For example, 50 licenses with 12 remaining gives 38 licensed users.
        this.licensedUsers = cloudLicense.getLicenseCount() - remainingLicenses;
        this.unusedLicenses = remainingLicenses;

        this.multiWorkspaceUsers = 0;

        this.expiryDate = cloudLicense.getExpiryDate() != null ?
                cloudLicense.getExpiryDate().format(DateTimeFormatter.ofPattern("dd / MMM / yyyy"))
                : "Never";
    }
}
