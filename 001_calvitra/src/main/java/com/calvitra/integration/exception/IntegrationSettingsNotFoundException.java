/*
 * Unchecked exception carrying only a message, thrown when integration settings are missing.
 */
package com.calvitra.integration.exception;

public class IntegrationSettingsNotFoundException extends RuntimeException {

    public IntegrationSettingsNotFoundException(String message) {
        super(message);
    }
}
