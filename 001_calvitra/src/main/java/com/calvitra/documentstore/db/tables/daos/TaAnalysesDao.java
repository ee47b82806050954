package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.documentstore.db.tables.pojos.TaAnalyses;
import com.calvitra.documentstore.db.tables.records.TaAnalysesRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class TaAnalysesDao extends DAOImpl<TaAnalysesRecord, TaAnalyses, Integer> {

    /**
     * Create a new TaAnalysesDao without any configuration
     */
    public TaAnalysesDao() {
        // Like every DAO here, this one needs a Configuration before any query can run.
        super(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES, TaAnalyses.class);
    }

    /**
     * Create a new TaAnalysesDao with an attached configuration
     */
    public TaAnalysesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES, TaAnalyses.class, configuration);
    }

    @Override
    public Integer getId(TaAnalyses object) {
        // The key here is an Integer. DAOImpl uses it to target rows for update, delete and
        // exists.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<TaAnalyses> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive: (1, 3) returns ids 1, 2 and 3 where present. Reversed bounds
        // return an empty list.
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<TaAnalyses> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public TaAnalyses fetchOneById(Integer value) {
        // Returns null when no analysis has this id.
        return fetchOne(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<TaAnalyses> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.ID, value);
    }

    /**
     * Fetch records that have <code>owner_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<TaAnalyses> fetchRangeOfOwnerId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.OWNER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>owner_id IN (values)</code>
     */
    public List<TaAnalyses> fetchByOwnerId(Integer... values) {
        // Only owner_id is filtered and owner_type is left open, so rows of every owner type that
        // share these ids all come back.
        return fetch(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.OWNER_ID, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<TaAnalyses> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<TaAnalyses> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<TaAnalyses> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        // Strings are ordered by the database collation, so case and accent order follow the
        // database rather than String.compareTo.
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<TaAnalyses> fetchByName(String... values) {
        // Matching is exact equality, with no pattern or case-insensitive matching.
        return fetch(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.NAME, values);
    }

    /**
     * Fetch records that have <code>description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<TaAnalyses> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>description IN (values)</code>
     */
    public List<TaAnalyses> fetchByDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<TaAnalyses> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<TaAnalyses> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<TaAnalyses> fetchRangeOfCreatedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // OffsetDateTime bounds are compared as instants: 10:00+01:00 and 09:00Z are the same
        // moment and select the same rows.
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<TaAnalyses> fetchByCreatedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>contracts BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<TaAnalyses> fetchRangeOfContracts(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.CONTRACTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>contracts IN (values)</code>
     */
    public List<TaAnalyses> fetchByContracts(JSONB... values) {
        // The whole stored jsonb document must equal a given value, with key order ignored. A
        // value holding only some of its keys does not match.
        return fetch(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.CONTRACTS, values);
    }

    /**
     * Fetch records that have <code>last_score BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<TaAnalyses> fetchRangeOfLastScore(JSONB lowerInclusive, JSONB upperInclusive) {
        // last_score ranges follow jsonb ordering in the database, not the order of the JSON text.
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.LAST_SCORE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_score IN (values)</code>
     */
    public List<TaAnalyses> fetchByLastScore(JSONB... values) {
        return fetch(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.LAST_SCORE, values);
    }

    /**
     * Fetch records that have <code>owner_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<TaAnalyses> fetchRangeOfOwnerType(TaOwnerType lowerInclusive, TaOwnerType upperInclusive) {
        // The ordering between the two bounds comes from the database's comparison of the
        // owner_type column, not from Java's Enum.compareTo.
        return fetchRange(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.OWNER_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>owner_type IN (values)</code>
     */
    public List<TaAnalyses> fetchByOwnerType(TaOwnerType... values) {
        // A null among the values never matches, so rows with a NULL owner_type are not returned.
        return fetch(com.calvitra.documentstore.db.tables.TaAnalyses.TA_ANALYSES.OWNER_TYPE, values);
    }
}
