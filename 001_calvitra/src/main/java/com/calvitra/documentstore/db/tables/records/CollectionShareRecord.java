/*
 * Stores one COLLECTION_SHARE row as a jOOQ updatable record holding its own integer id, the
 * collection id, the workspace user ids on both sides of the share, and the share time. Accessors
 * read and write field indexes 0 to 4 in table order, and key() returns the id alone. The
 * constructors leave the fields empty or copy them from arguments or a pojo, then reset the change
 * flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.CollectionShare;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class CollectionShareRecord extends UpdatableRecordImpl<CollectionShareRecord> {

	private static final long serialVersionUID = 1L;

	public void setId(Integer value) {
		set(0, value);
	}

	public Integer getId() {
		return (Integer) get(0);
	}

	public void setCollectionId(Integer value) {
		set(1, value);
	}

	public Integer getCollectionId() {
		return (Integer) get(1);
	}

	public void setSharedWithWorkspaceUserId(Integer value) {
		set(2, value);
	}

	public Integer getSharedWithWorkspaceUserId() {
		// Index 2 and index 3 both hold workspace user ids, so swapping their setters compiles but
		// silently inverts who shared with whom.
		return (Integer) get(2);
	}

	public void setSharedByWorkspaceUserId(Integer value) {
		set(3, value);
	}

	public Integer getSharedByWorkspaceUserId() {
		return (Integer) get(3);
	}

	public void setSharedDate(LocalDateTime value) {
		set(4, value);
	}

	public LocalDateTime getSharedDate() {
		// Unlike the OffsetDateTime used by the other records here, LocalDateTime carries no
		// offset, so callers must agree on the zone.
		return (LocalDateTime) get(4);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Integer> key() {
		// Only the id column forms the key; for example, id 21 gives key (21), regardless of the
		// collection and user ids.
		return (Record1<Integer>) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached CollectionShareRecord
	 */
	public CollectionShareRecord() {
		super(CollectionShare.COLLECTION_SHARE);
	}

	/**
	 * Create a detached, initialised CollectionShareRecord
	 */
	public CollectionShareRecord(Integer id, Integer collectionId, Integer sharedWithWorkspaceUserId, Integer sharedByWorkspaceUserId, LocalDateTime sharedDate) {
		super(CollectionShare.COLLECTION_SHARE);

		setId(id);
		setCollectionId(collectionId);
		setSharedWithWorkspaceUserId(sharedWithWorkspaceUserId);
		setSharedByWorkspaceUserId(sharedByWorkspaceUserId);
		setSharedDate(sharedDate);
		// Reset after all five setters so the flags depend on the final values.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised CollectionShareRecord
	 */
	public CollectionShareRecord(com.calvitra.documentstore.db.tables.pojos.CollectionShare value) {
		super(CollectionShare.COLLECTION_SHARE);

		// Null input produces an empty record.
		if (value != null) {
			setId(value.getId());
			setCollectionId(value.getCollectionId());
			setSharedWithWorkspaceUserId(value.getSharedWithWorkspaceUserId());
			setSharedByWorkspaceUserId(value.getSharedByWorkspaceUserId());
			setSharedDate(value.getSharedDate());
			resetChangedOnNotNull();
		}
	}
}
