/*
 * Reads rows of the opportunity_amendment table through jOOQ's DAOImpl, which maps each row to an
 * OpportunityAmendment object. Each row is identified by the pair (opportunity_id,
 * amendment_report_id) rather than by a single column. Every finder hands a generated column
 * reference to the inherited fetchRange or fetch helpers.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunityAmendment;
import com.calvitra.documentstore.db.tables.records.OpportunityAmendmentRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityAmendmentDao extends DAOImpl<OpportunityAmendmentRecord, OpportunityAmendment, Record2<Integer, Integer>> {

    /**
     * Create a new OpportunityAmendmentDao without any configuration
     */
    public OpportunityAmendmentDao() {
        // A DAO built this way has no configuration, so one must be attached with setConfiguration
        // before any query runs.
        super(com.calvitra.documentstore.db.tables.OpportunityAmendment.OPPORTUNITY_AMENDMENT, OpportunityAmendment.class);
    }

    /**
     * Create a new OpportunityAmendmentDao with an attached configuration
     */
    public OpportunityAmendmentDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OpportunityAmendment.OPPORTUNITY_AMENDMENT, OpportunityAmendment.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(OpportunityAmendment object) {
        // compositeKeyRecord fills the key fields in the table's primary-key order, so the
        // opportunity id must come before the amendment report id or key lookups will match the
        // wrong columns.
        return compositeKeyRecord(object.getOpportunityId(), object.getAmendmentReportId());
    }

    /**
     * Fetch records that have <code>opportunity_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityAmendment> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive: bounds 3 and 5 return every amendment row whose
        // opportunity_id is 3, 4 or 5.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityAmendment.OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>opportunity_id IN (values)</code>
     */
    public List<OpportunityAmendment> fetchByOpportunityId(Integer... values) {
        // opportunity_id is only half the key, so one opportunity linked to two amendment reports
        // yields two rows.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityAmendment.OPPORTUNITY_AMENDMENT.OPPORTUNITY_ID, values);
    }

    /**
     * Fetch records that have <code>amendment_report_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityAmendment> fetchRangeOfAmendmentReportId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityAmendment.OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>amendment_report_id IN (values)</code>
     */
    public List<OpportunityAmendment> fetchByAmendmentReportId(Integer... values) {
        // An amendment report linked to several opportunities returns one row per opportunity.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityAmendment.OPPORTUNITY_AMENDMENT.AMENDMENT_REPORT_ID, values);
    }
}
