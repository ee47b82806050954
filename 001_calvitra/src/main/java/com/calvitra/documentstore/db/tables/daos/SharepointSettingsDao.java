package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.SharepointSettings;
import com.calvitra.documentstore.db.tables.records.SharepointSettingsRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Every compiler warning is suppressed for the whole class, so new code here goes unflagged.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class SharepointSettingsDao extends DAOImpl<SharepointSettingsRecord, SharepointSettings, Long> {

    /**
     * Create a new SharepointSettingsDao without any configuration
     */
    public SharepointSettingsDao() {
        // Detached: call setConfiguration before any query, or no fetch or store can run.
        super(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS, SharepointSettings.class);
    }

    /**
     * Create a new SharepointSettingsDao with an attached configuration
     */
    public SharepointSettingsDao(Configuration configuration) {
        // Bound to the given configuration, which decides connection and dialect for every query.
        super(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS, SharepointSettings.class, configuration);
    }

    // Id-based delete and exists use this value as the primary key, so it must return id; a pojo
    // never stored, with a null id, matches no row.
    @Override
    public Long getId(SharepointSettings object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSettings> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // Inclusive on both ends: (1, 1) returns only id 1, and (9, 2) returns nothing because
        // BETWEEN does not swap bounds.
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<SharepointSettings> fetchById(Long... values) {
        // An empty argument list yields an empty result; null values never match, as IN tests
        // equality.
        return fetch(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public SharepointSettings fetchOneById(Long value) {
        // Gives null for no match and throws TooManyRowsException for more than one, relying on id
        // uniqueness.
        return fetchOne(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<SharepointSettings> fetchOptionalById(Long value) {
        // Empty Optional in place of null when no id matches.
        return fetchOptional(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSettings> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<SharepointSettings> fetchByWorkspaceId(Integer... values) {
        // No single-row variant exists for workspace_id, so a workspace may yield zero, one or
        // several rows.
        return fetch(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>settings BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSettings> fetchRangeOfSettings(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.SETTINGS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>settings IN (values)</code>
     */
    public List<SharepointSettings> fetchBySettings(JSONB... values) {
        // Compares complete JSONB documents; a document differing in any value will not match,
        // though key order is ignored.
        return fetch(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.SETTINGS, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSettings> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Wall-clock bounds with no zone; an upper bound of next-day midnight also includes rows
        // stamped exactly at that instant.
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<SharepointSettings> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>updated_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSettings> fetchRangeOfUpdatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_at IN (values)</code>
     */
    public List<SharepointSettings> fetchByUpdatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.UPDATED_AT, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSettings> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<SharepointSettings> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SharepointSettings> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<SharepointSettings> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SharepointSettings.SHAREPOINT_SETTINGS.UPDATED_BY, values);
    }
}
