/*
 * Holds one row of the filter table as a mutable jOOQ record with eight slots read and written by
 * index. Each row holds a named filter, scoped by workspace and user name, whose content is a
 * JSONB value tagged with a simple flag, a category and an EntitySource enum. key() narrows the
 * primary key to one Integer column for update and delete. The copying constructors clear the
 * changed flag on null slots afterwards.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.enums.EntitySource;
import com.calvitra.documentstore.db.tables.Filter;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The suppression covers the raw Record1 cast in key().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class FilterRecord extends UpdatableRecordImpl<FilterRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>filter.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>filter.id</code>.
     */
    public Integer getId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>filter.workspace_id</code>.
     */
    public void setWorkspaceId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>filter.workspace_id</code>.
     */
    public Integer getWorkspaceId() {
        // workspace_id is an Integer scope. The record does not check it against any workspace
        // row.
        return (Integer) get(1);
    }

    /**
     * Setter for <code>filter.user_name</code>.
     */
    public void setUserName(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>filter.user_name</code>.
     */
    public String getUserName() {
        // The owner is stored as a user_name String, not a numeric id.
        return (String) get(2);
    }

    /**
     * Setter for <code>filter.name</code>.
     */
    public void setName(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>filter.name</code>.
     */
    public String getName() {
        return (String) get(3);
    }

    /**
     * Setter for <code>filter.category</code>.
     */
    public void setCategory(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>filter.category</code>.
     */
    public String getCategory() {
        // category is a free String, and any value is accepted.
        return (String) get(4);
    }

    /**
     * Setter for <code>filter.simple</code>.
     */
    public void setSimple(Boolean value) {
        set(5, value);
    }

    /**
     * Getter for <code>filter.simple</code>.
     */
    public Boolean getSimple() {
        // simple is a Boolean that may be null. Unboxing a null into a boolean throws
        // NullPointerException.
        return (Boolean) get(5);
    }

    /**
     * Setter for <code>filter.value</code>.
     */
    public void setValue(JSONB value) {
        set(6, value);
    }

    /**
     * Getter for <code>filter.value</code>.
     */
    public JSONB getValue() {
        // The JSONB is returned as stored, without parsing or checking.
        return (JSONB) get(6);
    }

    /**
     * Setter for <code>filter.source</code>.
     */
    public void setSource(EntitySource value) {
        set(7, value);
    }

    /**
     * Getter for <code>filter.source</code>.
     */
    public EntitySource getSource() {
        // The source slot holds an EntitySource enum constant or null.
        return (EntitySource) get(7);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The cast narrows the key record to a single Integer column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached FilterRecord
     */
    public FilterRecord() {
        // Starts detached, with every slot null and unchanged.
        super(Filter.FILTER);
    }

    /**
     * Create a detached, initialised FilterRecord
     */
    public FilterRecord(Integer id, Integer workspaceId, String userName, String name, String category, Boolean simple, JSONB value, EntitySource source) {
        // The JSONB parameter named value is a different thing from the pojo parameter of the same
        // name in the next constructor.
        super(Filter.FILTER);

        setId(id);
        setWorkspaceId(workspaceId);
        setUserName(userName);
        setName(name);
        setCategory(category);
        setSimple(simple);
        setValue(value);
        setSource(source);
        // After this call, only non-null arguments stay flagged. For example, a null source leaves
        // that column out of an insert.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised FilterRecord
     */
    public FilterRecord(com.calvitra.documentstore.db.tables.pojos.Filter value) {
        super(Filter.FILTER);

        // Here value is the pojo. A null pojo skips the copy and the reset.
        if (value != null) {
            setId(value.getId());
            setWorkspaceId(value.getWorkspaceId());
            setUserName(value.getUserName());
            setName(value.getName());
            setCategory(value.getCategory());
            setSimple(value.getSimple());
            // value.getValue() reads the pojo's JSONB field and passes it to this record's
            // setValue.
            setValue(value.getValue());
            setSource(value.getSource());
            resetChangedOnNotNull();
        }
    }
}
