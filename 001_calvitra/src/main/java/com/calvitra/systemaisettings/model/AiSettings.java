package com.calvitra.systemaisettings.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface AiSettings {
    @JsonIgnore
    AiFramework getFrameworkType();

    String getModel();

    /**
     * Validate the settings for this framework.
     * This method checks both required fields and field formats/values.
     * The default implementation does nothing (no validation).
     *
     * @throws IllegalArgumentException if validation fails
     */
    @JsonIgnore
    default void validate() {
    }

    /**
     * Test if these settings can successfully connect to the AI framework.
     * Framework-specific validation will occur by small test request: tests connectivity (endpoint is correct, etc).
     * @throws org.springframework.web.server.ResponseStatusException if validation or connection fails
     */
    @JsonIgnore
    void testSettings();

    /**
     * Checks if these AI settings are valid.
     * This is equivalent to calling {@link #validate()} and catching exceptions.
     *
     * @return true if settings are valid, false otherwise
     */
    @JsonIgnore
    default boolean isValid() {
        try {
            validate();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
