package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.SystemAiSettings;
import com.calvitra.documentstore.db.tables.records.SystemAiSettingsRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * The suppression silences the raw-type and unchecked warnings that the generic DAOImpl signatures
 * would otherwise raise in this class.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class SystemAiSettingsDao extends DAOImpl<SystemAiSettingsRecord, SystemAiSettings, Long> {

    /**
     * Create a new SystemAiSettingsDao without any configuration
     */
    public SystemAiSettingsDao() {
        // This DAO has no connection until a Configuration is given through setConfiguration, and
        // no fetch or store can run before that.
        super(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS, SystemAiSettings.class);
    }

    /**
     * Create a new SystemAiSettingsDao with an attached configuration
     */
    public SystemAiSettingsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS, SystemAiSettings.class, configuration);
    }

    @Override
    public Long getId(SystemAiSettings object) {
        // DAOImpl builds the primary-key condition for update, delete and exists from this value,
        // so it must return the id column only.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiSettings> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // BETWEEN includes both ends and is not symmetric: (5L, 10L) returns ids 5 through 10, but
        // (10L, 5L) returns an empty list.
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<SystemAiSettings> fetchById(Long... values) {
        // An empty argument list gives an empty IN list and an empty result. Repeating a value
        // does not repeat rows in the result.
        return fetch(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public SystemAiSettings fetchOneById(Long value) {
        // Returns null when no row matches. jOOQ throws TooManyRowsException if more than one
        // matches, which the id key rules out.
        return fetchOne(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<SystemAiSettings> fetchOptionalById(Long value) {
        // This is the same lookup as fetchOneById, but an absent row gives Optional.empty()
        // instead of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.ID, value);
    }

    /**
     * Fetch records that have <code>framework BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiSettings> fetchRangeOfFramework(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.FRAMEWORK, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>framework IN (values)</code>
     */
    public List<SystemAiSettings> fetchByFramework(String... values) {
        // A null among the values never matches, because IN compares with = and NULL = NULL is
        // unknown. Rows with a NULL framework cannot be found this way.
        return fetch(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.FRAMEWORK, values);
    }

    /**
     * Fetch records that have <code>enabled BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiSettings> fetchRangeOfEnabled(Boolean lowerInclusive, Boolean upperInclusive) {
        // PostgreSQL sorts false before true, so the range (false, true) returns every row whose
        // enabled value is not null.
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.ENABLED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>enabled IN (values)</code>
     */
    public List<SystemAiSettings> fetchByEnabled(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.ENABLED, values);
    }

    /**
     * Fetch records that have <code>settings BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiSettings> fetchRangeOfSettings(JSONB lowerInclusive, JSONB upperInclusive) {
        // Bounds are compared by PostgreSQL's jsonb ordering, not by the JSON text as written.
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.SETTINGS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>settings IN (values)</code>
     */
    public List<SystemAiSettings> fetchBySettings(JSONB... values) {
        // jsonb equality ignores key order and whitespace, so {"a":1,"b":2} matches a stored
        // {"b":2, "a":1}. The whole document must be equal, and a fragment does not match.
        return fetch(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.SETTINGS, values);
    }

    /**
     * Fetch records that have <code>streaming BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiSettings> fetchRangeOfStreaming(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.STREAMING, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>streaming IN (values)</code>
     */
    public List<SystemAiSettings> fetchByStreaming(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.STREAMING, values);
    }

    /**
     * Fetch records that have <code>rag_enabled BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiSettings> fetchRangeOfRagEnabled(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.RAG_ENABLED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>rag_enabled IN (values)</code>
     */
    public List<SystemAiSettings> fetchByRagEnabled(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.RAG_ENABLED, values);
    }

    /**
     * Fetch records that have <code>rag_settings BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiSettings> fetchRangeOfRagSettings(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.RAG_SETTINGS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>rag_settings IN (values)</code>
     */
    public List<SystemAiSettings> fetchByRagSettings(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.RAG_SETTINGS, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiSettings> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime maps to a timestamp without zone, and the bounds are compared as written
        // with no shift for the JVM's time zone.
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<SystemAiSettings> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>updated_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiSettings> fetchRangeOfUpdatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_at IN (values)</code>
     */
    public List<SystemAiSettings> fetchByUpdatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.UPDATED_AT, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiSettings> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<SystemAiSettings> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiSettings> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<SystemAiSettings> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SystemAiSettings> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<SystemAiSettings> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.SystemAiSettings.SYSTEM_AI_SETTINGS.WORKSPACE_ID, values);
    }
}
