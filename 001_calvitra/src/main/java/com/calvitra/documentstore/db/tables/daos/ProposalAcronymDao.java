/*
 * Reads rows of the PROPOSAL_ACRONYM table as ProposalAcronym objects through jOOQ's DAOImpl,
 * which runs the actual queries and writes. Each row is identified by a pair of integers, its
 * proposal id and its acronym report id. getId packs that pair into a Record2 so the inherited
 * key-based operations can address one row. The fetch methods filter on only one of the two
 * columns, so one id can match several rows.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalAcronym;
import com.calvitra.documentstore.db.tables.records.ProposalAcronymRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalAcronymDao extends DAOImpl<ProposalAcronymRecord, ProposalAcronym, Record2<Integer, Integer>> {

    /**
     * Create a new ProposalAcronymDao without any configuration
     */
    public ProposalAcronymDao() {
        // No Configuration is attached here, so one has to be set before any fetch or write runs.
        super(com.calvitra.documentstore.db.tables.ProposalAcronym.PROPOSAL_ACRONYM, com.calvitra.documentstore.db.tables.pojos.ProposalAcronym.class);
    }

    /**
     * Create a new ProposalAcronymDao with an attached configuration
     */
    public ProposalAcronymDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ProposalAcronym.PROPOSAL_ACRONYM, com.calvitra.documentstore.db.tables.pojos.ProposalAcronym.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(com.calvitra.documentstore.db.tables.pojos.ProposalAcronym object) {
        // compositeKeyRecord assigns these values to the primary key's fields in the key's own
        // order, so this argument order has to match it.
        return compositeKeyRecord(object.getProposalId(), object.getAcronymReportId());
    }

    /**
     * Fetch records that have <code>proposal_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ProposalAcronym> fetchRangeOfProposalId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive: bounds 3 and 5 return every row whose proposal_id is 3, 4 or
        // 5, whatever its acronym report id.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalAcronym.PROPOSAL_ACRONYM.PROPOSAL_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_id IN (values)</code>
     */
    public List<ProposalAcronym> fetchByProposalId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalAcronym.PROPOSAL_ACRONYM.PROPOSAL_ID, values);
    }

    /**
     * Fetch records that have
     * <code>acronym_report_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalAcronym> fetchRangeOfAcronymReportId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalAcronym.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>acronym_report_id IN (values)</code>
     */
    public List<ProposalAcronym> fetchByAcronymReportId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalAcronym.PROPOSAL_ACRONYM.ACRONYM_REPORT_ID, values);
    }
}
