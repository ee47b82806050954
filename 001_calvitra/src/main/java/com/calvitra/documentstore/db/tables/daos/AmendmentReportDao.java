package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.AmendmentReport;
import com.calvitra.documentstore.db.tables.records.AmendmentReportRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

/**
 * Data access object for the amendment report table, keyed by an Integer id; each finder below
 * issues one query and maps rows to AmendmentReport pojos.
 */
public class AmendmentReportDao extends DAOImpl<AmendmentReportRecord, AmendmentReport, Integer> {

    /**
     * Create a new AmendmentReportDao without any configuration
     */
    public AmendmentReportDao() {
        // Without a configuration the DAO cannot query; setConfiguration must be called before any
        // fetch.
        super(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT, AmendmentReport.class);
    }

    /**
     * Create a new AmendmentReportDao with an attached configuration
     */
    public AmendmentReportDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT, AmendmentReport.class, configuration);
    }

    /**
     * DAOImpl reads the key through this when updating, deleting or checking existence by pojo, so
     * it must return the id column.
     */
    @Override
    public Integer getId(AmendmentReport object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AmendmentReport> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Inclusive on both ends: fetchRangeOfId(1, 3) returns ids 1, 2 and 3; a lower bound above
        // the upper bound returns an empty list.
        return fetchRange(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<AmendmentReport> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public AmendmentReport fetchOneById(Integer value) {
        // Null when no report has this id; an exception if more than one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<AmendmentReport> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.ID, value);
    }

    /**
     * Fetch records that have <code>name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AmendmentReport> fetchRangeOfName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>name IN (values)</code>
     */
    public List<AmendmentReport> fetchByName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.NAME, values);
    }

    /**
     * Fetch records that have <code>created_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AmendmentReport> fetchRangeOfCreatedDate(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime carries no offset, so the bounds are compared with stored values as
        // written, with no time-zone conversion.
        return fetchRange(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.CREATED_DATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_date IN (values)</code>
     */
    public List<AmendmentReport> fetchByCreatedDate(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.CREATED_DATE, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AmendmentReport> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public List<AmendmentReport> fetchByStatus(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.STATUS, values);
    }

    /**
     * Fetch records that have <code>compare_results BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AmendmentReport> fetchRangeOfCompareResults(JSONB lowerInclusive, JSONB upperInclusive) {
        // Ordering here follows the database's rules for JSONB values, not a comparison of the
        // Java text of the documents.
        return fetchRange(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.COMPARE_RESULTS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>compare_results IN (values)</code>
     */
    public List<AmendmentReport> fetchByCompareResults(JSONB... values) {
        // Each value must equal a stored document under the database's JSONB equality; an empty
        // array of values returns no rows.
        return fetch(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.COMPARE_RESULTS, values);
    }

    /**
     * Fetch records that have <code>file_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AmendmentReport> fetchRangeOfFileType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.FILE_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>file_type IN (values)</code>
     */
    public List<AmendmentReport> fetchByFileType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.FILE_TYPE, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AmendmentReport> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<AmendmentReport> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>locked BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AmendmentReport> fetchRangeOfLocked(Boolean lowerInclusive, Boolean upperInclusive) {
        // Under SQL boolean order false comes before true, so fetchRangeOfLocked(false, true)
        // returns every report whose locked is non-null.
        return fetchRange(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.LOCKED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>locked IN (values)</code>
     */
    public List<AmendmentReport> fetchByLocked(Boolean... values) {
        // fetchByLocked(false) skips rows where locked is null, because NULL never equals a value
        // in SQL.
        return fetch(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.LOCKED, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AmendmentReport> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<AmendmentReport> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>last_updated BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AmendmentReport> fetchRangeOfLastUpdated(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.LAST_UPDATED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_updated IN (values)</code>
     */
    public List<AmendmentReport> fetchByLastUpdated(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.AmendmentReport.AMENDMENT_REPORT.LAST_UPDATED, values);
    }
}
