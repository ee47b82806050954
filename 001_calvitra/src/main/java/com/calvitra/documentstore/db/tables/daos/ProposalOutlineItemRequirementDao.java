/*
 * Maps rows of proposal_outline_item_requirement to ProposalOutlineItemRequirement objects on top
 * of jOOQ's DAOImpl, which supplies the insert, update, delete and fetch logic. This class only
 * binds the table, the POJO type and a two-column key. Each row is identified by the pair
 * (outline_item_id, requirement_id), and each extra finder filters on one of those two columns.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItemRequirement;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineItemRequirementRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * DAO for table <code>proposal_outline_item_requirement</code>.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalOutlineItemRequirementDao extends DAOImpl<ProposalOutlineItemRequirementRecord, ProposalOutlineItemRequirement, Record2<Integer, Integer>> {

    /**
     * Create a new ProposalOutlineItemRequirementDao without any configuration
     */
    public ProposalOutlineItemRequirementDao() {
        super(com.calvitra.documentstore.db.tables.ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT, ProposalOutlineItemRequirement.class);
    }

    /**
     * Create a new ProposalOutlineItemRequirementDao with an attached configuration
     */
    public ProposalOutlineItemRequirementDao(Configuration configuration) {
        // The given Configuration supplies the connection and SQL dialect for every query this DAO
        // runs.
        super(com.calvitra.documentstore.db.tables.ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT, ProposalOutlineItemRequirement.class, configuration);
    }

    // Builds the key in the order (outline_item_id, requirement_id), which jOOQ uses to match rows
    // by primary key for updates, deletes and findById.
    @Override
    public Record2<Integer, Integer> getId(ProposalOutlineItemRequirement object) {
        // compositeKeyRecord returns a general Record, so the raw cast narrows it to the declared
        // two-integer key type.
        return (Record2) compositeKeyRecord(object.getOutlineItemId(), object.getRequirementId());
    }

    /**
     * Fetch records that have <code>outline_item_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItemRequirement> fetchRangeOfOutlineItemId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, so fetchRangeOfOutlineItemId(3, 5) returns links whose
        // outline_item_id is 3, 4 or 5.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT.OUTLINE_ITEM_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>outline_item_id IN (values)</code>
     */
    public List<ProposalOutlineItemRequirement> fetchByOutlineItemId(Integer... values) {
        // An outline item can link to several requirements, so one id may yield several rows.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT.OUTLINE_ITEM_ID, values);
    }

    /**
     * Fetch records that have <code>requirement_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItemRequirement> fetchRangeOfRequirementId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT.REQUIREMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>requirement_id IN (values)</code>
     */
    public List<ProposalOutlineItemRequirement> fetchByRequirementId(Integer... values) {
        // Returns every outline item link for the given requirements, which is the reverse lookup
        // of fetchByOutlineItemId.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItemRequirement.PROPOSAL_OUTLINE_ITEM_REQUIREMENT.REQUIREMENT_ID, values);
    }
}
