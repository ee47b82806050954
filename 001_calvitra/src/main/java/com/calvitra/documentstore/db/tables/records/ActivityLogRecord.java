/*
 * Carries one ActivityLog.ACTIVITY_LOG row in a jOOQ updatable record with fifteen positional
 * slots, 0 to 14, each written by a setter and read by a casting getter. The row combines an event
 * time, the acting user, a workspace, an area, sub-area and action classification, owner and
 * entity references, free-text and JSONB detail, and a backfilled flag. Both initialising
 * constructors set all fifteen slots and then reset the changed flag on the null ones. An insert
 * built from them therefore leaves unset columns out. key() returns the single Long primary key.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ActivityLog;

import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ActivityLogRecord extends UpdatableRecordImpl<ActivityLogRecord> {

	private static final long serialVersionUID = 1L;

	// The id is a Long, unlike the Integer ids of several other records in this package, so it can
	// exceed the int range.
	public void setId(Long value) {
		set(0, value);
	}

	public Long getId() {
		return (Long) get(0);
	}

	// OffsetDateTime keeps the UTC offset together with the moment, unlike the LocalDateTime
	// columns used by the report records.
	public void setEventTimestamp(OffsetDateTime value) {
		set(1, value);
	}

	public OffsetDateTime getEventTimestamp() {
		return (OffsetDateTime) get(1);
	}

	public void setActorUserName(String value) {
		set(2, value);
	}

	public String getActorUserName() {
		return (String) get(2);
	}

	public void setWorkspaceId(Integer value) {
		set(3, value);
	}

	public Integer getWorkspaceId() {
		return (Integer) get(3);
	}

	public void setArea(String value) {
		set(4, value);
	}

	public String getArea() {
		return (String) get(4);
	}

	public void setSubArea(String value) {
		set(5, value);
	}

	public String getSubArea() {
		return (String) get(5);
	}

	public void setAction(String value) {
		set(6, value);
	}

	public String getAction() {
		return (String) get(6);
	}

	public void setEntityType(String value) {
		set(7, value);
	}

	public String getEntityType() {
		return (String) get(7);
	}

	public void setDescription(String value) {
		set(8, value);
	}

	public String getDescription() {
		return (String) get(8);
	}

	// Metadata is a single JSONB value; its shape is not checked here.
	public void setMetadata(JSONB value) {
		set(9, value);
	}

	public JSONB getMetadata() {
		return (JSONB) get(9);
	}

	public void setSource(String value) {
		set(10, value);
	}

	public String getSource() {
		return (String) get(10);
	}

	public void setOwnerType(String value) {
		set(11, value);
	}

	public String getOwnerType() {
		return (String) get(11);
	}

	// The owner and entity ids are strings, not numbers, so any identifier format fits without
	// conversion.
	public void setOwnerId(String value) {
		set(12, value);
	}

	public String getOwnerId() {
		return (String) get(12);
	}

	public void setEntityId(String value) {
		set(13, value);
	}

	public String getEntityId() {
		return (String) get(13);
	}

	// Backfilled is a Boolean object, so null is a third state that is distinct from false.
	public void setBackfilled(Boolean value) {
		set(14, value);
	}

	public Boolean getBackfilled() {
		return (Boolean) get(14);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		// Returns the primary key as Record1<Long>, which matches the Long id type used by this
		// table.
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached ActivityLogRecord
	 */
	public ActivityLogRecord() {
		super(ActivityLog.ACTIVITY_LOG);
	}

	/**
	 * Create a detached, initialised ActivityLogRecord
	 */
	public ActivityLogRecord(Long id, OffsetDateTime eventTimestamp, String actorUserName, Integer workspaceId, String area, String subArea, String action, String entityType, String description, JSONB metadata, String source, String ownerType, String ownerId, String entityId, Boolean backfilled) {
		super(ActivityLog.ACTIVITY_LOG);

		setId(id);
		setEventTimestamp(eventTimestamp);
		setActorUserName(actorUserName);
		setWorkspaceId(workspaceId);
		setArea(area);
		setSubArea(subArea);
		setAction(action);
		setEntityType(entityType);
		setDescription(description);
		setMetadata(metadata);
		setSource(source);
		setOwnerType(ownerType);
		setOwnerId(ownerId);
		setEntityId(entityId);
		setBackfilled(backfilled);
		// Null arguments, for example a missing subArea, are left unflagged so that they do not
		// count as changes.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised ActivityLogRecord
	 */
	public ActivityLogRecord(com.calvitra.documentstore.db.tables.pojos.ActivityLog value) {
		super(ActivityLog.ACTIVITY_LOG);

		// A null POJO yields an empty record rather than an exception.
		if (value != null) {
			setId(value.getId());
			setEventTimestamp(value.getEventTimestamp());
			setActorUserName(value.getActorUserName());
			setWorkspaceId(value.getWorkspaceId());
			setArea(value.getArea());
			setSubArea(value.getSubArea());
			setAction(value.getAction());
			setEntityType(value.getEntityType());
			setDescription(value.getDescription());
			setMetadata(value.getMetadata());
			setSource(value.getSource());
			setOwnerType(value.getOwnerType());
			setOwnerId(value.getOwnerId());
			setEntityId(value.getEntityId());
			setBackfilled(value.getBackfilled());
			resetChangedOnNotNull();
		}
	}
}
