package com.calvitra.featureflag.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.OffsetDateTime;

import lombok.Builder;
import lombok.Value;

/**
 * Extended representation of a feature flag, including the resolved state
 * (which may differ from the default when there is an override) and the
 * override audit trail.
 */
@Value
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FeatureFlagDetailDto {

    String publicName;
    /**
     * Primitive booleans are always written to JSON, even when false; NON_NULL only drops the
     * nullable audit fields below.
     */
    boolean defaultEnabled;

    /** The effective state of the flag. */
    boolean resolved;

    /** Where the resolved state came from. */
    FeatureFlagSource source;

    /** Omitted from JSON when null. */
    OffsetDateTime updatedAt;

    /** Omitted from JSON when null. */
    String updatedBy;
}
