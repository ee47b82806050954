package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.SystemAiFeatureToggle;
import com.calvitra.documentstore.db.tables.records.SystemAiFeatureToggleRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * DAO for feature toggles, keyed by the feature name string instead of a numeric id.
 */
@SuppressWarnings({"all","unchecked","rawtypes","this-escape"})
public class SystemAiFeatureToggleDao extends DAOImpl<SystemAiFeatureToggleRecord, SystemAiFeatureToggle, String> {

    /**
     * Create a new SystemAiFeatureToggleDao without any configuration
     */
    public SystemAiFeatureToggleDao() {
        // Queries need a Configuration set with setConfiguration before they run.
        super(com.calvitra.documentstore.db.tables.SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE,
                SystemAiFeatureToggle.class);
    }

    /**
     * Create a new SystemAiFeatureToggleDao with an attached configuration
     */
    public SystemAiFeatureToggleDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE,
                SystemAiFeatureToggle.class, configuration);
    }

    // The feature name is the key DAOImpl uses to find a pojo's row. Changing it on a pojo points
    // later updates or deletes at a different row.
    @Override
    public String getId(SystemAiFeatureToggle object) {
        return object.getFeature();
    }

    /**
     * Fetch records that have <code>feature BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiFeatureToggle> fetchRangeOfFeature(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE.FEATURE,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>feature IN (values)</code>
     */
    public List<SystemAiFeatureToggle> fetchByFeature(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE.FEATURE,
                values);
    }

    /**
     * Fetch a unique record that has <code>feature = value</code>
     */
    public SystemAiFeatureToggle fetchOneByFeature(String value) {
        // Returns null for an unknown feature name. The key allows at most one row.
        return fetchOne(com.calvitra.documentstore.db.tables.SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE.FEATURE,
                value);
    }

    /**
     * Fetch a unique record that has <code>feature = value</code>
     */
    public Optional<SystemAiFeatureToggle> fetchOptionalByFeature(String value) {
        // Empty for an unknown feature, which lets callers pick their own default.
        return fetchOptional(com.calvitra.documentstore.db.tables.SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE.FEATURE,
                value);
    }

    /**
     * Fetch records that have <code>enabled BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiFeatureToggle> fetchRangeOfEnabled(Boolean lowerInclusive, Boolean upperInclusive) {
        // Booleans order false before true. Bounds false and true match every row whose enabled is
        // not null, and bounds true and true match only enabled toggles.
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE.ENABLED,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>enabled IN (values)</code>
     */
    public List<SystemAiFeatureToggle> fetchByEnabled(Boolean... values) {
        // Rows with enabled NULL never match, even when null is among the values.
        return fetch(com.calvitra.documentstore.db.tables.SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE.ENABLED,
                values);
    }

    /**
     * Fetch records that have <code>updated_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiFeatureToggle> fetchRangeOfUpdatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Both ends are inclusive and compared without a time zone.
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE.UPDATED_AT,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_at IN (values)</code>
     */
    public List<SystemAiFeatureToggle> fetchByUpdatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE.UPDATED_AT,
                values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiFeatureToggle> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        // Bounds compare by collation, so an upper bound of "b" excludes "bob".
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE.UPDATED_BY,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<SystemAiFeatureToggle> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SystemAiFeatureToggle.SYSTEM_AI_FEATURE_TOGGLE.UPDATED_BY,
                values);
    }
}
