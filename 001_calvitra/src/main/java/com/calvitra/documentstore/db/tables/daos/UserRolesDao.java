package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.UserRoles;
import com.calvitra.documentstore.db.tables.records.UserRolesRecord;

import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * The key is the pair workspace_user_id and role_id, so a user holding two roles has two rows.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class UserRolesDao extends DAOImpl<UserRolesRecord, UserRoles, Record2<Integer, Integer>> {

    /**
     * Create a new UserRolesDao without any configuration
     */
    public UserRolesDao() {
        super(com.calvitra.documentstore.db.tables.UserRoles.USER_ROLES, UserRoles.class);
    }

    /**
     * Create a new UserRolesDao with an attached configuration
     */
    public UserRolesDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.UserRoles.USER_ROLES, UserRoles.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(UserRoles object) {
        // The order must follow the key's columns, the user first and then the role; swapping them
        // addresses a different row.
        return compositeKeyRecord(object.getWorkspaceUserId(), object.getRoleId());
    }

    /**
     * Fetch records that have <code>workspace_user_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UserRoles> fetchRangeOfWorkspaceUserId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.UserRoles.USER_ROLES.WORKSPACE_USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_user_id IN (values)</code>
     */
    public List<UserRoles> fetchByWorkspaceUserId(Integer... values) {
        // Returns every role row of the given users. An empty argument list returns an empty list.
        return fetch(com.calvitra.documentstore.db.tables.UserRoles.USER_ROLES.WORKSPACE_USER_ID, values);
    }

    /**
     * Fetch records that have <code>role_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UserRoles> fetchRangeOfRoleId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.UserRoles.USER_ROLES.ROLE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>role_id IN (values)</code>
     */
    public List<UserRoles> fetchByRoleId(Integer... values) {
        // Returns every user holding any of the given roles.
        return fetch(com.calvitra.documentstore.db.tables.UserRoles.USER_ROLES.ROLE_ID, values);
    }
}
