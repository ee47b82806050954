/*
 * Holds one COMMENT row as a jOOQ updatable record with nine typed fields and a Long id key.
 * Besides the author name and body, the row refers to a target by id and may refer to a parent
 * comment. It also carries created, edited and deleted timestamps and a migration flag. Accessors
 * address field indexes 0 to 8 in table order. The constructors fill them from arguments or a pojo
 * and then reset the change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.Comment;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class CommentRecord extends UpdatableRecordImpl<CommentRecord> {

	private static final long serialVersionUID = 1L;

	public void setId(Long value) {
		set(0, value);
	}

	public Long getId() {
		return (Long) get(0);
	}

	public void setTargetId(Long value) {
		set(1, value);
	}

	public Long getTargetId() {
		// A Long reference, which lines up with the Long id of comment target records.
		return (Long) get(1);
	}

	public void setParentId(Long value) {
		set(2, value);
	}

	public Long getParentId() {
		// Holds another comment's id; null is accepted, and the record does not check that the id
		// exists.
		return (Long) get(2);
	}

	public void setAuthorUserName(String value) {
		set(3, value);
	}

	public String getAuthorUserName() {
		return (String) get(3);
	}

	public void setBody(String value) {
		set(4, value);
	}

	public String getBody() {
		return (String) get(4);
	}

	public void setCreatedAt(OffsetDateTime value) {
		set(5, value);
	}

	public OffsetDateTime getCreatedAt() {
		return (OffsetDateTime) get(5);
	}

	public void setEditedAt(OffsetDateTime value) {
		set(6, value);
	}

	public OffsetDateTime getEditedAt() {
		return (OffsetDateTime) get(6);
	}

	public void setDeletedAt(OffsetDateTime value) {
		set(7, value);
	}

	public OffsetDateTime getDeletedAt() {
		// Setting this only changes the value; the record does not delete the row or alter any
		// other field.
		return (OffsetDateTime) get(7);
	}

	public void setMigratedFromNotes(Boolean value) {
		set(8, value);
	}

	public Boolean getMigratedFromNotes() {
		// Boxed Boolean, so null is distinct from false.
		return (Boolean) get(8);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		// One-column key: comment 55 gives key (55).
		return (Record1<Long>) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached CommentRecord
	 */
	public CommentRecord() {
		super(Comment.COMMENT);
	}

	/**
	 * Create a detached, initialised CommentRecord
	 */
	public CommentRecord(Long id, Long targetId, Long parentId, String authorUserName, String body, OffsetDateTime createdAt, OffsetDateTime editedAt, OffsetDateTime deletedAt, Boolean migratedFromNotes) {
		super(Comment.COMMENT);

		setId(id);
		setTargetId(targetId);
		setParentId(parentId);
		setAuthorUserName(authorUserName);
		setBody(body);
		setCreatedAt(createdAt);
		setEditedAt(editedAt);
		setDeletedAt(deletedAt);
		setMigratedFromNotes(migratedFromNotes);
		// Reset after all nine setters so the flags reflect the final values.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised CommentRecord
	 */
	public CommentRecord(com.calvitra.documentstore.db.tables.pojos.Comment value) {
		super(Comment.COMMENT);

		// A null pojo gives an empty record with no flags touched.
		if (value != null) {
			setId(value.getId());
			setTargetId(value.getTargetId());
			setParentId(value.getParentId());
			setAuthorUserName(value.getAuthorUserName());
			setBody(value.getBody());
			setCreatedAt(value.getCreatedAt());
			setEditedAt(value.getEditedAt());
			setDeletedAt(value.getDeletedAt());
			setMigratedFromNotes(value.getMigratedFromNotes());
			resetChangedOnNotNull();
		}
	}
}
