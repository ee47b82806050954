/*
 * Reads and writes the feature flag override table through jOOQ, with public name as the key.
 * findAll loads every row into a map keyed by name, upsert inserts or replaces one override along
 * with who changed it and when, and delete removes one override row.
 */
package com.calvitra.featureflag.repository;

import static com.calvitra.documentstore.db.tables.FeatureFlagOverrides.FEATURE_FLAG_OVERRIDES;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@RequiredArgsConstructor
@Slf4j
public class FeatureFlagOverrideRepository {

    private final DSLContext dslContext;

    /**
     * Builds a new mutable map on each call and returns it empty when the table has no rows.
     */
    public Map<String, FeatureFlagOverrideRecord> findAll() {
        Map<String, FeatureFlagOverrideRecord> result = new HashMap<>();
        dslContext.selectFrom(FEATURE_FLAG_OVERRIDES)
                .fetch()
                .forEach(r -> result.put(
                        r.getPublicName(),
                        new FeatureFlagOverrideRecord(
                                r.getPublicName(),
                                Boolean.TRUE.equals(r.getEnabled()),
                                r.getUpdatedAt(),
                                r.getUpdatedBy()
                        )
                ));
        return result;
    }

    @Transactional
    public void upsert(String publicName, boolean enabled, String updatedBy) {
        dslContext.insertInto(FEATURE_FLAG_OVERRIDES)
                .set(FEATURE_FLAG_OVERRIDES.PUBLIC_NAME, publicName)
                .set(FEATURE_FLAG_OVERRIDES.ENABLED, enabled)
                .set(FEATURE_FLAG_OVERRIDES.UPDATED_AT, OffsetDateTime.now())
                .set(FEATURE_FLAG_OVERRIDES.UPDATED_BY, updatedBy)
                .onConflict(FEATURE_FLAG_OVERRIDES.PUBLIC_NAME)
                .doUpdate()
                .set(FEATURE_FLAG_OVERRIDES.ENABLED, enabled)
                .set(FEATURE_FLAG_OVERRIDES.UPDATED_AT, OffsetDateTime.now())
                .set(FEATURE_FLAG_OVERRIDES.UPDATED_BY, updatedBy)
                .execute();
    }

    @Transactional
    public void delete(String publicName) {
        // Deleting a name that has no row affects nothing and raises no error.
        dslContext.deleteFrom(FEATURE_FLAG_OVERRIDES)
                .where(FEATURE_FLAG_OVERRIDES.PUBLIC_NAME.eq(publicName))
                .execute();
    }
}
