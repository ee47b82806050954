/*
 * Holds one row of the proposal owners table: a proposal id, a workspace user id, who made the
 * assignment and when. The values sit at fixed positions 0 to 3, read and written through the
 * inherited get and set. The filling constructors mark only non-null values as changed, and key
 * returns a two-part integer primary key.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ProposalOwners;

import java.time.OffsetDateTime;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

public class ProposalOwnersRecord extends UpdatableRecordImpl<ProposalOwnersRecord> {

	private static final long serialVersionUID = 1L;

	public void setProposalId(Integer value) {
		set(0, value);
	}
	
	public Integer getProposalId() {
		return (Integer) get(0);
	}
	
	public void setWorkspaceUserId(Integer value) {
		set(1, value);
	}
	
	public Integer getWorkspaceUserId() {
		return (Integer) get(1);
	}
	
	/**
	 * Assigned by and assigned at may be null. When they are, the constructors leave them
	 * unflagged, so an insert omits those columns.
	 */
	public void setAssignedBy(Integer value) {
		set(2, value);
	}
	
	public Integer getAssignedBy() {
		return (Integer) get(2);
	}
	
	public void setAssignedAt(OffsetDateTime value) {
		set(3, value);
	}
	
	public OffsetDateTime getAssignedAt() {
		return (OffsetDateTime) get(3);
	}
	
	/**
	 * Create a detached, initialised ProposalOwnersRecord
	 */
	public ProposalOwnersRecord() {
		super(ProposalOwners.PROPOSAL_OWNERS);
	}
	
	/**
	 * Create a detached, initialised ProposalOwnersRecord
	 */
	public ProposalOwnersRecord(Integer proposalId, Integer workspaceUserId, Integer assignedBy, OffsetDateTime assignedAt) {
		super(ProposalOwners.PROPOSAL_OWNERS);
		
		// For example, (5, 9, null, null) flags only the proposal id and workspace user id as
		// changed.
		setProposalId(proposalId);
		setWorkspaceUserId(workspaceUserId);
		setAssignedBy(assignedBy);
		setAssignedAt(assignedAt);
		resetChangedOnNotNull();
	}
	
	/**
	 * Create a detached, initialised ProposalOwnersRecord
	 */
	public ProposalOwnersRecord(com.calvitra.documentstore.db.tables.pojos.ProposalOwners value) {
		super(ProposalOwners.PROPOSAL_OWNERS);
		
		if (value != null) {
			setProposalId(value.getProposalId());
			setWorkspaceUserId(value.getWorkspaceUserId());
			setAssignedBy(value.getAssignedBy());
			setAssignedAt(value.getAssignedAt());
			resetChangedOnNotNull();
		}
	}
	
	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record2<Integer, Integer> key() {
		// The unchecked cast narrows the raw key record to two Integer values, one per key column.
		return (Record2) super.key();
	}
}
