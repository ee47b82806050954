/*
 * Reads an on-premise license file into a CalviTraLicense and counts the user seats it grants.
 * getCalviTraLicense copies the bundled public key to a temp file and hands it, with the license
 * file, to VTLicenseReader. It then converts the file that reader returns, and deletes both temp
 * files in its finally block. countLicensesInFile builds on it, so a read failure shows up there
 * as a null license and a count of zero.
 */
package com.calvitra.license.service;

import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.license.converter.OnPremiseLicenseConverterService;
import com.calvitra.license.entity.CalviTraLicense;
import com.calvitra.licensereader.VTLicenseReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Date;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * Active only in on-premise mode. The FIPS flag comes from calvitra.fips.enable and defaults
 * to false when the property is absent.
 */
@Slf4j
@Service
@Conditional(OnPremiseModeCondition.class)
public class LicenseFileReader {

    /**
     * Classpath resource name of the public key. When it is absent, getPublicKeyFile throws
     * FileNotFoundException, and getCalviTraLicense turns that into a null result.
     */
    private static final String PUBLIC_FIPS_KEY = "public-fips.key";
    private final VTLicenseReader vtLicenseReader;

    @Autowired
    private OnPremiseLicenseConverterService onPremiseLicenseConverterService;


    public LicenseFileReader(Environment environment) {
        vtLicenseReader = new VTLicenseReader(environment.getProperty("calvitra.fips.enable",Boolean.class, false));
    }

    /**
     * Returns the subscription's users value only while the subscription is unexpired. A null
     * license, subscription or users value gives 0. Example: users "25" with no expiry gives 25;
     * the same with an expiry at or before now gives 0. Non-numeric users or expiry strings throw
     * NumberFormatException to the caller.
     */
    public int countLicensesInFile(File licenseFile) {
        int fileLicenseCount = 0;
        CalviTraLicense calviTraLicense = getCalviTraLicense(licenseFile);
        if (calviTraLicense != null && calviTraLicense.getSubscriptionLicense() != null) {
            int numUsers = getNumUsers(calviTraLicense.getSubscriptionLicense().getUsers());

            String expiryStr = calviTraLicense.getSubscriptionLicense().getExpiry();
            // The expiry is read as epoch milliseconds, and a missing expiry is treated as never
            // expiring.
            Date expiry = expiryStr == null ? null : new Date(Long.parseLong(expiryStr));
            if(expiry == null || expiry.getTime() > Calendar.getInstance().getTimeInMillis()) {
                fileLicenseCount += numUsers;
            }
        }
        return fileLicenseCount;
    }

    private static int getNumUsers(String userString) {
        return userString == null ? 0 : Integer.parseInt(userString);
    }

    /**
     * Returns null rather than throwing when the reader returns no file or any step fails, logging
     * the failure at info level.
     */
    public CalviTraLicense getCalviTraLicense(File licenseFile) {
        File decryptedJsonFile = null;
        File publicKeyFile = null;
        try {
            publicKeyFile = getPublicKeyFile();
            Optional<File> decryptedJson = vtLicenseReader.getLicenseFile(licenseFile.getAbsoluteFile(), publicKeyFile);
            if (decryptedJson.isPresent()) {
                decryptedJsonFile = decryptedJson.get();
                return onPremiseLicenseConverterService.fromXml(decryptedJsonFile);
            }
            return null;
        } catch (Exception e) {
            log.info("Not a FIPS license: {}", e.getMessage());
            return null;
        } finally {
            if (decryptedJsonFile != null) {
                try {
                    Files.deleteIfExists(decryptedJsonFile.toPath());
                } catch (Exception e) {
                    log.warn("Failed to delete decrypted temp license file {}: {}", decryptedJsonFile, e.getMessage());
                }
            }
            if (publicKeyFile != null) {
                try {
                    Files.deleteIfExists(publicKeyFile.toPath());
                } catch (Exception e) {
                    log.warn("Failed to delete public key file {}: {}", publicKeyFile, e.getMessage());
                }
            }
        }
    }

    private File getPublicKeyFile() throws IOException {
        ClassLoader classLoader = getClass().getClassLoader();
        try (InputStream resource = classLoader.getResourceAsStream(PUBLIC_FIPS_KEY)) {
            if (resource == null) {
                throw new FileNotFoundException("Public key file not found");
            }
            try {
                // createTempFile already creates an empty file under a fresh name, so the copy
                // needs REPLACE_EXISTING; without it the copy would fail with
                // FileAlreadyExistsException.
                Path tempFile = Files.createTempFile("public", ".key");
                Files.copy(resource, tempFile, StandardCopyOption.REPLACE_EXISTING);
                return tempFile.toFile();
            } catch (Exception e) {
                throw new IOException("Failed to access the public key file", e);
            }
        }
    }

}
