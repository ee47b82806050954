/*
 * Carries one COLLECTION row as a jOOQ updatable record: an integer id key, a title, description
 * and status, created and last-updated timestamps, and a workspace user id. Each accessor pair
 * targets one fixed field index from 0 to 6, matching the table's field order. key() exposes the
 * id as a one-column key. The constructors create an empty detached record or one filled from
 * arguments or a pojo, and finish by resetting the change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.Collection;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class CollectionRecord extends UpdatableRecordImpl<CollectionRecord> {

	private static final long serialVersionUID = 1L;

	public void setId(Integer value) {
		set(0, value);
	}

	public Integer getId() {
		return (Integer) get(0);
	}

	public void setTitle(String value) {
		set(1, value);
	}

	public String getTitle() {
		return (String) get(1);
	}

	public void setDescription(String value) {
		set(2, value);
	}

	public String getDescription() {
		return (String) get(2);
	}

	public void setStatus(String value) {
		set(3, value);
	}

	public String getStatus() {
		// Status is stored as free text; the record accepts any string, including null.
		return (String) get(3);
	}

	public void setCreated(OffsetDateTime value) {
		set(4, value);
	}

	public OffsetDateTime getCreated() {
		return (OffsetDateTime) get(4);
	}

	public void setLastUpdated(OffsetDateTime value) {
		set(5, value);
	}

	public OffsetDateTime getLastUpdated() {
		return (OffsetDateTime) get(5);
	}

	public void setWorkspaceUserId(Integer value) {
		set(6, value);
	}

	public Integer getWorkspaceUserId() {
		// A plain integer reference; the record does not check that the user exists.
		return (Integer) get(6);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Integer> key() {
		// Single-column key, so a record with id 7 has key (7).
		return (Record1<Integer>) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached CollectionRecord
	 */
	public CollectionRecord() {
		super(Collection.COLLECTION);
	}

	/**
	 * Create a detached, initialised CollectionRecord
	 */
	public CollectionRecord(Integer id, String title, String description, String status, OffsetDateTime created, OffsetDateTime lastUpdated, Integer workspaceUserId) {
		super(Collection.COLLECTION);

		setId(id);
		setTitle(title);
		setDescription(description);
		setStatus(status);
		setCreated(created);
		setLastUpdated(lastUpdated);
		setWorkspaceUserId(workspaceUserId);
		// Runs last so the flags reflect the final values of all seven fields.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised CollectionRecord
	 */
	public CollectionRecord(com.calvitra.documentstore.db.tables.pojos.Collection value) {
		super(Collection.COLLECTION);

		// With a null pojo nothing is set, which leaves an empty record.
		if (value != null) {
			setId(value.getId());
			setTitle(value.getTitle());
			setDescription(value.getDescription());
			setStatus(value.getStatus());
			setCreated(value.getCreated());
			setLastUpdated(value.getLastUpdated());
			setWorkspaceUserId(value.getWorkspaceUserId());
			resetChangedOnNotNull();
		}
	}
}
