/*
 * Represents one row of the workspace activity table as an updatable jOOQ record. Each typed
 * accessor reads or writes a column by its position in WorkspaceActivity.WORKSPACE_ACTIVITY.
 * Several Integer columns (type, workspace, document, folder) sit next to the Integer id, so
 * swapping indices in an accessor would still compile yet write the wrong column. Construction
 * binds the table and optionally copies all values before trimming change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.WorkspaceActivity;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class WorkspaceActivityRecord extends UpdatableRecordImpl<WorkspaceActivityRecord> {

    // Fixed version id for Java serialization of the record.
    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setTypeId(Integer value) {
        set(1, value);
    }

    public Integer getTypeId() {
        return (Integer) get(1);
    }

    // OffsetDateTime keeps the offset carried by the value; this setter applies no time zone
    // conversion.
    public void setEventTimestamp(OffsetDateTime value) {
        set(2, value);
    }

    public OffsetDateTime getEventTimestamp() {
        return (OffsetDateTime) get(2);
    }

    public void setUserName(String value) {
        set(3, value);
    }

    public String getUserName() {
        return (String) get(3);
    }

    public void setWorkspaceId(Integer value) {
        set(4, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(4);
    }

    public void setDescription(String value) {
        set(5, value);
    }

    public String getDescription() {
        return (String) get(5);
    }

    public void setDocId(Integer value) {
        set(6, value);
    }

    // Document and folder ids are separate nullable Integers; the record enforces no rule between
    // them, so a row may carry either, both or neither.
    public Integer getDocId() {
        return (Integer) get(6);
    }

    public void setFolderId(Integer value) {
        set(7, value);
    }

    public Integer getFolderId() {
        return (Integer) get(7);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // Unchecked cast from the inherited key to its single-Integer form.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached WorkspaceActivityRecord
     */
    public WorkspaceActivityRecord() {
        super(WorkspaceActivity.WORKSPACE_ACTIVITY);
    }

    /**
     * Create a detached, initialised WorkspaceActivityRecord
     */
    public WorkspaceActivityRecord(Integer id, Integer typeId, OffsetDateTime eventTimestamp, String userName, Integer workspaceId, String description, Integer docId, Integer folderId) {
        super(WorkspaceActivity.WORKSPACE_ACTIVITY);

        setId(id);
        setTypeId(typeId);
        setEventTimestamp(eventTimestamp);
        setUserName(userName);
        setWorkspaceId(workspaceId);
        setDescription(description);
        setDocId(docId);
        setFolderId(folderId);
        
        // Drops change flags only for null values that the column definitions forbid, leaving the
        // other set values flagged for insert.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised WorkspaceActivityRecord
     */
    public WorkspaceActivityRecord(com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity value) {
        super(WorkspaceActivity.WORKSPACE_ACTIVITY);
        
        // Null input leaves an empty, unflagged record.
        if (value != null) {
            setId(value.getId());
            setTypeId(value.getTypeId());
            setEventTimestamp(value.getEventTimestamp());
            setUserName(value.getUserName());
            setWorkspaceId(value.getWorkspaceId());
            setDescription(value.getDescription());
            setDocId(value.getDocId());
            setFolderId(value.getFolderId());
            
            resetChangedOnNotNull();
        }
    }
}
