/*
 * Unchecked error for a bad cloud-usage request, annotated so Spring answers 400 where no handler
 * catches it first.
 */
package com.calvitra.cloudusage.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.BAD_REQUEST)
public class InvalidCloudUsageRequestException extends RuntimeException {
    public InvalidCloudUsageRequestException(String message) {
        super(message);
    }
}
