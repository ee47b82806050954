package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ShreddingReport;
import com.calvitra.documentstore.db.tables.records.ShreddingReportRecord;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Maps rows of SHREDDING_REPORT to ShreddingReport objects keyed by the Integer id column. The
 * inherited id-based methods match rows through this key, so the key type must stay the type of
 * id.
 */
public class ShreddingReportDao extends DAOImpl<ShreddingReportRecord, ShreddingReport, Integer> {

    /**
     * Create a new ShreddingReportDao without any configuration
     */
    public ShreddingReportDao() {
        // With no configuration, no query can reach a database. Call setConfiguration before any
        // fetch or store.
        super(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT, ShreddingReport.class);
    }

    /**
     * Create a new ShreddingReportDao with an attached configuration
     */
    public ShreddingReportDao(Configuration configuration) {
        // Every query runs on this configuration's connection, so the caller owns that
        // connection's lifetime and transactions.
        super(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT, ShreddingReport.class, configuration);
    }

    /**
     * The inherited update, delete and exists methods find the row through this value. An object
     * whose id is still null matches no row.
     */
    @Override
    public Integer getId(ShreddingReport object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound leaves that side open: (null, 10) fetches id <= 10, and (null, null)
        // fetches every row. When lower is above upper, as in (10, 5), BETWEEN matches nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ShreddingReport> fetchById(Integer... values) {
        // Duplicate values still return each row once. A null value never matches, and a call with
        // no values returns an empty list.
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ShreddingReport fetchOneById(Integer value) {
        // Returns null when no row matches. At most one row can match because id is the key.
        return fetchOne(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ShreddingReport> fetchOptionalById(Integer value) {
        // Same lookup as fetchOneById, but absence comes back as an empty Optional instead of
        // null.
        return fetchOptional(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.ID, value);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        // Strings compare under the database collation. ('a', 'b') matches "abc" and "b" but not
        // "ba", which sorts after "b".
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<ShreddingReport> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.NAME, values);
    }

    /**
     * Fetch records that have <code>created_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfCreatedDate(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Bounds compare instants, not wall-clock text, so 10:00+02:00 and 08:00Z are the same
        // bound.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.CREATED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_date IN (values)</code>
     */
    public List<ShreddingReport> fetchByCreatedDate(OffsetDateTime... values) {
        // Matching is by instant, so a value written in another offset still finds the same row.
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.CREATED_DATE, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<ShreddingReport> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public List<ShreddingReport> fetchByStatus(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.STATUS, values);
    }

    /**
     * Fetch records that have <code>file_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfFileType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.FILE_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>file_type IN (values)</code>
     */
    public List<ShreddingReport> fetchByFileType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.FILE_TYPE, values);
    }

    /**
     * Fetch records that have <code>dictionary_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfDictionaryId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.DICTIONARY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>dictionary_id IN (values)</code>
     */
    public List<ShreddingReport> fetchByDictionaryId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.DICTIONARY_ID, values);
    }

    /**
     * Fetch records that have <code>dictionary_hash BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfDictionaryHash(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.DICTIONARY_HASH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>dictionary_hash IN (values)</code>
     */
    public List<ShreddingReport> fetchByDictionaryHash(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.DICTIONARY_HASH, values);
    }

    /**
     * Fetch records that have <code>nextgen_document_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.NEXTGEN_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>nextgen_document_id IN (values)</code>
     */
    public List<ShreddingReport> fetchByNextgenDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.NEXTGEN_DOCUMENT_ID, values);
    }

    /**
     * Fetch records that have <code>analysis BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfAnalysis(JSONB lowerInclusive, JSONB upperInclusive) {
        // Bounds compare whole JSONB documents under PostgreSQL's jsonb ordering. No single field
        // inside the document is compared on its own.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.ANALYSIS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>analysis IN (values)</code>
     */
    public List<ShreddingReport> fetchByAnalysis(JSONB... values) {
        // A row matches only when its whole analysis document equals a given value. jsonb equality
        // ignores key order and whitespace, so {"a":1,"b":2} matches {"b": 2, "a": 1}.
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.ANALYSIS, values);
    }

    /**
     * Fetch records that have <code>language_detected BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfLanguageDetected(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.LANGUAGE_DETECTED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>language_detected IN (values)</code>
     */
    public List<ShreddingReport> fetchByLanguageDetected(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.LANGUAGE_DETECTED, values);
    }

    /**
     * Fetch records that have <code>word_count BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfWordCount(Integer lowerInclusive, Integer upperInclusive) {
        // Both ends are included: (100, 200) returns rows with word_count exactly 100 and exactly
        // 200.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.WORD_COUNT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>word_count IN (values)</code>
     */
    public List<ShreddingReport> fetchByWordCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.WORD_COUNT, values);
    }

    /**
     * Fetch records that have <code>paragraph_count BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfParagraphCount(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.PARAGRAPH_COUNT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>paragraph_count IN (values)</code>
     */
    public List<ShreddingReport> fetchByParagraphCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.PARAGRAPH_COUNT, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        // false sorts before true, so (false, true) returns every row with a non-null locked, and
        // (true, false) returns none.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<ShreddingReport> fetchByLocked(Boolean... values) {
        // fetchByLocked(true, false) returns every row except those whose locked is null, because
        // null never matches.
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.LOCKED, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<ShreddingReport> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfLastUpdated(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime bounds carry no offset, so they compare against the stored values as they
        // are, unlike the created_date range.
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<ShreddingReport> fetchByLastUpdated(LocalDateTime... values) {
        // Matching is exact to the stored precision. A value that differs only in fractional
        // seconds does not match.
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>is_by_paragraph BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ShreddingReport> fetchRangeOfIsByParagraph(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.IS_BY_PARAGRAPH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>is_by_paragraph IN (values)</code>
     */
    public List<ShreddingReport> fetchByIsByParagraph(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT.IS_BY_PARAGRAPH, values);
    }
}
