package com.calvitra.license.entity;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * Represents the cloud license object, bound to a workspace.
 */
@Getter
@Setter
public class CloudLicense extends License {

    /**
     * Id of the workspace.
     */
    private Integer workspaceId;

    public CloudLicense() {
    }

    /**
     * Cloud license constructor.
     * 
     * @param licenseType   license type
     * @param expiryDate    expiry date
     * @param numberOfUsers number of users
     */
    public CloudLicense(
            LicenseType licenseType,
            LocalDate expiryDate,
            Short numberOfUsers) {

        // numberOfUsers is unboxed into a short field, so passing null throws
        // NullPointerException.
        setLicenseType(licenseType);
        setExpiryDate(expiryDate);
        setNumberOfUsers(numberOfUsers);
    }

    /**
     * Describes the details of the license.
     */
    private String licenseDetails;

}
