/*
 * Request body for setting an override; enabled is declared @NotNull for bean validation.
 */
package com.calvitra.featureflag.dto;

import jakarta.validation.constraints.NotNull;

public record FeatureFlagOverrideRequest(
        @NotNull Boolean enabled
) {}
