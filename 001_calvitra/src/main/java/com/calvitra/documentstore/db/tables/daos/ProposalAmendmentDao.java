/*
 * Gives jOOQ-based access to the PROPOSAL_AMENDMENT table, mapping each row to a ProposalAmendment
 * object. Rows are keyed by two integers, a proposal id and an amendment report id. getId turns
 * those two values into a Record2 key, which is what the inherited by-key lookups and deletes work
 * with. The remaining methods pass a single column to the inherited range or IN-list fetches, so
 * their results may hold many rows for one id.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalAmendment;
import com.calvitra.documentstore.db.tables.records.ProposalAmendmentRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalAmendmentDao extends DAOImpl<ProposalAmendmentRecord, ProposalAmendment, Record2<Integer, Integer>> {

    /**
     * Create a new ProposalAmendmentDao without any configuration
     */
    public ProposalAmendmentDao() {
        // Without a Configuration this DAO has no connection to run against until one is supplied.
        super(com.calvitra.documentstore.db.tables.ProposalAmendment.PROPOSAL_AMENDMENT, com.calvitra.documentstore.db.tables.pojos.ProposalAmendment.class);
    }

    /**
     * Create a new ProposalAmendmentDao with an attached configuration
     */
    public ProposalAmendmentDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ProposalAmendment.PROPOSAL_AMENDMENT, com.calvitra.documentstore.db.tables.pojos.ProposalAmendment.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(com.calvitra.documentstore.db.tables.pojos.ProposalAmendment object) {
        // The two getters feed the key in the order of the primary key's fields; swapping them
        // would build a key that matches a different row or none.
        return compositeKeyRecord(object.getProposalId(), object.getAmendmentReportId());
    }

    /**
     * Fetch records that have <code>proposal_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalAmendment> fetchRangeOfProposalId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalAmendment.PROPOSAL_AMENDMENT.PROPOSAL_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_id IN (values)</code>
     */
    public List<ProposalAmendment> fetchByProposalId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalAmendment.PROPOSAL_AMENDMENT.PROPOSAL_ID, values);
    }

    /**
     * Fetch records that have
     * <code>amendment_report_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalAmendment> fetchRangeOfAmendmentReportId(Integer lowerInclusive, Integer upperInclusive) {
        // Matches amendment_report_id from lowerInclusive to upperInclusive, both ends included;
        // bounds 7 and 7 return all rows whose amendment_report_id is 7, one per linked proposal.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalAmendment.PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>amendment_report_id IN (values)</code>
     */
    public List<ProposalAmendment> fetchByAmendmentReportId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalAmendment.PROPOSAL_AMENDMENT.AMENDMENT_REPORT_ID, values);
    }
}
