package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItemOwners;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineItemOwnersRecord;

import java.time.OffsetDateTime;
import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * DAO over a join table whose key is the pair (proposal_outline_item_id, workspace_user_id). With
 * no single-column id there are no fetchOneById helpers, and lookups by key go through findById
 * with a Record2.
 */
public class ProposalOutlineItemOwnersDao extends DAOImpl<ProposalOutlineItemOwnersRecord, ProposalOutlineItemOwners, Record2<Integer, Integer>> {

    /**
     * Create a new ProposalOutlineItemOwnersDao without any configuration
     */
    public ProposalOutlineItemOwnersDao() {
        // Without a Configuration this DAO cannot run queries until one is attached.
        super(com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS, ProposalOutlineItemOwners.class);
    }

    /**
     * Create a new ProposalOutlineItemOwnersDao with an attached configuration
     */
    public ProposalOutlineItemOwnersDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS, ProposalOutlineItemOwners.class, configuration);
    }

    /**
     * The key record holds the item id first and the user id second. Swapping them builds a
     * different key that points at another row or none.
     */
    @Override
    public Record2<Integer, Integer> getId(ProposalOutlineItemOwners object) {
        return compositeKeyRecord(object.getProposalOutlineItemId(), object.getWorkspaceUserId());
    }

    /**
     * Fetch records that have <code>proposal_outline_item_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItemOwners> fetchRangeOfProposalOutlineItemId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_outline_item_id IN (values)</code>
     */
    public List<ProposalOutlineItemOwners> fetchByProposalOutlineItemId(Integer... values) {
        // Lists all owners of the given items, and one item can come back once per assigned user.
        // An empty argument list returns nothing.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID, values);
    }

    /**
     * Fetch records that have <code>workspace_user_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItemOwners> fetchRangeOfWorkspaceUserId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_user_id IN (values)</code>
     */
    public List<ProposalOutlineItemOwners> fetchByWorkspaceUserId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID, values);
    }

    /**
     * Fetch records that have <code>assigned_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItemOwners> fetchRangeOfAssignedBy(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>assigned_by IN (values)</code>
     */
    public List<ProposalOutlineItemOwners> fetchByAssignedBy(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_BY, values);
    }

    /**
     * Fetch records that have <code>assigned_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOutlineItemOwners> fetchRangeOfAssignedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive, and a null bound leaves that side of the range open.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>assigned_at IN (values)</code>
     */
    public List<ProposalOutlineItemOwners> fetchByAssignedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_AT, values);
    }
}
