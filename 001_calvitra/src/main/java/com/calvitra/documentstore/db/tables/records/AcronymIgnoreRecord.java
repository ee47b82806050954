/*
 * Holds one row of the AcronymIgnore.ACRONYM_IGNORE table as a jOOQ updatable record with six
 * positional slots, 0 to 5. Each typed setter writes its own slot index, and each getter reads
 * that slot back and casts it. A record is filled in one of three ways: the no-argument
 * constructor followed by setters, the all-values constructor, or a copy from the matching POJO.
 * The last two then clear the changed flag on every null slot. key() exposes the single-value
 * primary key that jOOQ uses to store, refresh or delete the row.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.AcronymIgnore;

import java.time.LocalDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AcronymIgnoreRecord extends UpdatableRecordImpl<AcronymIgnoreRecord> {

	private static final long serialVersionUID = 1L;

	public void setWorkspaceId(Integer value) {
		set(0, value);
	}

	public Integer getWorkspaceId() {
		return (Integer) get(0);
	}

	// The ignore list is an array of JSONB values, one JSON value per element, rather than one
	// JSON document holding a list.
	public void setIgnoreList(JSONB[] value) {
		set(1, value);
	}

	// The cast expects slot 1 to hold a JSONB array; a value of any other type there fails with
	// ClassCastException.
	public JSONB[] getIgnoreList() {
		return (JSONB[]) get(1);
	}

	public void setUpdatedBy(String value) {
		set(2, value);
	}

	public String getUpdatedBy() {
		return (String) get(2);
	}

	public void setLastUpdated(LocalDateTime value) {
		set(3, value);
	}

	public LocalDateTime getLastUpdated() {
		return (LocalDateTime) get(3);
	}

	public void setLocked(Boolean value) {
		set(4, value);
	}

	public Boolean getLocked() {
		return (Boolean) get(4);
	}

	public void setHash(String value) {
		set(5, value);
	}

	public String getHash() {
		return (String) get(5);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Integer> key() {
		// Narrows the generic key to Record1<Integer> because the table's primary key has a single
		// Integer column.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached AcronymIgnoreRecord
	 */
	public AcronymIgnoreRecord() {
		super(AcronymIgnore.ACRONYM_IGNORE);
	}

	/**
	 * Create a detached, initialised AcronymIgnoreRecord
	 */
	public AcronymIgnoreRecord(Integer workspaceId, JSONB[] ignoreList, String updatedBy, LocalDateTime lastUpdated, Boolean locked, String hash) {
		super(AcronymIgnore.ACRONYM_IGNORE);

		setWorkspaceId(workspaceId);
		setIgnoreList(ignoreList);
		setUpdatedBy(updatedBy);
		setLastUpdated(lastUpdated);
		setLocked(locked);
		setHash(hash);
		// Clears the changed flag of each slot that was set to null, so only the non-null
		// arguments count as changed when the record is later stored.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised AcronymIgnoreRecord
	 */
	public AcronymIgnoreRecord(com.calvitra.documentstore.db.tables.pojos.AcronymIgnore value) {
		super(AcronymIgnore.ACRONYM_IGNORE);

		// A null POJO is accepted and leaves all six slots empty and unflagged instead of
		// throwing.
		if (value != null) {
			setWorkspaceId(value.getWorkspaceId());
			setIgnoreList(value.getIgnoreList());
			setUpdatedBy(value.getUpdatedBy());
			setLastUpdated(value.getLastUpdated());
			setLocked(value.getLocked());
			setHash(value.getHash());
			resetChangedOnNotNull();
		}
	}
}
