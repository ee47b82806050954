/*
 * Reads and writes on/off switches for AI features, keyed by feature name. findAll loads every row
 * into a map, while upsert writes one feature at a time, stamping who changed it and when, then
 * logs the change.
 */
package com.calvitra.systemaisettings.repository;

import com.calvitra.documentstore.db.Tables;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@AllArgsConstructor
@Slf4j
public class SystemAiFeatureToggleRepository {

    private final DSLContext dslContext;

    /**
     * Returns all feature toggles as a feature-name → enabled map.
     * Features not present in the DB are absent from the map.
     */
    public Map<String, Boolean> findAll() {
        Map<String, Boolean> result = new HashMap<>();
        dslContext.selectFrom(Tables.SYSTEM_AI_FEATURE_TOGGLE).fetch()
                .forEach(r -> result.put(r.getFeature(), Boolean.TRUE.equals(r.getEnabled())));
        return result;
    }

    /**
     * Inserts or updates a feature toggle row.
     */
    @Transactional
    public void upsert(String feature, boolean enabled, String updatedBy) {
        // One timestamp serves both the insert and the conflict-update branch, so a new row and an
        // updated one get the same updated-at value.
        LocalDateTime now = LocalDateTime.now();
        dslContext.insertInto(Tables.SYSTEM_AI_FEATURE_TOGGLE)
                .set(Tables.SYSTEM_AI_FEATURE_TOGGLE.FEATURE, feature)
                .set(Tables.SYSTEM_AI_FEATURE_TOGGLE.ENABLED, enabled)
                .set(Tables.SYSTEM_AI_FEATURE_TOGGLE.UPDATED_AT, now)
                .set(Tables.SYSTEM_AI_FEATURE_TOGGLE.UPDATED_BY, updatedBy)
                .onConflict(Tables.SYSTEM_AI_FEATURE_TOGGLE.FEATURE)
                .doUpdate()
                .set(Tables.SYSTEM_AI_FEATURE_TOGGLE.ENABLED, enabled)
                .set(Tables.SYSTEM_AI_FEATURE_TOGGLE.UPDATED_AT, now)
                .set(Tables.SYSTEM_AI_FEATURE_TOGGLE.UPDATED_BY, updatedBy)
                .execute();
        log.info("AI feature toggle set: feature={}, enabled={}, updatedBy={}", feature, enabled, updatedBy);
    }
}
