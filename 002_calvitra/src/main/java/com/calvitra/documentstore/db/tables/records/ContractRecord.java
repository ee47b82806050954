/*
 * Gives typed access to ten values of the Contract table through a jOOQ updatable record, at
 * positions 0 to 9: id, workspace, parent id, contract identifier string, name, archive time and
 * user, creator, archive status id and archive note. Every accessor addresses its column by index,
 * so the order must match Contract.CONTRACT, and each getter casts to its declared Java type and
 * throws ClassCastException on a mismatch. Three constructors bind the record to that table: one
 * empty, one positional, and one copied from the Contract value class.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.Contract;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ContractRecord extends UpdatableRecordImpl<ContractRecord> {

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

	public void setParentId(Integer value) {
		set(2, value);
	}

	public Integer getParentId() {
		return (Integer) get(2);
	}

	// contractId is a String column separate from the Integer id at position 0, so setting one
	// never changes the other.
	public void setContractId(String value) {
		set(3, value);
	}

	public String getContractId() {
		return (String) get(3);
	}

	public void setName(String value) {
		set(4, value);
	}

	public String getName() {
		return (String) get(4);
	}

	public void setArchivedAt(OffsetDateTime value) {
		set(5, value);
	}

	public OffsetDateTime getArchivedAt() {
		return (OffsetDateTime) get(5);
	}

	public void setArchivedBy(String value) {
		set(6, value);
	}

	public String getArchivedBy() {
		return (String) get(6);
	}

	public void setCreatedBy(String value) {
		set(7, value);
	}

	public String getCreatedBy() {
		return (String) get(7);
	}

	public void setArchiveStatusId(Integer value) {
		set(8, value);
	}

	public Integer getArchiveStatusId() {
		return (Integer) get(8);
	}

	public void setArchiveNote(String value) {
		set(9, value);
	}

	public String getArchiveNote() {
		return (String) get(9);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Integer> key() {
		// Relies on the table key being a single Integer column; the cast is unchecked.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached ContractRecord
	 */
	public ContractRecord() {
		super(Contract.CONTRACT);
	}

	/**
	 * Create a detached, initialised ContractRecord
	 */
	public ContractRecord(Integer id, Integer workspaceId, Integer parentId, String contractId, String name, OffsetDateTime archivedAt, String archivedBy, String createdBy, Integer archiveStatusId, String archiveNote) {
		super(Contract.CONTRACT);

		setId(id);
		setWorkspaceId(workspaceId);
		setParentId(parentId);
		setContractId(contractId);
		setName(name);
		setArchivedAt(archivedAt);
		setArchivedBy(archivedBy);
		setCreatedBy(createdBy);
		setArchiveStatusId(archiveStatusId);
		setArchiveNote(archiveNote);

		// Resets the changed flag on null fields whose columns are NOT NULL, so a later insert
		// omits them. Nullable fields passed as null stay marked changed and are written as
		// explicit nulls.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised ContractRecord
	 */
	public ContractRecord(com.calvitra.documentstore.db.tables.pojos.Contract value) {
		super(Contract.CONTRACT);

		// A null value yields an empty record instead of a NullPointerException.
		if (value != null) {
			setId(value.getId());
			setWorkspaceId(value.getWorkspaceId());
			setParentId(value.getParentId());
			setContractId(value.getContractId());
			setName(value.getName());
			setArchivedAt(value.getArchivedAt());
			setArchivedBy(value.getArchivedBy());
			setCreatedBy(value.getCreatedBy());
			setArchiveStatusId(value.getArchiveStatusId());
			setArchiveNote(value.getArchiveNote());
			resetChangedOnNotNull();
		}
	}
}
