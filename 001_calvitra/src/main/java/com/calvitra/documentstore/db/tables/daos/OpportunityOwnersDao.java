package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.OpportunityOwners;
import com.calvitra.documentstore.db.tables.records.OpportunityOwnersRecord;

import java.time.OffsetDateTime;
import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * Keyed by (opportunity_id, workspace_user_id), which allows one row per user per opportunity.
 * That is why lookups by either column alone return lists.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityOwnersDao extends DAOImpl<OpportunityOwnersRecord, OpportunityOwners, Record2<Integer, Integer>> {

    /**
     * Create a new OpportunityOwnersDao without any configuration
     */
    public OpportunityOwnersDao() {
        // A DAO built this way has no configuration, so it cannot run queries until
        // setConfiguration is called.
        super(com.calvitra.documentstore.db.tables.OpportunityOwners.OPPORTUNITY_OWNERS, OpportunityOwners.class);
    }

    /**
     * Create a new OpportunityOwnersDao with an attached configuration
     */
    public OpportunityOwnersDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.OpportunityOwners.OPPORTUNITY_OWNERS, OpportunityOwners.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(OpportunityOwners object) {
        // The value order must match the primary key column order, because update, delete and
        // existence checks find the row through this key record.
        return compositeKeyRecord(object.getOpportunityId(), object.getWorkspaceUserId());
    }

    /**
     * Fetch records that have <code>opportunity_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityOwners> fetchRangeOfOpportunityId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityOwners.OPPORTUNITY_OWNERS.OPPORTUNITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>opportunity_id IN (values)</code>
     */
    public List<OpportunityOwners> fetchByOpportunityId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityOwners.OPPORTUNITY_OWNERS.OPPORTUNITY_ID, values);
    }

    /**
     * Fetch records that have <code>workspace_user_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityOwners> fetchRangeOfWorkspaceUserId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityOwners.OPPORTUNITY_OWNERS.WORKSPACE_USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_user_id IN (values)</code>
     */
    public List<OpportunityOwners> fetchByWorkspaceUserId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityOwners.OPPORTUNITY_OWNERS.WORKSPACE_USER_ID, values);
    }

    /**
     * Fetch records that have <code>assigned_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityOwners> fetchRangeOfAssignedBy(Integer lowerInclusive, Integer upperInclusive) {
        // assigned_by is not part of the key, so filtering on it can match rows across many
        // opportunities and users.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityOwners.OPPORTUNITY_OWNERS.ASSIGNED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>assigned_by IN (values)</code>
     */
    public List<OpportunityOwners> fetchByAssignedBy(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.OpportunityOwners.OPPORTUNITY_OWNERS.ASSIGNED_BY, values);
    }

    /**
     * Fetch records that have <code>assigned_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<OpportunityOwners> fetchRangeOfAssignedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both bounds are inclusive, so an assignment made exactly at upperInclusive is returned.
        // A null bound removes that side of the range.
        return fetchRange(com.calvitra.documentstore.db.tables.OpportunityOwners.OPPORTUNITY_OWNERS.ASSIGNED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>assigned_at IN (values)</code>
     */
    public List<OpportunityOwners> fetchByAssignedAt(OffsetDateTime... values) {
        // IN matches exact timestamps only. A value that differs by any fraction of a second does
        // not match.
        return fetch(com.calvitra.documentstore.db.tables.OpportunityOwners.OPPORTUNITY_OWNERS.ASSIGNED_AT, values);
    }
}
