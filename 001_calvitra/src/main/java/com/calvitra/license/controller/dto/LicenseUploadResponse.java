package com.calvitra.license.controller.dto;

import com.calvitra.license.entity.LicenseLimitChanges;
import com.calvitra.license.entity.LicenseUploadError;
import com.calvitra.systemadmin.dto.LicenseInfoResponse;

import java.util.Optional;

/**
 * Represents final results of processing the license file uploaded by end
 * user. Contains information regarding whether the license was successfully
 * updated as well as error messages in case the license file cannot be
 * updated.
 */
public class LicenseUploadResponse {
    /**
     * Result of the upload process: success or failure.
     */
    private boolean isSuccess;
    /**
     * Success message - related to changes in the system as a result of license
     * upload.
     */
    private String successMessage;
    /**
     * Currently valid data related to the license.
     */
    private LicenseInfoResponse licenseInfo;
    /**
     * Error message related to an unsuccessful license upload.
     */
    private LicenseUploadError error;
    /**
     * Object containing data about changes to limits imposed by the license
     * file.
     */
    private LicenseLimitChanges licenseLimitChanges;

    /**
     * The getter and setter follow the boolean bean convention, so the property is named success.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    /**
     * An unset error comes back as Optional.empty() instead of null. A successful response
     * normally leaves it unset.
     */
    public Optional<LicenseUploadError> getError() {
        return Optional.ofNullable(error);
    }

    public void setError(LicenseUploadError error) {
        this.error = error;
    }

    public LicenseLimitChanges getLicenseLimitChanges() {
        return licenseLimitChanges;
    }

    public void setLicenseLimitChanges(LicenseLimitChanges licenseLimitChanges) {
        this.licenseLimitChanges = licenseLimitChanges;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public LicenseInfoResponse getLicenseInfo() {
        return licenseInfo;
    }

    public void setLicenseInfo(LicenseInfoResponse licenseInfo) {
        this.licenseInfo = licenseInfo;
    }
}
