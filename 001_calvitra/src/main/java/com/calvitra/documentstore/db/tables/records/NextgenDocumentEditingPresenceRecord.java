/*
 * Typed jOOQ record for one NEXTGEN_DOCUMENT_EDITING_PRESENCE row, tying a document id, username
 * and UUID instance id to the client, workspace, start time and last-seen time of an editing
 * session. Seven positional slots back the accessors. The primary key spans three columns typed
 * Integer, String and UUID. The UUID instance id must be one of them, since it is the only UUID
 * slot.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.NextgenDocumentEditingPresence;

import java.time.OffsetDateTime;
import java.util.UUID;

import org.jooq.Record3;
import org.jooq.impl.UpdatableRecordImpl;

public class NextgenDocumentEditingPresenceRecord extends UpdatableRecordImpl<NextgenDocumentEditingPresenceRecord> {


	/**
	 * Slots 0 to 6 follow the table's column order; the key() override casts to a three-part key
	 * whose type order must match the key columns.
	 */
	public void setDocId(Integer value) {set(0, value);}
	public Integer getDocId() {return (Integer) get(0);}

	public void setUsername(String value) {set(1, value);}
	public String getUsername() {return (String) get(1);}

	/**
	 * Because instanceId is the UUID part of the composite key, a null here leaves the record
	 * without a complete key.
	 */
	public void setInstanceId(UUID value) {set(2, value);}
	public UUID getInstanceId() {return (UUID) get(2);}

	public void setClient(String value) {set(3, value);}
	public String getClient() {return (String) get(3);}

	public void setWorkspaceId(Integer value) {set(4, value);}
	public Integer getWorkspaceId() {return (Integer) get(4);}

	/**
	 * Both times are OffsetDateTime; calling only setLastSeenAt on a fetched record marks just
	 * that slot changed, so the following update writes that one column.
	 */
	public void setStartedAt(OffsetDateTime value) {set(5, value);}
	public OffsetDateTime getStartedAt() {return (OffsetDateTime) get(5);}

	public void setLastSeenAt(OffsetDateTime value) {set(6, value);}
	public OffsetDateTime getLastSeenAt() {return (OffsetDateTime) get(6);}

	// Primary key
	@Override public Record3<Integer, String, UUID> key() {return (Record3<Integer, String, UUID>) super.key();}

		private static final long serialVersionUID = 1L;

	public NextgenDocumentEditingPresenceRecord() {super(NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE);}

	/**
	 * Values are taken in slot order; resetChangedOnNotNull then unflags nulls in NOT NULL columns
	 * so they are not written on insert.
	 */
	public NextgenDocumentEditingPresenceRecord(Integer docId, String username, UUID instanceId, String client, Integer workspaceId, OffsetDateTime startedAt, OffsetDateTime lastSeenAt) {
		super(NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE);

		this.setDocId(docId);
		this.setUsername(username);
		this.setInstanceId(instanceId);
		this.setClient(client);
		this.setWorkspaceId(workspaceId);
		this.setStartedAt(startedAt);
		this.setLastSeenAt(lastSeenAt);
		this.resetChangedOnNotNull();
	}

	/**
	 * A null POJO gives an empty record; otherwise all seven fields are copied.
	 */
	public NextgenDocumentEditingPresenceRecord(com.calvitra.documentstore.db.tables.pojos.NextgenDocumentEditingPresence value) {
		super(NextgenDocumentEditingPresence.NEXTGEN_DOCUMENT_EDITING_PRESENCE);

		if (value != null) {
			this.setDocId(value.getDocId());
			this.setUsername(value.getUsername());
			this.setInstanceId(value.getInstanceId());
			this.setClient(value.getClient());
			this.setWorkspaceId(value.getWorkspaceId());
			this.setStartedAt(value.getStartedAt());
			this.setLastSeenAt(value.getLastSeenAt());
			this.resetChangedOnNotNull();
		}
	}
}
