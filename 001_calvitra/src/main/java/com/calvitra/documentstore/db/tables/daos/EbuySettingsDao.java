package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.EbuySettings;
import com.calvitra.documentstore.db.tables.records.EbuySettingsRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Data access for the EBUY_SETTINGS table. Unlike the documents and assignment DAOs, its key is a
 * Long id.
 */
public class EbuySettingsDao extends DAOImpl<EbuySettingsRecord, EbuySettings, Long> {

    /**
     * Create a new EbuySettingsDao without any configuration
     */
    public EbuySettingsDao() {
        // With no configuration, no query can run until setConfiguration is called.
        super(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS, EbuySettings.class);
    }

    /**
     * Create a new EbuySettingsDao with an attached configuration
     */
    public EbuySettingsDao(Configuration configuration) {
        // Every query from this DAO runs with the connection and dialect this configuration
        // supplies.
        super(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS, EbuySettings.class, configuration);
    }

    @Override
    public Long getId(EbuySettings object) {
        // The base DAO reads the key through this for updates, deletes and existence checks. A
        // null id has no row to match.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EbuySettings> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // Both bounds are inclusive, so fetchRangeOfId(1L, 3L) returns ids 1, 2 and 3. A lower
        // bound above the upper returns nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<EbuySettings> fetchById(Long... values) {
        return fetch(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public EbuySettings fetchOneById(Long value) {
        // Returns null when no row has this id. Since id is the key, at most one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<EbuySettings> fetchOptionalById(Long value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EbuySettings> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<EbuySettings> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>settings BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EbuySettings> fetchRangeOfSettings(JSONB lowerInclusive, JSONB upperInclusive) {
        // A range over JSONB follows the database's ordering of jsonb values, not the order of the
        // JSON text.
        return fetchRange(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.SETTINGS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>settings IN (values)</code>
     */
    public List<EbuySettings> fetchBySettings(JSONB... values) {
        // IN on jsonb uses jsonb equality, so key order and whitespace do not matter:
        // {"a":1,"b":2} matches {"b": 2, "a": 1}. A null value never matches.
        return fetch(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.SETTINGS, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EbuySettings> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // created_at and updated_at are LocalDateTime with no zone. Bounds must use the same clock
        // as the stored values.
        return fetchRange(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<EbuySettings> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>updated_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EbuySettings> fetchRangeOfUpdatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_at IN (values)</code>
     */
    public List<EbuySettings> fetchByUpdatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.UPDATED_AT, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EbuySettings> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<EbuySettings> fetchByCreatedBy(String... values) {
        // Matching is exact string equality under the database collation, and passing no values
        // returns an empty list.
        return fetch(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<EbuySettings> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<EbuySettings> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS.UPDATED_BY, values);
    }
}
