/*
 * Stores one workspace property as a name and value pair, in an updatable jOOQ record on
 * WorkspaceProps.WORKSPACE_PROPS with positional accessors. Its key has two parts, an Integer and
 * then a String, so a row is identified by the workspace id together with one text column.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.WorkspaceProps;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class WorkspacePropsRecord extends UpdatableRecordImpl<WorkspacePropsRecord> {

    private static final long serialVersionUID = 1L;

    public void setPropName(String value) {
        set(0, value);
    }

    public String getPropName() {
        return (String) get(0);
    }

    public void setPropValue(String value) {
        set(1, value);
    }

    public String getPropValue() {
        // Values are untyped text, so numeric or boolean properties must be parsed by the caller.
        return (String) get(1);
    }

    public void setWorkspaceId(Integer value) {
        set(2, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(2);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record2<Integer, String> key() {
        // Key order is Integer then String, while the columns run String, String, Integer. So
        // key().value1() is the workspace id at index 2, not the column at index 0.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached WorkspacePropsRecord
     */
    public WorkspacePropsRecord() {
        super(WorkspaceProps.WORKSPACE_PROPS);
    }

    /**
     * Create a detached, initialised WorkspacePropsRecord
     */
    public WorkspacePropsRecord(String propName, String propValue, Integer workspaceId) {
        super(WorkspaceProps.WORKSPACE_PROPS);

        setPropName(propName);
        setPropValue(propValue);
        setWorkspaceId(workspaceId);
        
        // Null values in NOT NULL columns lose their change flag before any insert.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised WorkspacePropsRecord
     */
    public WorkspacePropsRecord(com.calvitra.documentstore.db.tables.pojos.WorkspaceProps value) {
        super(WorkspaceProps.WORKSPACE_PROPS);
        
        // Null input leaves an empty, unflagged record.
        if (value != null) {
            setPropName(value.getPropName());
            setPropValue(value.getPropValue());
            setWorkspaceId(value.getWorkspaceId());
            
            resetChangedOnNotNull();
        }
    }
}
