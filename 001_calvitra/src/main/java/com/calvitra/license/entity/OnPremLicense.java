package com.calvitra.license.entity;

import java.time.LocalDate;
import java.util.HashMap;

import lombok.Getter;
import lombok.Setter;

/**
 * Represents the On-premise deployment license.
 */
@Setter
@Getter
public class OnPremLicense extends License {

    /**
     * Map of the Perpetual license files and respective number of users.
     */
    private HashMap<String, Integer> perpetualFiles;

    public OnPremLicense() {
    }

    /**
     * Licensing scheme constructor.
     * 
     * @param licenseType   license type
     * @param expiryDate    expiry date
     * @param numberOfUsers number of users
     */
    public OnPremLicense(
            LicenseType licenseType,
            LocalDate expiryDate,
            Short numberOfUsers) {

        setLicenseType(licenseType);
        setExpiryDate(expiryDate);
        setNumberOfUsers(numberOfUsers);
    }

    /**
     * Licensing scheme constructor.
     * 
     * @param fileName      name of perpetual file
     * @param numberOfUsers number of users
     */
    public OnPremLicense(String fileName, Short numberOfUsers) {

        // Sets the subscription type but no expiry date, so the expiry checks in License need
        // setExpiryDate first. A null numberOfUsers throws when it is unboxed.
        setNumberOfUsers(numberOfUsers);
        setLicenseType(LicenseType.DOCS_SUBSCRIPTION);
        perpetualFiles = new HashMap<>();
        perpetualFiles.put(fileName, (int) numberOfUsers);
    }

    /**
     * Adds perpetual license file to the list of additional perpetual license
     * files.
     * 
     * @param fileName  name of perpetual file
     * @param userCount user count
     */
    public void addPerpetualFile(String fileName, int userCount) {
        // The map starts as null after the no-argument constructor, so it is created on first use.
        if (perpetualFiles == null) {
            perpetualFiles = new HashMap<>();
        }
        // A file name that is already present has its user count overwritten.
        perpetualFiles.put(fileName, userCount);
    }
}
