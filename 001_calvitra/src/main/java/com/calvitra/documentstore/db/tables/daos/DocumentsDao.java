package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Documents;
import com.calvitra.documentstore.db.tables.records.DocumentsRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data access for the DOCUMENTS table, keyed by an Integer id. Each finder filters on exactly one
 * column. Conditions across several columns are not expressed by any method here.
 */
public class DocumentsDao extends DAOImpl<DocumentsRecord, Documents, Integer> {

    /**
     * Create a new DocumentsDao without any configuration
     */
    public DocumentsDao() {
        // No configuration is attached, so this DAO has no connection to run queries on. Call
        // setConfiguration before any fetch, insert, update or delete.
        super(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS, Documents.class);
    }

    /**
     * Create a new DocumentsDao with an attached configuration
     */
    public DocumentsDao(Configuration configuration) {
        // Every query from this DAO runs with the connection and SQL dialect this configuration
        // supplies.
        super(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS, Documents.class, configuration);
    }

    /**
     * The base DAO reads the primary key through this when it updates, deletes or checks whether a
     * POJO exists. A POJO whose id is still null has no key to match a row by.
     */
    @Override
    public Integer getId(Documents object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Documents> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, so fetchRangeOfId(5, 7) returns ids 5, 6 and 7. SQL BETWEEN
        // does not swap its bounds, so fetchRangeOfId(7, 5) returns an empty list.
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<Documents> fetchById(Integer... values) {
        // This runs one query with an IN list. Duplicate values do not duplicate rows, and calling
        // with no values returns an empty list. A null value never matches, because SQL compares
        // NULL as unknown.
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Documents fetchOneById(Integer value) {
        // Returns null when no row has this id. The id is the key returned by getId, so at most
        // one row matches; more than one would make jOOQ throw TooManyRowsException.
        return fetchOne(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<Documents> fetchOptionalById(Integer value) {
        // This is the same lookup as fetchOneById, but no match gives an empty Optional instead of
        // null.
        return fetchOptional(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.ID, value);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        // Names compare as strings under the database collation, not by natural sort. For example,
        // "doc10" falls between "doc1" and "doc2".
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<Documents> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.NAME, values);
    }

    /**
     * Fetch records that have <code>folder_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfFolderId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.FOLDER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>folder_id IN (values)</code>
     */
    public List<Documents> fetchByFolderId(Integer... values) {
        // Rows whose folder_id is null are never returned here, even when null is passed, because
        // IN does not match NULL.
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.FOLDER_ID, values);
    }

    /**
     * Fetch records that have <code>position BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfPosition(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.POSITION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>position IN (values)</code>
     */
    public List<Documents> fetchByPosition(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.POSITION, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        // status is a string column, so a range covers every value that sorts between the two
        // bounds, not a set of named states.
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public List<Documents> fetchByStatus(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.STATUS, values);
    }

    /**
     * Fetch records that have <code>analysis BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfAnalysis(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.ANALYSIS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>analysis IN (values)</code>
     */
    public List<Documents> fetchByAnalysis(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.ANALYSIS, values);
    }

    /**
     * Fetch records that have <code>bad_lang_dict_hash BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfBadLangDictHash(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.BAD_LANG_DICT_HASH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>bad_lang_dict_hash IN (values)</code>
     */
    public List<Documents> fetchByBadLangDictHash(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.BAD_LANG_DICT_HASH, values);
    }

    /**
     * Fetch records that have <code>good_lang_dict_hash BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfGoodLangDictHash(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.GOOD_LANG_DICT_HASH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>good_lang_dict_hash IN (values)</code>
     */
    public List<Documents> fetchByGoodLangDictHash(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.GOOD_LANG_DICT_HASH, values);
    }

    /**
     * Fetch records that have <code>readability_hash BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfReadabilityHash(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.READABILITY_HASH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>readability_hash IN (values)</code>
     */
    public List<Documents> fetchByReadabilityHash(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.READABILITY_HASH, values);
    }

    /**
     * Fetch records that have <code>readability_whitelist_count BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<Documents> fetchRangeOfReadabilityWhitelistCount(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.READABILITY_WHITELIST_COUNT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>readability_whitelist_count IN (values)</code>
     */
    public List<Documents> fetchByReadabilityWhitelistCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.READABILITY_WHITELIST_COUNT, values);
    }

    /**
     * Fetch records that have <code>language_detected BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfLanguageDetected(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.LANGUAGE_DETECTED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>language_detected IN (values)</code>
     */
    public List<Documents> fetchByLanguageDetected(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.LANGUAGE_DETECTED, values);
    }

    /**
     * Fetch records that have <code>max_word_table_column BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Documents> fetchRangeOfMaxWordTableColumn(Short lowerInclusive, Short upperInclusive) {
        // Short bounds limit the range to -32768..32767, the span of the column's Java type.
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.MAX_WORD_TABLE_COLUMN, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>max_word_table_column IN (values)</code>
     */
    public List<Documents> fetchByMaxWordTableColumn(Short... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.MAX_WORD_TABLE_COLUMN, values);
    }

    /**
     * Fetch records that have <code>analysis_version BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfAnalysisVersion(String lowerInclusive, String upperInclusive) {
        // analysis_version is compared as text, so "10" sorts before "9". A version range only
        // selects the intended rows if versions order correctly as strings.
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.ANALYSIS_VERSION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>analysis_version IN (values)</code>
     */
    public List<Documents> fetchByAnalysisVersion(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.ANALYSIS_VERSION, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<Documents> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>dictionary_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfDictionaryId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.DICTIONARY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>dictionary_id IN (values)</code>
     */
    public List<Documents> fetchByDictionaryId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.DICTIONARY_ID, values);
    }

    /**
     * Fetch records that have <code>word_count BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfWordCount(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.WORD_COUNT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>word_count IN (values)</code>
     */
    public List<Documents> fetchByWordCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.WORD_COUNT, values);
    }

    /**
     * Fetch records that have <code>paragraph_count BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Documents> fetchRangeOfParagraphCount(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.PARAGRAPH_COUNT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>paragraph_count IN (values)</code>
     */
    public List<Documents> fetchByParagraphCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.PARAGRAPH_COUNT, values);
    }

    /**
     * Fetch records that have <code>discovery_ignore_list_updated BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<Documents> fetchRangeOfDiscoveryIgnoreListUpdated(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime carries no zone or offset, so the bounds are compared directly with the
        // stored values. Both must be expressed on the same clock as the stored timestamps.
        return fetchRange(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.DISCOVERY_IGNORE_LIST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>discovery_ignore_list_updated IN (values)</code>
     */
    public List<Documents> fetchByDiscoveryIgnoreListUpdated(LocalDateTime... values) {
        // This is an exact timestamp match, down to the fraction of a second. A value truncated to
        // whole seconds misses rows stored with milliseconds.
        return fetch(com.calvitra.documentstore.db.tables.Documents.DOCUMENTS.DISCOVERY_IGNORE_LIST_UPDATED, values);
    }
}
