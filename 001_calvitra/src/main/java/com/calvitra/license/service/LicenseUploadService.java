/*
 * Accepts an uploaded on-premise license file, checks that it grants at least one unexpired seat,
 * stores it through OnPremiseLicenseRepository and then reconciles users with the new seat count.
 * Seats are counted before the file is stored, so a file that yields zero is never saved. If used
 * and reserved seats exceed the new count, it calls UserManager to drop all reservations and
 * deactivate all users, then SessionManager to expire all sessions. The deployment-wizard path
 * skips that step. uploadLicense attaches license info and turns an unsuccessful response into a
 * LicenseException.
 */
package com.calvitra.license.service;

import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.license.controller.dto.LicenseUploadResponse;
import com.calvitra.license.entity.LicenseLimitChanges;
import com.calvitra.license.entity.LicenseUploadError;
import com.calvitra.license.entity.OnPremLicenseFile;
import com.calvitra.license.repository.OnPremiseLicenseRepository;
import com.calvitra.security.FileSecurity;
import com.calvitra.session.SessionManager;
import com.calvitra.usermanagement.UserManager;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FileUtils;
import com.calvitra.utils.SystemUtils;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
@Slf4j
@Conditional(OnPremiseModeCondition.class)
public class LicenseUploadService {

    private final OnPremiseLicenseRepository onPremiseLicenseRepository;
    private final LicenseFileReader licenseFileReader;
    private final UserManager userManager;
    private final LicenseService licenseService;
    private final SessionManager sessionManager;

    public LicenseUploadService(OnPremiseLicenseRepository onPremiseLicenseRepository, LicenseFileReader licenseFileReader,
                                UserManager userManager, LicenseService licenseService, SessionManager sessionManager) {
        this.onPremiseLicenseRepository = onPremiseLicenseRepository;
        this.licenseFileReader = licenseFileReader;
        this.userManager = userManager;
        this.licenseService = licenseService;
        this.sessionManager = sessionManager;
    }

    public LicenseUploadResponse upload(MultipartFile uploadedLicense) throws Exception {
        return upload(false, uploadedLicense);
    }

    /**
     * Returns early with an error set for cloud mode or a file with no seats. A repository failure
     * returns with success false and no error set.
     */
    public LicenseUploadResponse upload(boolean isDeploymentWizard, MultipartFile uploadedLicense) throws Exception {
        LicenseUploadResponse licenseUploadResponse = new LicenseUploadResponse();

        if (SystemUtils.isCloudMode()) {
            licenseUploadResponse.setError(LicenseUploadError.PER_LICENSING_SERVER);
            return licenseUploadResponse;
        }

        OnPremLicenseFile onPremLicenseFile = new OnPremLicenseFile();
        // The name is cleaned and checked first, so any exception from the check ends the upload
        // before the file is read or stored.
        onPremLicenseFile.setFilename(validateFilename(uploadedLicense.getOriginalFilename()));
        onPremLicenseFile.setLicense(uploadedLicense.getBytes());

        // Example: a file whose subscription has already expired counts 0 and is rejected with
        // NO_LICENSE_IN_FILE; an unreadable file also counts 0.
        int numberOfLicense = getNumberOfLicense(onPremLicenseFile);
        if(numberOfLicense <= 0) {
            licenseUploadResponse.setError(LicenseUploadError.NO_LICENSE_IN_FILE);
            return licenseUploadResponse;
        }

        licenseUploadResponse.setSuccess(uploadLicense(onPremLicenseFile));
        if(!licenseUploadResponse.isSuccess()) {
            return licenseUploadResponse;
        }

        // The wizard path stores the license but leaves users and sessions untouched and sets no
        // success message.
        if (!isDeploymentWizard) {
            LicenseLimitChanges licenseLimitChanges = setActiveUsersAndLimitsWithNewLicense(numberOfLicense);
            licenseUploadResponse.setSuccessMessage(licenseLimitChanges.getDeactivatedUsers().isEmpty()
                ? "License uploaded successfully"
                : "The license has been uploaded to the system. There are now more Licensed Users than valid user licenses, " +
                "so all users and reserved licenses have been deactivated. " +
                "Please review your workspaces to re-license the required users");
            licenseUploadResponse.setLicenseLimitChanges(licenseLimitChanges);
        }
        return licenseUploadResponse;
    }

    /**
     * Reading exceptions are logged and mapped to 0. closeFile runs whether or not reading
     * succeeded, before the same OnPremLicenseFile is passed to the repository.
     */
    private int getNumberOfLicense(OnPremLicenseFile onPremLicenseFile) {
        int numberOfLicense;
        try {
            numberOfLicense = licenseFileReader.countLicensesInFile(onPremLicenseFile.getFile());
        } catch (Exception e) {
            log.error("Error when trying to read the uploaded license: {}", CommonUtils.getStackTrace(e));
            numberOfLicense = 0;
        } finally {
            onPremLicenseFile.closeFile();
        }
        return numberOfLicense;
    }

    /**
     * Converts any repository exception into false, so upload reports the failure through the
     * response.
     */
    private boolean uploadLicense(OnPremLicenseFile onPremLicenseFile) {
        boolean licenseUploadedSuccessfully;
        try {
            onPremiseLicenseRepository.uploadLicense(onPremLicenseFile);
            licenseUploadedSuccessfully = true;
        } catch (Exception e) {
            log.error("Error when trying to upload the new license: {}", CommonUtils.getStackTrace(e));
            licenseUploadedSuccessfully = false;
        }
        return licenseUploadedSuccessfully;
    }

    private String validateFilename(String originalFilename) {
        String newFilename = FileUtils.deleteSlashes(originalFilename);
        FileSecurity.checkFilename(newFilename);
        return newFilename;
    }

    /**
     * Example: with 12 seats used or reserved and a new count of 10, reservations are dropped,
     * active users are captured and then deactivated, and sessions expire. With 10 against 10,
     * nothing changes. The list is fetched before deactivation so the response can name who lost
     * access.
     */
    private LicenseLimitChanges setActiveUsersAndLimitsWithNewLicense(int newLicenseCount) throws Exception {
        // The cast sits outside the try block, so a ClassCastException here, or any failure of the
        // count, propagates out of upload.
        int totalUsedAndReservedLicenses = (((OnPremiseLicenseService) licenseService).totalUsedAndReservedLicenses());
        LicenseLimitChanges licenseLimitChanges = new LicenseLimitChanges();
        try {
            if (totalUsedAndReservedLicenses > newLicenseCount) {
                userManager.removeAllReservedLicenses();
                licenseLimitChanges.setWorkspaceReservedLicensesDisabled(true);
                List<Map.Entry<String, String>> activeUserList = userManager.getActiveUsers();
                userManager.deActivateAllUsers();
                sessionManager.expireAllSessions();
                licenseLimitChanges.addAllDeactivatedUser(activeUserList);
            }
        } catch (Exception e) {
            log.warn("Error in license upload checking active users vs license count: {}", CommonUtils.getStackTrace(e));
        }
        return licenseLimitChanges;
    }

    /**
     * License info is fetched even for a failed upload, before the exception is thrown. When the
     * repository fails no error is set, so the fallback message is used.
     */
    public LicenseUploadResponse uploadLicense(MultipartFile uploadedLicense) throws Exception {
        LicenseUploadResponse response = upload(uploadedLicense);
        response.setLicenseInfo(licenseService.getLicenseInfo());

        Optional<LicenseUploadError> error = response.getError();
        if(!response.isSuccess()) {
            throw new LicenseException(error.isPresent() ? error.get().getMessage() : "Unexpected error occurred while uploading the license");
        }
        return response;
    }
}
