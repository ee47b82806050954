/*
 * Holds one row of the user-roles table as an updatable jOOQ record, pairing a workspace user id
 * with a role id. key() returns a two-part key, and the constructors copy values through the two
 * setters before resetting change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.UserRoles;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class UserRolesRecord extends UpdatableRecordImpl<UserRolesRecord> {

    private static final long serialVersionUID = 1L;

    public void setWorkspaceUserId(Integer value) {
        set(0, value);
    }

    public Integer getWorkspaceUserId() {
        return (Integer) get(0);
    }

    public void setRoleId(Integer value) {
        set(1, value);
    }

    public Integer getRoleId() {
        return (Integer) get(1);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record2<Integer, Integer> key() {
        // The key is declared with two Integer components, and the record has only two slots, so
        // both columns together identify a row. Changing either one and storing therefore makes
        // jOOQ insert a new pairing by default rather than update the old one.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached UserRolesRecord
     */
    public UserRolesRecord() {
        super(UserRoles.USER_ROLES);
    }

    /**
     * Create a detached, initialised UserRolesRecord
     */
    public UserRolesRecord(Integer workspaceUserId, Integer roleId) {
        super(UserRoles.USER_ROLES);

        setWorkspaceUserId(workspaceUserId);
        setRoleId(roleId);
        // Must follow both setters so that its check of null slots on non-nullable columns sees
        // the final values.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised UserRolesRecord
     */
    public UserRolesRecord(com.calvitra.documentstore.db.tables.pojos.UserRoles value) {
        super(UserRoles.USER_ROLES);

        // With a null POJO nothing is set and no change flags are raised.
        if (value != null) {
            setWorkspaceUserId(value.getWorkspaceUserId());
            setRoleId(value.getRoleId());
            resetChangedOnNotNull();
        }
    }
}
