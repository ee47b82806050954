package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalShredding;
import com.calvitra.documentstore.db.tables.records.ProposalShreddingRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * DAO for table <code>proposal_shredding</code>.
 * Keyed by the composite (proposal_id, shredding_report_id) pair.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalShreddingDao extends DAOImpl<ProposalShreddingRecord, ProposalShredding, Record2<Integer, Integer>> {

    /**
     * Create a new ProposalShreddingDao without any configuration
     */
    public ProposalShreddingDao() {
        // Detached until a Configuration is set with setConfiguration.
        super(com.calvitra.documentstore.db.tables.ProposalShredding.PROPOSAL_SHREDDING, ProposalShredding.class);
    }

    /**
     * Create a new ProposalShreddingDao with an attached configuration
     */
    public ProposalShreddingDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ProposalShredding.PROPOSAL_SHREDDING, ProposalShredding.class, configuration);
    }

    // The key is the (proposal_id, shredding_report_id) pair, so one proposal may link to many
    // reports and one report to many proposals.
    @Override
    public Record2<Integer, Integer> getId(ProposalShredding object) {
        // Values follow the key's column order: proposal 5 with report 9 is (5, 9).
        return (Record2) compositeKeyRecord(object.getProposalId(), object.getShreddingReportId());
    }

    /**
     * Fetch records that have <code>proposal_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalShredding> fetchRangeOfProposalId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalShredding.PROPOSAL_SHREDDING.PROPOSAL_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_id IN (values)</code>
     */
    public List<ProposalShredding> fetchByProposalId(Integer... values) {
        // Returns every link row for the given proposals; the report rows themselves need a
        // separate fetch.
        return fetch(com.calvitra.documentstore.db.tables.ProposalShredding.PROPOSAL_SHREDDING.PROPOSAL_ID, values);
    }

    /**
     * Fetch records that have <code>shredding_report_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalShredding> fetchRangeOfShreddingReportId(Integer lowerInclusive, Integer upperInclusive) {
        // Inclusive on both ends; a null bound leaves that side unbounded.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalShredding.PROPOSAL_SHREDDING.SHREDDING_REPORT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>shredding_report_id IN (values)</code>
     */
    public List<ProposalShredding> fetchByShreddingReportId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalShredding.PROPOSAL_SHREDDING.SHREDDING_REPORT_ID, values);
    }
}
