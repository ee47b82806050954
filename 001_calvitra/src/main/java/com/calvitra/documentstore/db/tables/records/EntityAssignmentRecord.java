/*
 * Holds one row of entity_assignment as a mutable jOOQ record that links a user to an item
 * identified by a type string and an id, within a workspace. Its seven slots are read and written
 * by index. key() narrows the primary key to a single Integer column for update and delete. The
 * copying constructors keep changed flags only on non-null values.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.EntityAssignment;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The suppression mainly covers the raw Record1 cast in key().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class EntityAssignmentRecord extends UpdatableRecordImpl<EntityAssignmentRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>entity_assignment.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>entity_assignment.id</code>.
     */
    public Integer getId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>entity_assignment.workspace_id</code>.
     */
    public void setWorkspaceId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>entity_assignment.workspace_id</code>.
     */
    public Integer getWorkspaceId() {
        // workspace_id scopes the assignment. The record itself does not check that it matches the
        // workspace of the referenced item.
        return (Integer) get(1);
    }

    /**
     * Setter for <code>entity_assignment.entity_type</code>.
     */
    public void setEntityType(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>entity_assignment.entity_type</code>.
     */
    public String getEntityType() {
        // entity_type and entity_id together name the assigned item. Because the type is a free
        // String, the record cannot check that the id belongs to a table of that type.
        return (String) get(2);
    }

    /**
     * Setter for <code>entity_assignment.entity_id</code>.
     */
    public void setEntityId(Integer value) {
        set(3, value);
    }

    /**
     * Getter for <code>entity_assignment.entity_id</code>.
     */
    public Integer getEntityId() {
        return (Integer) get(3);
    }

    /**
     * Setter for <code>entity_assignment.user_id</code>.
     */
    public void setUserId(Integer value) {
        set(4, value);
    }

    /**
     * Getter for <code>entity_assignment.user_id</code>.
     */
    public Integer getUserId() {
        // user_id and assigned_by are both Integers, so swapping them in the constructor still
        // compiles.
        return (Integer) get(4);
    }

    /**
     * Setter for <code>entity_assignment.assigned_by</code>.
     */
    public void setAssignedBy(Integer value) {
        set(5, value);
    }

    /**
     * Getter for <code>entity_assignment.assigned_by</code>.
     */
    public Integer getAssignedBy() {
        return (Integer) get(5);
    }

    /**
     * Setter for <code>entity_assignment.assigned_at</code>.
     */
    public void setAssignedAt(OffsetDateTime value) {
        set(6, value);
    }

    /**
     * Getter for <code>entity_assignment.assigned_at</code>.
     */
    public OffsetDateTime getAssignedAt() {
        // OffsetDateTime keeps the UTC offset, unlike the LocalDateTime columns of documents and
        // file_upload.
        return (OffsetDateTime) get(6);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The cast narrows the key record to one Integer column for locating the row.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached EntityAssignmentRecord
     */
    public EntityAssignmentRecord() {
        // Starts with all seven slots null and detached from any configuration.
        super(EntityAssignment.ENTITY_ASSIGNMENT);
    }

    /**
     * Create a detached, initialised EntityAssignmentRecord
     */
    public EntityAssignmentRecord(Integer id, Integer workspaceId, String entityType, Integer entityId, Integer userId, Integer assignedBy, OffsetDateTime assignedAt) {
        // The arguments are applied in slot order 0 to 6.
        super(EntityAssignment.ENTITY_ASSIGNMENT);

        setId(id);
        setWorkspaceId(workspaceId);
        setEntityType(entityType);
        setEntityId(entityId);
        setUserId(userId);
        setAssignedBy(assignedBy);
        setAssignedAt(assignedAt);
        // Clears the changed flag on null slots. For example, a null assignedAt is left out of an
        // insert rather than written as NULL.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised EntityAssignmentRecord
     */
    public EntityAssignmentRecord(com.calvitra.documentstore.db.tables.pojos.EntityAssignment value) {
        super(EntityAssignment.ENTITY_ASSIGNMENT);

        // A null pojo skips all copying and the reset, which leaves an empty record.
        if (value != null) {
            setId(value.getId());
            setWorkspaceId(value.getWorkspaceId());
            setEntityType(value.getEntityType());
            setEntityId(value.getEntityId());
            setUserId(value.getUserId());
            setAssignedBy(value.getAssignedBy());
            setAssignedAt(value.getAssignedAt());
            resetChangedOnNotNull();
        }
    }
}
