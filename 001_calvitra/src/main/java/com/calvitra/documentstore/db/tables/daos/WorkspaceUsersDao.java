package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.WorkspaceUsers;
import com.calvitra.documentstore.db.tables.records.WorkspaceUsersRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class WorkspaceUsersDao extends DAOImpl<WorkspaceUsersRecord, WorkspaceUsers, Integer> {

    /**
     * Create a new WorkspaceUsersDao without any configuration
     */
    public WorkspaceUsersDao() {
        // Without a Configuration, setConfiguration must be called before any fetch can reach a
        // database.
        super(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS, WorkspaceUsers.class);
    }

    /**
     * Create a new WorkspaceUsersDao with an attached configuration
     */
    public WorkspaceUsersDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS, WorkspaceUsers.class, configuration);
    }

    @Override
    public Integer getId(WorkspaceUsers object) {
        // Returns whatever ID the object holds, including null when none is set.
        return object.getId();
    }

    /**
     * Fetch records that have <code>USER_NAME BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<WorkspaceUsers> fetchRangeOfUserName(String lowerInclusive, String upperInclusive) {
        // USER_NAME ranges follow the database collation, not Java string order. A null bound
        // leaves that side open.
        return fetchRange(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS.USER_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>USER_NAME IN (values)</code>
     */
    public List<WorkspaceUsers> fetchByUserName(String... values) {
        // Returns a list, so callers expecting one user must handle zero or several rows.
        return fetch(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS.USER_NAME, values);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<WorkspaceUsers> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>WORKSPACE_ID IN (values)</code>
     */
    public List<WorkspaceUsers> fetchByWorkspaceId(Integer... values) {
        // Duplicate values in the array do not duplicate rows, since IN matches each row once.
        return fetch(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>ID BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<WorkspaceUsers> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ID IN (values)</code>
     */
    public List<WorkspaceUsers> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>ID = value</code>
     */
    public WorkspaceUsers fetchOneById(Integer value) {
        // Returns null when no row has this ID; fetchOptionalById wraps the same lookup in an
        // Optional.
        return fetchOne(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>ID = value</code>
     */
    public Optional<WorkspaceUsers> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS.ID, value);
    }
}
