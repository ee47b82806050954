package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.VtInsightsRecords;
import com.calvitra.documentstore.db.tables.records.VtInsightsRecordsRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Keyed by the Integer id column. getId must return the same column so that update, delete and
 * exists address the right row.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class VtInsightsRecordsDao extends DAOImpl<VtInsightsRecordsRecord, VtInsightsRecords, Integer> {

    /**
     * Create a new VtInsightsRecordsDao without any configuration
     */
    public VtInsightsRecordsDao() {
        // With no configuration attached, no query can run until one is set.
        super(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS,
                com.calvitra.documentstore.db.tables.pojos.VtInsightsRecords.class);
    }

    /**
     * Create a new VtInsightsRecordsDao with an attached configuration
     */
    public VtInsightsRecordsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS,
                com.calvitra.documentstore.db.tables.pojos.VtInsightsRecords.class, configuration);
    }

    @Override
    public Integer getId(VtInsightsRecords object) {
        // A null id leaves key-based calls with nothing to match.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VtInsightsRecords> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.ID,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<VtInsightsRecords> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public VtInsightsRecords fetchOneById(Integer value) {
        // Returns null when no row matches and throws if the id is not unique.
        return fetchOne(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<VtInsightsRecords> fetchOptionalById(Integer value) {
        // An empty Optional replaces null for no match. More than one match still throws.
        return fetchOptional(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.ID, value);
    }

    /**
     * Fetch records that have <code>username BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VtInsightsRecords> fetchRangeOfUsername(String lowerInclusive, String upperInclusive) {
        // Usernames compare by database collation, so case and accents affect which rows fall in
        // the range. A null bound leaves that side open.
        return fetchRange(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.USERNAME,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>username IN (values)</code>
     */
    public List<VtInsightsRecords> fetchByUsername(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.USERNAME, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VtInsightsRecords> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        // Both ends are included: 1 to 1 returns the records of workspace 1 only.
        return fetchRange(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.WORKSPACE_ID,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<VtInsightsRecords> fetchByWorkspaceId(Integer... values) {
        // Fetches records for several workspaces in one query. Calling it with no values returns
        // no rows.
        return fetch(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.WORKSPACE_ID,
                values);
    }

    /**
     * Fetch records that have <code>document_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VtInsightsRecords> fetchRangeOfDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.DOCUMENT_ID,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>document_id IN (values)</code>
     */
    public List<VtInsightsRecords> fetchByDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.DOCUMENT_ID,
                values);
    }

    /**
     * Fetch records that have <code>document_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VtInsightsRecords> fetchRangeOfDocumentName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.DOCUMENT_NAME,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>document_name IN (values)</code>
     */
    public List<VtInsightsRecords> fetchByDocumentName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.DOCUMENT_NAME,
                values);
    }

    /**
     * Fetch records that have <code>event_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VtInsightsRecords> fetchRangeOfEventType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.EVENT_TYPE,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>event_type IN (values)</code>
     */
    public List<VtInsightsRecords> fetchByEventType(String... values) {
        // Matches whole event_type values only. Whether case matters depends on the column
        // collation.
        return fetch(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.EVENT_TYPE, values);
    }

    /**
     * Fetch records that have <code>statistics BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VtInsightsRecords> fetchRangeOfStatistics(String lowerInclusive, String upperInclusive) {
        // The complete stored text is compared, so a range or IN on statistics never matches on
        // part of the value.
        return fetchRange(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.STATISTICS,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>statistics IN (values)</code>
     */
    public List<VtInsightsRecords> fetchByStatistics(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.STATISTICS, values);
    }

    /**
     * Fetch records that have <code>doc_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VtInsightsRecords> fetchRangeOfDocType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.DOC_TYPE,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>doc_type IN (values)</code>
     */
    public List<VtInsightsRecords> fetchByDocType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.DOC_TYPE, values);
    }

    /**
     * Fetch records that have <code>language_detected BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VtInsightsRecords> fetchRangeOfLanguageDetected(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.LANGUAGE_DETECTED,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>language_detected IN (values)</code>
     */
    public List<VtInsightsRecords> fetchByLanguageDetected(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.LANGUAGE_DETECTED,
                values);
    }

    /**
     * Fetch records that have <code>store_date BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<VtInsightsRecords> fetchRangeOfStoreDate(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // store_date carries a time part. An upper bound at midnight excludes every later moment
        // of that day, so a full day needs an upper bound at that day's last moment.
        return fetchRange(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.STORE_DATE,
                lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>store_date IN (values)</code>
     */
    public List<VtInsightsRecords> fetchByStoreDate(LocalDateTime... values) {
        // IN matches exact timestamps at the stored precision. A value that differs by a fraction
        // of a second finds nothing.
        return fetch(com.calvitra.documentstore.db.tables.VtInsightsRecords.VT_INSIGHTS_RECORDS.STORE_DATE, values);
    }
}
