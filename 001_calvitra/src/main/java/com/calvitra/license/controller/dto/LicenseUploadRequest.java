package com.calvitra.license.controller.dto;

import org.springframework.web.multipart.MultipartFile;

/**
 * Container for content uploaded by end user during license file upload.
 */
public class LicenseUploadRequest {
    /**
     * Uploaded file.
     */
    private MultipartFile uploadedLicense;
    /**
     * Checks if the request was made from deployment wizard.
     */
    private boolean isDeploymentWizard;

    public MultipartFile getUploadedLicense() {
        return uploadedLicense;
    }

    public void setUploadedLicense(MultipartFile uploadedLicense) {
        this.uploadedLicense = uploadedLicense;
    }

    public boolean isDeploymentWizard() {
        return isDeploymentWizard;
    }

    /**
     * The boolean field is exposed as the bean property deploymentWizard, so request binding uses
     * that name, not isDeploymentWizard.
     */
    public void setDeploymentWizard(boolean deploymentWizard) {
        isDeploymentWizard = deploymentWizard;
    }
}
