package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.FindATenderSettings;
import com.calvitra.documentstore.db.tables.records.FindATenderSettingsRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Maps rows of find_a_tender_settings to FindATenderSettings pojos. The Long type argument is the
 * primary key type that the inherited findById, existsById and deleteById methods take.
 */
public class FindATenderSettingsDao extends DAOImpl<FindATenderSettingsRecord, FindATenderSettings, Long> {

    /**
     * Create a new FindATenderSettingsDao without any configuration
     */
    public FindATenderSettingsDao() {
        // No configuration is attached here, so one must be set with setConfiguration before any
        // query runs through this DAO.
        super(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS, FindATenderSettings.class);
    }

    /**
     * Create a new FindATenderSettingsDao with an attached configuration
     */
    public FindATenderSettingsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS, FindATenderSettings.class, configuration);
    }

    /**
     * DAOImpl uses this key to find the row when a pojo is updated or deleted, so it must return
     * the id column value.
     */
    @Override
    public Long getId(FindATenderSettings object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<FindATenderSettings> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // Both bounds are inclusive. A null bound drops that side of the test, so
        // fetchRangeOfId(null, 10L) returns every id up to 10. A lower bound above the upper
        // bound, as in (5L, 3L), returns an empty list.
        return fetchRange(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<FindATenderSettings> fetchById(Long... values) {
        // An empty argument list matches no row and returns an empty list.
        return fetch(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public FindATenderSettings fetchOneById(Long value) {
        // Returns null when no row matches. Since id is the key, at most one row can match.
        return fetchOne(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<FindATenderSettings> fetchOptionalById(Long value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<FindATenderSettings> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<FindATenderSettings> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>settings BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<FindATenderSettings> fetchRangeOfSettings(JSONB lowerInclusive, JSONB upperInclusive) {
        // Ordering and equality of settings follow the database's jsonb rules, not the text of the
        // values.
        return fetchRange(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.SETTINGS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>settings IN (values)</code>
     */
    public List<FindATenderSettings> fetchBySettings(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.SETTINGS, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<FindATenderSettings> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Both ends are inclusive. A row stamped exactly at a shared boundary falls into both of
        // two back-to-back windows.
        return fetchRange(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<FindATenderSettings> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>updated_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<FindATenderSettings> fetchRangeOfUpdatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_at IN (values)</code>
     */
    public List<FindATenderSettings> fetchByUpdatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.UPDATED_AT, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<FindATenderSettings> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<FindATenderSettings> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<FindATenderSettings> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<FindATenderSettings> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.FindATenderSettings.FIND_A_TENDER_SETTINGS.UPDATED_BY, values);
    }
}
