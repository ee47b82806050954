/*
 * Holds one row of the proposal table: workspace and opportunity ids, who started it and when,
 * status, type, title and description, plus outline lock and archive details. Each accessor reads
 * or writes a fixed position through the inherited get and set. The filling constructors copy
 * values in column order and then keep the changed flag only on non-null values. key returns the
 * single integer primary key.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.enums.EntityType;
import com.calvitra.documentstore.db.tables.Proposal;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Positions 0 to 13 must follow the column order of Proposal.PROPOSAL. A mismatch stores values in
 * the wrong column and makes the getter cast throw ClassCastException.
 */
public class ProposalRecord extends UpdatableRecordImpl<ProposalRecord> {

	private static final long serialVersionUID = 1L;

	public void setId(Integer value) {
		set(0, value);
	}
	
	public Integer getId() {
		return (Integer) get(0);
	}
	
	public void setWorkspaceId(Integer value) {
		set(1, value);
	}
	
	public Integer getWorkspaceId() {
		return (Integer) get(1);
	}
	
	public void setOpportunityId(Integer value) {
		set(2, value);
	}
	
	public Integer getOpportunityId() {
		return (Integer) get(2);
	}
	
	public void setStartedBy(String value) {
		set(3, value);
	}
	
	public String getStartedBy() {
		return (String) get(3);
	}
	
	public void setStartedDate(OffsetDateTime value) {
		set(4, value);
	}
	
	public OffsetDateTime getStartedDate() {
		return (OffsetDateTime) get(4);
	}
	
	public void setStatus(String value) {
		set(5, value);
	}
	
	public String getStatus() {
		return (String) get(5);
	}
	
	/**
	 * The proposal type is typed as the EntityType enum rather than a string, so apart from null
	 * only its constants can be set through this setter.
	 */
	public void setProposalType(EntityType value) {
		set(6, value);
	}
	
	public EntityType getProposalType() {
		return (EntityType) get(6);
	}
	
	public void setTitle(String value) {
		set(7, value);
	}
	
	public String getTitle() {
		return (String) get(7);
	}
	
	public void setDescription(String value) {
		set(8, value);
	}
	
	public String getDescription() {
		return (String) get(8);
	}
	
	/**
	 * outlineLocked is a Boolean, so it can be true, false or null, and callers must handle null.
	 * Setting it does not fill the locked-by or locked-at columns, so keeping the three consistent
	 * is up to the caller.
	 */
	public void setOutlineLocked(Boolean value) {
		set(9, value);
	}
	
	public Boolean getOutlineLocked() {
		return (Boolean) get(9);
	}
	
	public void setOutlineLockedBy(String value) {
		set(10, value);
	}
	
	public String getOutlineLockedBy() {
		return (String) get(10);
	}
	
	public void setOutlineLockedAt(OffsetDateTime value) {
		set(11, value);
	}
	
	public OffsetDateTime getOutlineLockedAt() {
		return (OffsetDateTime) get(11);
	}
	
	/**
	 * Archived at and archived by are likewise independent nullable columns; this record does not
	 * require both to be set together.
	 */
	public void setArchivedAt(OffsetDateTime value) {
		set(12, value);
	}
	
	public OffsetDateTime getArchivedAt() {
		return (OffsetDateTime) get(12);
	}
	
	public void setArchivedBy(String value) {
		set(13, value);
	}
	
	public String getArchivedBy() {
		return (String) get(13);
	}
	
	/**
	 * Create a detached, initialised ProposalRecord
	 */
	public ProposalRecord() {
		super(Proposal.PROPOSAL);
	}
	
	/**
	 * Create a detached, initialised ProposalRecord
	 */
	public ProposalRecord(Integer id, Integer workspaceId, Integer opportunityId, String startedBy, OffsetDateTime startedDate, String status, EntityType proposalType, String title, String description, Boolean outlineLocked, String outlineLockedBy, OffsetDateTime outlineLockedAt, OffsetDateTime archivedAt, String archivedBy) {
		super(Proposal.PROPOSAL);
		
		// For example, with only workspaceId 2, title "Bid" and outlineLocked false non-null,
		// those three are flagged as changed. outlineLocked false counts because it is non-null,
		// while id stays unflagged and an insert omits it.
		setId(id);
		setWorkspaceId(workspaceId);
		setOpportunityId(opportunityId);
		setStartedBy(startedBy);
		setStartedDate(startedDate);
		setStatus(status);
		setProposalType(proposalType);
		setTitle(title);
		setDescription(description);
		setOutlineLocked(outlineLocked);
		setOutlineLockedBy(outlineLockedBy);
		setOutlineLockedAt(outlineLockedAt);
		setArchivedAt(archivedAt);
		setArchivedBy(archivedBy);
		resetChangedOnNotNull();
	}
	
	/**
	 * Create a detached, initialised ProposalRecord
	 */
	public ProposalRecord(com.calvitra.documentstore.db.tables.pojos.Proposal value) {
		super(Proposal.PROPOSAL);
		
		// A null POJO leaves the record empty with no field flagged as changed.
		if (value != null) {
			setId(value.getId());
			setWorkspaceId(value.getWorkspaceId());
			setOpportunityId(value.getOpportunityId());
			setStartedBy(value.getStartedBy());
			setStartedDate(value.getStartedDate());
			setStatus(value.getStatus());
			setProposalType(value.getProposalType());
			setTitle(value.getTitle());
			setDescription(value.getDescription());
			setOutlineLocked(value.getOutlineLocked());
			setOutlineLockedBy(value.getOutlineLockedBy());
			setOutlineLockedAt(value.getOutlineLockedAt());
			setArchivedAt(value.getArchivedAt());
			setArchivedBy(value.getArchivedBy());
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
	public Record1<Integer> key() {
		// The unchecked cast narrows the raw key record to a single Integer value.
		return (Record1) super.key();
	}
}
