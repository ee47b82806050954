package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.DocumentReadabilityWhitelist;
import com.calvitra.documentstore.db.tables.records.DocumentReadabilityWhitelistRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * This suppression silences the unchecked and raw generic warnings the base class would otherwise
 * raise.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes"})
public class DocumentReadabilityWhitelistDao extends DAOImpl<DocumentReadabilityWhitelistRecord, DocumentReadabilityWhitelist, Integer> {

    /**
     * Create a new DocumentReadabilityWhitelistDao without any configuration
     */
    public DocumentReadabilityWhitelistDao() {
        // A Configuration must be attached through setConfiguration before this instance can run
        // any query.
        super(com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST, com.calvitra.documentstore.db.tables.pojos.DocumentReadabilityWhitelist.class);
    }

    /**
     * Create a new DocumentReadabilityWhitelistDao with an attached
     * configuration
     */
    public DocumentReadabilityWhitelistDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST, com.calvitra.documentstore.db.tables.pojos.DocumentReadabilityWhitelist.class, configuration);
    }

    @Override
    public Integer getId(DocumentReadabilityWhitelist object) {
        // The key here is an Integer, while the queue status table uses Long. The base class uses
        // it to target update and delete, so it must be the primary key.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentReadabilityWhitelist> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound leaves that side unbounded. When both bounds are null, every row is
        // returned.
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<DocumentReadabilityWhitelist> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public DocumentReadabilityWhitelist fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<DocumentReadabilityWhitelist> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.ID, value);
    }

    /**
     * Fetch records that have <code>document_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentReadabilityWhitelist> fetchRangeOfDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        // For example, fetchRangeOfDocumentId(10, 12) returns the rows for documents 10, 11 and
        // 12, since both ends are included.
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>document_id IN (values)</code>
     */
    public List<DocumentReadabilityWhitelist> fetchByDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.DOCUMENT_ID, values);
    }

    /**
     * Fetch records that have <code>term BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentReadabilityWhitelist> fetchRangeOfTerm(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.TERM, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>term IN (values)</code>
     */
    public List<DocumentReadabilityWhitelist> fetchByTerm(String... values) {
        // Terms must match exactly. Case and accent sensitivity follow the database collation.
        return fetch(com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.TERM, values);
    }

    /**
     * Fetch records that have <code>occurrences BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<DocumentReadabilityWhitelist> fetchRangeOfOccurrences(Integer lowerInclusive, Integer upperInclusive) {
        // For example, fetchRangeOfOccurrences(5, null) returns every term with at least five
        // occurrences, because the null upper bound is open.
        return fetchRange(com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.OCCURRENCES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>occurrences IN (values)</code>
     */
    public List<DocumentReadabilityWhitelist> fetchByOccurrences(Integer... values) {
        // Calling this with no arguments returns an empty list, not the whole table.
        return fetch(com.calvitra.documentstore.db.tables.DocumentReadabilityWhitelist.DOCUMENT_READABILITY_WHITELIST.OCCURRENCES, values);
    }
}
