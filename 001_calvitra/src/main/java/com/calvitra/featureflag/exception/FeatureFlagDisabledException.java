/*
 * Unchecked exception for a disabled feature, which Spring answers with HTTP 404 through the
 * status annotation.
 */
package com.calvitra.featureflag.exception;

import com.calvitra.featureflag.FeatureFlag;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class FeatureFlagDisabledException extends RuntimeException {
    public FeatureFlagDisabledException(FeatureFlag flag) {
        // The message names the flag by its public name.
        super("Feature is not enabled: " + flag.getPublicName());
    }
}
