package com.calvitra.featureflag.dto;

/**
 * Tells callers whether resolved came from an override or the default.
 */
public enum FeatureFlagSource {
    /** Explicit override in the feature_flag_overrides table. */
    OVERRIDE,
    /** No override; using the default. */
    DEFAULT
}
