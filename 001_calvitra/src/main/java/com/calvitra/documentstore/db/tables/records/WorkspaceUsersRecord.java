/*
 * Maps a user name to a workspace as one row of WorkspaceUsers.WORKSPACE_USERS, held in an
 * updatable jOOQ record keyed by one Integer column. Accessors use positional get and set, and
 * constructors optionally copy all three values and then trim change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.WorkspaceUsers;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class WorkspaceUsersRecord extends UpdatableRecordImpl<WorkspaceUsersRecord> {

    private static final long serialVersionUID = 1L;

    public void setUserName(String value) {
        set(0, value);
    }

    public String getUserName() {
        return (String) get(0);
    }

    public void setWorkspaceId(Integer value) {
        set(1, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(1);
    }

    // The id column sits last, at index 2, after the user name and workspace id; the all-values
    // constructor also takes it last.
    public void setId(Integer value) {
        set(2, value);
    }

    public Integer getId() {
        return (Integer) get(2);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // Unchecked narrowing of the inherited key to a single Integer.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached WorkspaceUsersRecord
     */
    public WorkspaceUsersRecord() {
        super(WorkspaceUsers.WORKSPACE_USERS);
    }

    /**
     * Create a detached, initialised WorkspaceUsersRecord
     */
    public WorkspaceUsersRecord(String userName, Integer workspaceId, Integer id) {
        super(WorkspaceUsers.WORKSPACE_USERS);

        setUserName(userName);
        setWorkspaceId(workspaceId);
        setId(id);
        
        // Null values in NOT NULL columns lose their change flag, so an insert omits them.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised WorkspaceUsersRecord
     */
    public WorkspaceUsersRecord(com.calvitra.documentstore.db.tables.pojos.WorkspaceUsers value) {
        super(WorkspaceUsers.WORKSPACE_USERS);
        
        // Null input leaves the record empty and skips the reset.
        if (value != null) {
            setUserName(value.getUserName());
            setWorkspaceId(value.getWorkspaceId());
            setId(value.getId());
            
            resetChangedOnNotNull();
        }
    }
}
