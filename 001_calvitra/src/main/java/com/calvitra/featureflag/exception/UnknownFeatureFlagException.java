/*
 * Unchecked exception for a public name with no matching flag, which Spring answers with HTTP 404.
 */
package com.calvitra.featureflag.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.NOT_FOUND)
public class UnknownFeatureFlagException extends RuntimeException {
    public UnknownFeatureFlagException(String publicName) {
        super("Unknown feature flag: " + publicName);
    }
}
