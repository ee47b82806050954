/*
 * Gives typed jOOQ access to the OPPORTUNITY_SHREDDING table, whose primary key is the pair of
 * opportunity_id and shredding_report_id. The inherited DAOImpl insert, update, delete and
 * findById calls locate a row through the two-column key built by getId, while the fetch helpers
 * below filter on one of those columns alone.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunityShredding;
import com.calvitra.documentstore.db.tables.records.OpportunityShreddingRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OpportunityShreddingDao extends DAOImpl<OpportunityShreddingRecord, OpportunityShredding, Record2<Integer, Integer>> {

    /**
     * Create a new OpportunityShreddingDao without any configuration
     */
    public OpportunityShreddingDao() {
        // With no configuration attached, a Configuration must be given through setConfiguration
        // before any query can run.
        super(com.calvitra.documentstore.db.tables.OpportunityShredding.OPPORTUNITY_SHREDDING, OpportunityShredding.class);
    }

    /**
     * Create a new OpportunityShreddingDao with an attached configuration
     */
    public OpportunityShreddingDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OpportunityShredding.OPPORTUNITY_SHREDDING, OpportunityShredding.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(OpportunityShredding object) {
        // Values are placed in the key record in the table's primary-key column order; for
        // example, opportunity 7 with report 3 yields the key (7, 3).
        return compositeKeyRecord(object.getOpportunityId(), object.getShreddingReportId());
    }

    /**
     * Fetch records that have <code>opportunity_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityShredding> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
        // Neither column is unique on its own, so a range can return several rows per id; for
        // example, 5 to 7 returns every report link of opportunities 5, 6 and 7.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityShredding.OPPORTUNITY_SHREDDING.OPPORTUNITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>opportunity_id IN (values)</code>
     */
    public List<OpportunityShredding> fetchByOpportunityId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityShredding.OPPORTUNITY_SHREDDING.OPPORTUNITY_ID, values);
    }

    /**
     * Fetch records that have <code>shredding_report_id BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<OpportunityShredding> fetchRangeOfShreddingReportId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityShredding.OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>shredding_report_id IN (values)</code>
     */
    public List<OpportunityShredding> fetchByShreddingReportId(Integer... values) {
        // Returns every opportunity link whose report id is among the given values.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityShredding.OPPORTUNITY_SHREDDING.SHREDDING_REPORT_ID, values);
    }
}
