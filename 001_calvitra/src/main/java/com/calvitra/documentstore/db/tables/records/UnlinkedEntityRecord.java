/*
 * Holds one row of UNLINKED_ENTITY as a jOOQ updatable record with four columns: id, workspaceId,
 * createdBy and createdAt. Setters write by position through set, which marks the column changed.
 * The filled constructors copy the values and then reset change flags. key() narrows the primary
 * key to one Integer column.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.UnlinkedEntity;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class UnlinkedEntityRecord extends UpdatableRecordImpl<UnlinkedEntityRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    // workspaceId is at index 1; indices 0 to 3 must stay in the column order of UNLINKED_ENTITY.
    public void setWorkspaceId(Integer value) {
        set(1, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(1);
    }

    public void setCreatedBy(String value) {
        set(2, value);
    }

    public String getCreatedBy() {
        return (String) get(2);
    }

    // createdAt is written only when set explicitly; this record does not fill in the current time
    // itself.
    public void setCreatedAt(OffsetDateTime value) {
        set(3, value);
    }

    public OffsetDateTime getCreatedAt() {
        return (OffsetDateTime) get(3);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The cast yields Record1<Integer>, matching a primary key of a single Integer column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached UnlinkedEntityRecord
     */
    public UnlinkedEntityRecord() {
        // The record starts detached and must be attached to a jOOQ configuration before it can be
        // stored.
        super(UnlinkedEntity.UNLINKED_ENTITY);
    }

    /**
     * Create a detached, initialised UnlinkedEntityRecord
     */
    public UnlinkedEntityRecord(Integer id, Integer workspaceId, String createdBy, OffsetDateTime createdAt) {
        super(UnlinkedEntity.UNLINKED_ENTITY);

        setId(id);
        setWorkspaceId(workspaceId);
        setCreatedBy(createdBy);
        setCreatedAt(createdAt);
        // Clears the changed flag of non-nullable columns left null, such as an unset id, so an
        // insert leaves them to database defaults.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised UnlinkedEntityRecord
     */
    public UnlinkedEntityRecord(com.calvitra.documentstore.db.tables.pojos.UnlinkedEntity value) {
        super(UnlinkedEntity.UNLINKED_ENTITY);

        // A null POJO leaves all four columns unset and unchanged.
        if (value != null) {
            setId(value.getId());
            setWorkspaceId(value.getWorkspaceId());
            setCreatedBy(value.getCreatedBy());
            setCreatedAt(value.getCreatedAt());
            resetChangedOnNotNull();
        }
    }
}
