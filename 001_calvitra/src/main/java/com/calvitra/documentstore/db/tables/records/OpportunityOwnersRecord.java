/*
 * Holds one row of documentstore.opportunity_owners: opportunity_id, workspace_user_id,
 * assigned_by and assigned_at at indices 0 to 3. Accessors read and write fixed slots, and key()
 * exposes a two-Integer composite primary key. Both filling constructors set each field through
 * its setter and then clear changed flags on nulls in NOT NULL columns.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OpportunityOwners;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Junction table linking opportunities to their owners (multiple users can own one opportunity)
 */
public class OpportunityOwnersRecord extends UpdatableRecordImpl<OpportunityOwnersRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>documentstore.opportunity_owners.opportunity_id</code>.
     */
    public void setOpportunityId(java.lang.Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_owners.opportunity_id</code>.
     */
    public java.lang.Integer getOpportunityId() {
        return (java.lang.Integer) get(0);
    }

    /**
     * Setter for <code>documentstore.opportunity_owners.workspace_user_id</code>.
     */
    public void setWorkspaceUserId(java.lang.Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_owners.workspace_user_id</code>.
     */
    public java.lang.Integer getWorkspaceUserId() {
        // Three of the four columns (0, 1 and 2) are Integers, so a wrong index in an accessor
        // would still pass the cast and return the wrong id.
        return (java.lang.Integer) get(1);
    }

    /**
     * Setter for <code>documentstore.opportunity_owners.assigned_by</code>.
     */
    public void setAssignedBy(java.lang.Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_owners.assigned_by</code>.
     */
    public java.lang.Integer getAssignedBy() {
        // assigned_by is a plain Integer id with no check tying it to workspace_user_id; it may be
        // null.
        return (java.lang.Integer) get(2);
    }

    /**
     * Setter for <code>documentstore.opportunity_owners.assigned_at</code>.
     */
    public void setAssignedAt(java.time.OffsetDateTime value) {
        set(3, value);
    }

    /**
     * Getter for <code>documentstore.opportunity_owners.assigned_at</code>.
     */
    public java.time.OffsetDateTime getAssignedAt() {
        // assigned_at keeps its offset; use isEqual rather than equals to compare instants written
        // with different offsets.
        return (java.time.OffsetDateTime) get(3);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------
    @Override
    public Record2<Integer, Integer> key() {
        // Two Integer key columns out of four; the raw cast relies on the table's declared key
        // having that shape.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached OpportunityOwnersRecord
     */
    public OpportunityOwnersRecord() {
        super(OpportunityOwners.OPPORTUNITY_OWNERS);
    }

    /**
     * Create a detached, initialised OpportunityOwnersRecord
     */
    public OpportunityOwnersRecord(java.lang.Integer opportunityId, java.lang.Integer workspaceUserId, java.lang.Integer assignedBy, java.time.OffsetDateTime assignedAt) {
        super(OpportunityOwners.OPPORTUNITY_OWNERS);

        setOpportunityId(opportunityId);
        setWorkspaceUserId(workspaceUserId);
        setAssignedBy(assignedBy);
        setAssignedAt(assignedAt);
        // Must come after the setters; it clears the changed flag on null values in NOT NULL
        // columns so an insert can use database defaults there.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OpportunityOwnersRecord
     */
    public OpportunityOwnersRecord(com.calvitra.documentstore.db.tables.pojos.OpportunityOwners value) {
        super(OpportunityOwners.OPPORTUNITY_OWNERS);

        // A null POJO yields an empty record with all four values null and no flag reset.
        if (value != null) {
            setOpportunityId(value.getOpportunityId());
            setWorkspaceUserId(value.getWorkspaceUserId());
            setAssignedBy(value.getAssignedBy());
            setAssignedAt(value.getAssignedAt());
            resetChangedOnNotNull();
        }
    }
}
