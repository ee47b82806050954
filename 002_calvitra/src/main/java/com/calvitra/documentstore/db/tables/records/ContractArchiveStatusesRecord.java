/*
 * Gives typed access to eight values of the ContractArchiveStatuses table through a jOOQ updatable
 * record, at positions 0 to 7 in this order: id, workspace, name, system flag, creator, updater,
 * last-update time and lock flag. The positions must match the column order of
 * ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES, because get and set work by index. The layout
 * matches MiscAnalysisArchiveStatusesRecord position for position, but the two records are bound
 * to different tables and are not interchangeable.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ContractArchiveStatuses;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ContractArchiveStatusesRecord extends UpdatableRecordImpl<ContractArchiveStatusesRecord> {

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

	public void setName(String value) {
		set(2, value);
	}

	public String getName() {
		return (String) get(2);
	}

	// isSystem and locked are boxed, so a null from the database reaches callers as null rather
	// than false.
	public void setIsSystem(Boolean value) {
		set(3, value);
	}

	public Boolean getIsSystem() {
		return (Boolean) get(3);
	}

	public void setCreatedBy(String value) {
		set(4, value);
	}

	public String getCreatedBy() {
		return (String) get(4);
	}

	public void setUpdatedBy(String value) {
		set(5, value);
	}

	public String getUpdatedBy() {
		return (String) get(5);
	}

	public void setLastUpdated(OffsetDateTime value) {
		set(6, value);
	}

	public OffsetDateTime getLastUpdated() {
		return (OffsetDateTime) get(6);
	}

	public void setLocked(Boolean value) {
		set(7, value);
	}

	public Boolean getLocked() {
		return (Boolean) get(7);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Integer> key() {
		// Casts the inherited key to Record1, which holds only while the table key is a single
		// Integer column.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached ContractArchiveStatusesRecord
	 */
	public ContractArchiveStatusesRecord() {
		super(ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES);
	}

	/**
	 * Create a detached, initialised ContractArchiveStatusesRecord
	 */
	public ContractArchiveStatusesRecord(Integer id, Integer workspaceId, String name, Boolean isSystem, String createdBy, String updatedBy, OffsetDateTime lastUpdated, Boolean locked) {
		super(ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES);

		setId(id);
		setWorkspaceId(workspaceId);
		setName(name);
		setIsSystem(isSystem);
		setCreatedBy(createdBy);
		setUpdatedBy(updatedBy);
		setLastUpdated(lastUpdated);
		setLocked(locked);

		// Clears the changed flag on null fields whose column is NOT NULL, so an insert omits
		// those columns rather than sending null for them.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised ContractArchiveStatusesRecord
	 */
	public ContractArchiveStatusesRecord(com.calvitra.documentstore.db.tables.pojos.ContractArchiveStatuses value) {
		super(ContractArchiveStatuses.CONTRACT_ARCHIVE_STATUSES);

		// With a null value the record stays empty and no changed flags are set.
		if (value != null) {
			setId(value.getId());
			setWorkspaceId(value.getWorkspaceId());
			setName(value.getName());
			setIsSystem(value.getIsSystem());
			setCreatedBy(value.getCreatedBy());
			setUpdatedBy(value.getUpdatedBy());
			setLastUpdated(value.getLastUpdated());
			setLocked(value.getLocked());
			resetChangedOnNotNull();
		}
	}
}
