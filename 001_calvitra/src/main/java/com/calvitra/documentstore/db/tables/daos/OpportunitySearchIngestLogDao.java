package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchIngestLog;
import com.calvitra.documentstore.db.tables.records.OpportunitySearchIngestLogRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Ingest log rows keyed by source_file, each carrying a sha256 and an ingested_at time.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunitySearchIngestLogDao extends DAOImpl<OpportunitySearchIngestLogRecord, OpportunitySearchIngestLog, String> {

    /**
     * Create a new OpportunitySearchIngestLogDao without any configuration
     */
    public OpportunitySearchIngestLogDao() {
        super(com.calvitra.documentstore.db.tables.OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG, OpportunitySearchIngestLog.class);
    }

    /**
     * Create a new OpportunitySearchIngestLogDao with an attached configuration
     */
    public OpportunitySearchIngestLogDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG, OpportunitySearchIngestLog.class, configuration);
    }

    @Override
    public String getId(OpportunitySearchIngestLog object) {
        // The file name, not the hash, is the key, so update and delete match on source_file.
        return object.getSourceFile();
    }

    /**
     * Fetch records that have <code>source_file BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchIngestLog> fetchRangeOfSourceFile(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG.SOURCE_FILE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>source_file IN (values)</code>
     */
    public List<OpportunitySearchIngestLog> fetchBySourceFile(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG.SOURCE_FILE, values);
    }

    /**
     * Fetch a unique record that has <code>source_file = value</code>
     */
    public OpportunitySearchIngestLog fetchOneBySourceFile(String value) {
        // Returns null when no row has this source_file. The key allows at most one match.
        return fetchOne(com.calvitra.documentstore.db.tables.OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG.SOURCE_FILE, value);
    }

    /**
     * Fetch a unique record that has <code>source_file = value</code>
     */
    public Optional<OpportunitySearchIngestLog> fetchOptionalBySourceFile(String value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG.SOURCE_FILE, value);
    }

    /**
     * Fetch records that have <code>sha256 BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchIngestLog> fetchRangeOfSha256(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG.SHA256, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>sha256 IN (values)</code>
     */
    public List<OpportunitySearchIngestLog> fetchBySha256(String... values) {
        // sha256 is not a key column, so the same hash may appear on several rows, and all of them
        // are returned.
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG.SHA256, values);
    }

    /**
     * Fetch records that have <code>ingested_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunitySearchIngestLog> fetchRangeOfIngestedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive. A null bound leaves that side open, so (t, null) returns every
        // row ingested at or after t.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG.INGESTED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ingested_at IN (values)</code>
     */
    public List<OpportunitySearchIngestLog> fetchByIngestedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunitySearchIngestLog.OPPORTUNITY_SEARCH_INGEST_LOG.INGESTED_AT, values);
    }
}
