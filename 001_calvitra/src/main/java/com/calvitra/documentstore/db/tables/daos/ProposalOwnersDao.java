package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ProposalOwners;
import com.calvitra.documentstore.db.tables.records.ProposalOwnersRecord;

import java.time.OffsetDateTime;
import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * DAO for table <code>proposal_owners</code>.
 * Keyed by the composite (proposal_id, workspace_user_id) pair.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalOwnersDao extends DAOImpl<ProposalOwnersRecord, ProposalOwners, Record2<Integer, Integer>> {

    /**
     * Create a new ProposalOwnersDao without any configuration
     */
    public ProposalOwnersDao() {
        // Leaves the DAO detached until a Configuration is set with setConfiguration.
        super(com.calvitra.documentstore.db.tables.ProposalOwners.PROPOSAL_OWNERS, ProposalOwners.class);
    }

    /**
     * Create a new ProposalOwnersDao with an attached configuration
     */
    public ProposalOwnersDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ProposalOwners.PROPOSAL_OWNERS, ProposalOwners.class, configuration);
    }

    // The id is the composite primary key, so findById, existsById and deleteById take a two-value
    // record.
    @Override
    public Record2<Integer, Integer> getId(ProposalOwners object) {
        // Values must follow the key's column order: proposal 3 owned by workspace user 12 is (3,
        // 12); swapped, it names a different pairing.
        return (Record2) compositeKeyRecord(object.getProposalId(), object.getWorkspaceUserId());
    }

    /**
     * Fetch records that have <code>proposal_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOwners> fetchRangeOfProposalId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOwners.PROPOSAL_OWNERS.PROPOSAL_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>proposal_id IN (values)</code>
     */
    public List<ProposalOwners> fetchByProposalId(Integer... values) {
        // Lists every owner row of the given proposals; a proposal with several owners has one row
        // per user.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOwners.PROPOSAL_OWNERS.PROPOSAL_ID, values);
    }

    /**
     * Fetch records that have <code>workspace_user_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOwners> fetchRangeOfWorkspaceUserId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_user_id IN (values)</code>
     */
    public List<ProposalOwners> fetchByWorkspaceUserId(Integer... values) {
        // The reverse lookup, returning every proposal the given users own.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID, values);
    }

    /**
     * Fetch records that have <code>assigned_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOwners> fetchRangeOfAssignedBy(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>assigned_by IN (values)</code>
     */
    public List<ProposalOwners> fetchByAssignedBy(Integer... values) {
        // assigned_by is not part of the key, so many rows can share the same value.
        return fetch(com.calvitra.documentstore.db.tables.ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_BY, values);
    }

    /**
     * Fetch records that have <code>assigned_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<ProposalOwners> fetchRangeOfAssignedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Bounds are inclusive instants, so bounds given at different offsets but for the same
        // moment select the same rows.
        return fetchRange(com.calvitra.documentstore.db.tables.ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>assigned_at IN (values)</code>
     */
    public List<ProposalOwners> fetchByAssignedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_AT, values);
    }
}
