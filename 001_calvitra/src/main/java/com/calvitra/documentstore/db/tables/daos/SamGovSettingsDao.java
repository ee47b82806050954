package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.SamGovSettings;
import com.calvitra.documentstore.db.tables.records.SamGovSettingsRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Suppresses every compiler warning for the whole class, so anything added here will not be
 * flagged either.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class SamGovSettingsDao extends DAOImpl<SamGovSettingsRecord, SamGovSettings, Long> {

    /**
     * Create a new SamGovSettingsDao without any configuration
     */
    public SamGovSettingsDao() {
        // Leaves the DAO detached: a Configuration must be set with setConfiguration before any
        // fetch, insert, update or delete, because every query runs through it.
        super(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS, SamGovSettings.class);
    }

    /**
     * Create a new SamGovSettingsDao with an attached configuration
     */
    public SamGovSettingsDao(Configuration configuration) {
        // Ready to query at once, against whatever connection and dialect this configuration
        // carries.
        super(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS, SamGovSettings.class, configuration);
    }

    // DAOImpl uses this key for its id-based operations such as delete and exists, so it must
    // return the primary key; a pojo whose id is still null matches no row that way.
    @Override
    public Long getId(SamGovSettings object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<SamGovSettings> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // Both bounds are inclusive and BETWEEN is not symmetric: (5, 10) returns ids 5 through
        // 10, while (10, 5) returns nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<SamGovSettings> fetchById(Long... values) {
        // No values gives an empty list; a null among the values matches no row, since IN compares
        // with equality.
        return fetch(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public SamGovSettings fetchOneById(Long value) {
        // Returns null when nothing matches; more than one match raises TooManyRowsException,
        // which relies on id being unique.
        return fetchOne(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<SamGovSettings> fetchOptionalById(Long value) {
        // Same lookup as fetchOneById, but an empty Optional replaces the null result.
        return fetchOptional(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SamGovSettings> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<SamGovSettings> fetchByWorkspaceId(Integer... values) {
        // There is no single-row lookup by workspace_id, so callers must be ready for a list of
        // any length.
        return fetch(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>settings BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SamGovSettings> fetchRangeOfSettings(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.SETTINGS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>settings IN (values)</code>
     */
    public List<SamGovSettings> fetchBySettings(JSONB... values) {
        // Matches the whole stored document by equality, not a key inside it; JSONB equality
        // ignores key order and whitespace.
        return fetch(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.SETTINGS, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SamGovSettings> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime carries no zone, so bounds compare as stored wall-clock values; with an
        // inclusive upper bound, (day 00:00, next day 00:00) also picks up rows stamped exactly at
        // the next midnight.
        return fetchRange(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<SamGovSettings> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>updated_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SamGovSettings> fetchRangeOfUpdatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_at IN (values)</code>
     */
    public List<SamGovSettings> fetchByUpdatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.UPDATED_AT, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SamGovSettings> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<SamGovSettings> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SamGovSettings> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<SamGovSettings> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SamGovSettings.SAM_GOV_SETTINGS.UPDATED_BY, values);
    }
}
