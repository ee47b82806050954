package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentRecord;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Every warning is silenced for the whole class, so the compiler will not report unchecked or
 * raw-type mistakes in code added here.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class NextgenDocumentDao extends DAOImpl<NextgenDocumentRecord, NextgenDocument, Integer> {

    /**
     * Create a new NextgenDocumentDao without any configuration
     */
    public NextgenDocumentDao() {
        // The table class is written out in full because the imported pojo has the same simple
        // name, NextgenDocument, and importing both would not compile. A DAO built this way has no
        // connection, so attach one with setConfiguration before calling any fetch method.
        super(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT, NextgenDocument.class);
    }

    /**
     * Create a new NextgenDocumentDao with an attached configuration
     */
    public NextgenDocumentDao(Configuration configuration) {
        // The configuration supplies the connection and SQL dialect for every inherited operation
        // and every fetch method below.
        super(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT, NextgenDocument.class, configuration);
    }

    // The inherited exists(P) and delete(P...) match rows on the value returned here. A pojo whose
    // id is still null matches no row, because id = null is never true in SQL.
    @Override
    public Integer getId(NextgenDocument object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, so (10, 20) returns ids 10 through 20. A null bound drops
        // that side: (null, 20) returns id <= 20, and two nulls apply no filter at all. Reversed
        // bounds such as (20, 10) return nothing, because SQL BETWEEN is not symmetric.
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<NextgenDocument> fetchById(Integer... values) {
        // With no values the condition is always false, so the list is empty rather than the whole
        // table. A null among the values never matches a row, because IN compares with =.
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public NextgenDocument fetchOneById(Integer value) {
        // Returns null when no row has this id. If more than one row matched, fetchOne would throw
        // TooManyRowsException instead of picking one.
        return fetchOne(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<NextgenDocument> fetchOptionalById(Integer value) {
        // This is the same lookup as fetchOneById, but it returns an empty Optional instead of
        // null when nothing matches.
        return fetchOptional(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.ID, value);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        // String bounds are ordered by the database collation, not by String.compareTo, so where
        // upper and lower case fall can differ from a sort done in Java.
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<NextgenDocument> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.NAME, values);
    }

    /**
     * Fetch records that have <code>content BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfContent(byte[] lowerInclusive, byte[] upperInclusive) {
        // Byte arrays are compared as binary values in the database. A null array is treated as an
        // open bound, as for the other range methods.
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.CONTENT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>content IN (values)</code>
     */
    public List<NextgenDocument> fetchByContent(byte[]... values) {
        // Each array matches by its content in SQL, not by Java reference. Each is sent whole as a
        // bind value, so passing large documents makes large queries.
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.CONTENT, values);
    }

    /**
     * Fetch records that have <code>source BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfSource(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.SOURCE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>source IN (values)</code>
     */
    public List<NextgenDocument> fetchBySource(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.SOURCE, values);
    }

    /**
     * Fetch records that have <code>creation_date BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfCreationDate(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // creation_date is a LocalDateTime with no zone, so the bounds are compared as wall-clock
        // values exactly as given. Callers must express them in the same zone the column was
        // written in.
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.CREATION_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>creation_date IN (values)</code>
     */
    public List<NextgenDocument> fetchByCreationDate(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.CREATION_DATE, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<NextgenDocument> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>file_type BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfFileType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.FILE_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>file_type IN (values)</code>
     */
    public List<NextgenDocument> fetchByFileType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.FILE_TYPE, values);
    }

    /**
     * Fetch records that have <code>analysis BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfAnalysis(JSONB lowerInclusive, JSONB upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.ANALYSIS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>analysis IN (values)</code>
     */
    public List<NextgenDocument> fetchByAnalysis(JSONB... values) {
        // jsonb equality compares the parsed value, so key order and whitespace in the JSONB
        // argument do not change which rows match.
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.ANALYSIS, values);
    }

    /**
     * Fetch records that have <code>readability_hash BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfReadabilityHash(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.READABILITY_HASH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>readability_hash IN (values)</code>
     */
    public List<NextgenDocument> fetchByReadabilityHash(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.READABILITY_HASH, values);
    }

    /**
     * Fetch records that have <code>language_detected BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfLanguageDetected(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.LANGUAGE_DETECTED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>language_detected IN (values)</code>
     */
    public List<NextgenDocument> fetchByLanguageDetected(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.LANGUAGE_DETECTED, values);
    }

    /**
     * Fetch records that have <code>word_count BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfWordCount(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.WORD_COUNT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>word_count IN (values)</code>
     */
    public List<NextgenDocument> fetchByWordCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.WORD_COUNT, values);
    }

    /**
     * Fetch records that have <code>paragraph_count BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfParagraphCount(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.PARAGRAPH_COUNT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>paragraph_count IN (values)</code>
     */
    public List<NextgenDocument> fetchByParagraphCount(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.PARAGRAPH_COUNT, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        // Booleans order false before true, so (false, true) returns every row whose locked is not
        // null. A row with a null locked value is never returned by this method or by
        // fetchByLocked.
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<NextgenDocument> fetchByLocked(Boolean... values) {
        // Passing null matches nothing, so rows with a null locked value cannot be found here.
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.LOCKED, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<NextgenDocument> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfLastUpdated(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<NextgenDocument> fetchByLastUpdated(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>converted_to_vt_editor_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfConvertedToVtEditorAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // OffsetDateTime bounds are compared as instants, not as local times. For example,
        // 10:00+02:00 and 08:00Z are the same point, so either one gives the same result.
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.CONVERTED_TO_VT_EDITOR_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>converted_to_vt_editor_at IN (values)</code>
     */
    public List<NextgenDocument> fetchByConvertedToVtEditorAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.CONVERTED_TO_VT_EDITOR_AT, values);
    }

    /**
     * Fetch records that have <code>converted_to_vt_editor_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NextgenDocument> fetchRangeOfConvertedToVtEditorBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.CONVERTED_TO_VT_EDITOR_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>converted_to_vt_editor_by IN (values)</code>
     */
    public List<NextgenDocument> fetchByConvertedToVtEditorBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT.CONVERTED_TO_VT_EDITOR_BY, values);
    }
}
