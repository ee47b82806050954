package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.AcronymReport;
import com.calvitra.documentstore.db.tables.records.AcronymReportRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AcronymReportDao extends DAOImpl<AcronymReportRecord, AcronymReport, Integer> {

    /**
     * Create a new AcronymReportDao without any configuration
     */
    public AcronymReportDao() {
        // Without a Configuration this DAO has no connection to query through, so call
        // setConfiguration before use.
        super(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT, AcronymReport.class);
    }

    /**
     * Create a new AcronymReportDao with an attached configuration
     */
    public AcronymReportDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT, AcronymReport.class, configuration);
    }

    @Override
    public Integer getId(AcronymReport object) {
        // id is the key that the inherited by-id operations use for this table.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymReport> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound leaves that side open. Two null bounds return every row.
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<AcronymReport> fetchById(Integer... values) {
        // With no values the IN list is empty and nothing is returned.
        return fetch(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public AcronymReport fetchOneById(Integer value) {
        // Returns null when nothing matches, and raises an exception if more than one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<AcronymReport> fetchOptionalById(Integer value) {
        // Returns an empty Optional when nothing matches, but more than one match still raises an
        // exception.
        return fetchOptional(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.ID, value);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymReport> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        // Both ends are inclusive and compared in text order. A range of "a".."b" includes "b" but
        // not "ba", because "ba" sorts after "b".
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<AcronymReport> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.NAME, values);
    }

    /**
     * Fetch records that have <code>created_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymReport> fetchRangeOfCreatedDate(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime carries no zone, so the bounds are compared with the stored values as
        // written. An upper bound at midnight also includes rows stamped exactly at that midnight.
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.CREATED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_date IN (values)</code>
     */
    public List<AcronymReport> fetchByCreatedDate(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.CREATED_DATE, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymReport> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<AcronymReport> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymReport> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        // status is compared as text, so a range spans every string that sorts between the two
        // bounds, not a list of known states.
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public List<AcronymReport> fetchByStatus(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.STATUS, values);
    }

    /**
     * Fetch records that have <code>nextgen_document_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<AcronymReport> fetchRangeOfNextgenDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        // Rows whose nextgen_document_id is null never fall inside any range.
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.NEXTGEN_DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>nextgen_document_id IN (values)</code>
     */
    public List<AcronymReport> fetchByNextgenDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.NEXTGEN_DOCUMENT_ID, values);
    }

    /**
     * Fetch records that have <code>acronym_results BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymReport> fetchRangeOfAcronymResults(JSONB lowerInclusive, JSONB upperInclusive) {
        // The bounds are whole jsonb documents in jsonb ordering. This does not compare any single
        // field inside acronym_results.
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.ACRONYM_RESULTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>acronym_results IN (values)</code>
     */
    public List<AcronymReport> fetchByAcronymResults(JSONB... values) {
        // Matches only rows whose entire acronym_results document equals one of the values.
        return fetch(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.ACRONYM_RESULTS, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymReport> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        // false sorts before true, so false..true returns every row whose locked value is not
        // null.
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<AcronymReport> fetchByLocked(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.LOCKED, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymReport> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<AcronymReport> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AcronymReport> fetchRangeOfLastUpdated(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<AcronymReport> fetchByLastUpdated(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.LAST_UPDATED, values);
    }

    /**
     * Fetch records that have <code>acronym_ignore_hash BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<AcronymReport> fetchRangeOfAcronymIgnoreHash(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.ACRONYM_IGNORE_HASH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>acronym_ignore_hash IN (values)</code>
     */
    public List<AcronymReport> fetchByAcronymIgnoreHash(String... values) {
        // This is an exact text match with no wildcard or prefix matching.
        return fetch(com.calvitra.documentstore.db.tables.AcronymReport.ACRONYM_REPORT.ACRONYM_IGNORE_HASH, values);
    }
}
