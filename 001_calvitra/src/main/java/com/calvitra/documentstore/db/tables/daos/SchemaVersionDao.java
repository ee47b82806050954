package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.SchemaVersion;
import com.calvitra.documentstore.db.tables.records.SchemaVersionRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Suppresses every compiler warning for the whole class, including anything added later.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class SchemaVersionDao extends DAOImpl<SchemaVersionRecord, SchemaVersion, Integer> {

    /**
     * Create a new SchemaVersionDao without any configuration
     */
    public SchemaVersionDao() {
        // Detached until setConfiguration is called; no query can run before that.
        super(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION, SchemaVersion.class);
    }

    /**
     * Create a new SchemaVersionDao with an attached configuration
     */
    public SchemaVersionDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION, SchemaVersion.class, configuration);
    }

    // The key is installed_rank, not a surrogate id, so id-based delete, exists and lookups all go
    // through installed_rank; the Integer type parameter must stay in step with that column.
    @Override
    public Integer getId(SchemaVersion object) {
        return object.getInstalledRank();
    }

    /**
     * Fetch records that have <code>installed_rank BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SchemaVersion> fetchRangeOfInstalledRank(Integer lowerInclusive, Integer upperInclusive) {
        // Inclusive at both ends: (1, 3) returns ranks 1, 2 and 3, while a lower bound above the
        // upper returns nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.INSTALLED_RANK, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>installed_rank IN (values)</code>
     */
    public List<SchemaVersion> fetchByInstalledRank(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.INSTALLED_RANK, values);
    }

    /**
     * Fetch a unique record that has <code>installed_rank = value</code>
     */
    public SchemaVersion fetchOneByInstalledRank(Integer value) {
        // Null when no rank matches; TooManyRowsException if several do, which depends on
        // installed_rank being unique.
        return fetchOne(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.INSTALLED_RANK, value);
    }

    /**
     * Fetch a unique record that has <code>installed_rank = value</code>
     */
    public Optional<SchemaVersion> fetchOptionalByInstalledRank(Integer value) {
        // Empty Optional instead of null when no rank matches.
        return fetchOptional(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.INSTALLED_RANK, value);
    }

    /**
     * Fetch records that have <code>version BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SchemaVersion> fetchRangeOfVersion(String lowerInclusive, String upperInclusive) {
        // version is text, so the range compares strings under the database collation, not
        // numerically: "10" sorts before "9", and ("1", "9") includes "10".
        return fetchRange(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.VERSION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>version IN (values)</code>
     */
    public List<SchemaVersion> fetchByVersion(String... values) {
        // Exact string match only, so "1.0" and "1" are different values here.
        return fetch(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.VERSION, values);
    }

    /**
     * Fetch records that have <code>description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SchemaVersion> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>description IN (values)</code>
     */
    public List<SchemaVersion> fetchByDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SchemaVersion> fetchRangeOfType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>type IN (values)</code>
     */
    public List<SchemaVersion> fetchByType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.TYPE, values);
    }

    /**
     * Fetch records that have <code>script BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SchemaVersion> fetchRangeOfScript(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.SCRIPT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>script IN (values)</code>
     */
    public List<SchemaVersion> fetchByScript(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.SCRIPT, values);
    }

    /**
     * Fetch records that have <code>checksum BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SchemaVersion> fetchRangeOfChecksum(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.CHECKSUM, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>checksum IN (values)</code>
     */
    public List<SchemaVersion> fetchByChecksum(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.CHECKSUM, values);
    }

    /**
     * Fetch records that have <code>installed_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SchemaVersion> fetchRangeOfInstalledBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.INSTALLED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>installed_by IN (values)</code>
     */
    public List<SchemaVersion> fetchByInstalledBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.INSTALLED_BY, values);
    }

    /**
     * Fetch records that have <code>installed_on BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SchemaVersion> fetchRangeOfInstalledOn(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // installed_on has no zone; both bounds are inclusive wall-clock values as stored.
        return fetchRange(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.INSTALLED_ON, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>installed_on IN (values)</code>
     */
    public List<SchemaVersion> fetchByInstalledOn(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.INSTALLED_ON, values);
    }

    /**
     * Fetch records that have <code>execution_time BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SchemaVersion> fetchRangeOfExecutionTime(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.EXECUTION_TIME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>execution_time IN (values)</code>
     */
    public List<SchemaVersion> fetchByExecutionTime(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.EXECUTION_TIME, values);
    }

    /**
     * Fetch records that have <code>success BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SchemaVersion> fetchRangeOfSuccess(Boolean lowerInclusive, Boolean upperInclusive) {
        // False sorts before true, so (false, true) returns every row whose success is not null.
        return fetchRange(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.SUCCESS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>success IN (values)</code>
     */
    public List<SchemaVersion> fetchBySuccess(Boolean... values) {
        // Rows where success is null are returned for neither true nor false.
        return fetch(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.SUCCESS, values);
    }

    /**
     * Fetch records that have <code>template_hash BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SchemaVersion> fetchRangeOfTemplateHash(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.TEMPLATE_HASH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>template_hash IN (values)</code>
     */
    public List<SchemaVersion> fetchByTemplateHash(String... values) {
        // Equality on the stored hash text; case or padding differences mean no match.
        return fetch(com.calvitra.documentstore.db.tables.SchemaVersion.SCHEMA_VERSION.TEMPLATE_HASH, values);
    }
}
