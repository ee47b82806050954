/*
 * Holds one row of proposal_outline_item_owners, which has no single id field; the Record2 type of
 * key() shows that its primary key is two integers. Four typed setters and getters use positions 0
 * to 3, which must match the column order of the ProposalOutlineItemOwners table object. The
 * constructors build the record empty, from four values, or from the pojo of the same name.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners;

import java.time.OffsetDateTime;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * These suppressions cover the setter calls on this in the constructors and the raw Record2 cast
 * in key().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalOutlineItemOwnersRecord extends UpdatableRecordImpl<ProposalOutlineItemOwnersRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for
     * <code>proposal_outline_item_owners.proposal_outline_item_id</code>.
     */
    public void setProposalOutlineItemId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for
     * <code>proposal_outline_item_owners.proposal_outline_item_id</code>.
     */
    public Integer getProposalOutlineItemId() {
        return (Integer) get(0);
    }

    /**
     * Setter for
     * <code>proposal_outline_item_owners.workspace_user_id</code>.
     */
    public void setWorkspaceUserId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for
     * <code>proposal_outline_item_owners.workspace_user_id</code>.
     */
    public Integer getWorkspaceUserId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>proposal_outline_item_owners.assigned_by</code>.
     */
    public void setAssignedBy(Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>proposal_outline_item_owners.assigned_by</code>.
     */
    public Integer getAssignedBy() {
        // assigned_by and workspace_user_id are both plain Integers, so nothing in the types stops
        // one from being passed for the other.
        return (Integer) get(2);
    }

    /**
     * Setter for <code>proposal_outline_item_owners.assigned_at</code>.
     */
    public void setAssignedAt(OffsetDateTime value) {
        set(3, value);
    }

    /**
     * Getter for <code>proposal_outline_item_owners.assigned_at</code>.
     */
    public OffsetDateTime getAssignedAt() {
        return (OffsetDateTime) get(3);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record2<Integer, Integer> key() {
        // Returns both key values as a Record2, so store, refresh and delete identify the row by
        // the pair. Two records that share value1() but differ in value2() address different rows.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ProposalOutlineItemOwnersRecord
     */
    public ProposalOutlineItemOwnersRecord() {
        super(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS);
    }

    /**
     * Create a detached, initialised ProposalOutlineItemOwnersRecord
     */
    public ProposalOutlineItemOwnersRecord(Integer proposalOutlineItemId, Integer workspaceUserId, Integer assignedBy, OffsetDateTime assignedAt) {
        super(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS);

        // All three Integer parameters come first, so swapping proposalOutlineItemId,
        // workspaceUserId or assignedBy at a call site compiles but stores the values under the
        // wrong columns.
        setProposalOutlineItemId(proposalOutlineItemId);
        setWorkspaceUserId(workspaceUserId);
        setAssignedBy(assignedBy);
        setAssignedAt(assignedAt);
        // Placed after the four setters so that its changed-flag adjustment covers all of them.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised ProposalOutlineItemOwnersRecord
     */
    public ProposalOutlineItemOwnersRecord(com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItemOwners value) {
        super(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS);

        // A null pojo yields an empty record and skips the flag adjustment.
        if (value != null) {
            setProposalOutlineItemId(value.getProposalOutlineItemId());
            setWorkspaceUserId(value.getWorkspaceUserId());
            setAssignedBy(value.getAssignedBy());
            setAssignedAt(value.getAssignedAt());
            resetChangedOnNotNull();
        }
    }
}
