/*
 * Immutable snapshot of one stored override row: name, state and audit fields.
 */
package com.calvitra.featureflag.repository;

import java.time.OffsetDateTime;

public record FeatureFlagOverrideRecord(
        String publicName,
        boolean enabled,
        OffsetDateTime updatedAt,
        String updatedBy
) {}
