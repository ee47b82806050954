package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.WorkspaceActivity;
import com.calvitra.documentstore.db.tables.records.WorkspaceActivityRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Lint warnings are silenced for the whole class, so unchecked or raw-type mistakes added here
 * will not be reported.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class WorkspaceActivityDao extends DAOImpl<WorkspaceActivityRecord, com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity, Integer> {

    /**
     * Create a new WorkspaceActivityDao without any configuration
     */
    public WorkspaceActivityDao() {
        // This DAO cannot query until setConfiguration supplies a connection and dialect.
        super(WorkspaceActivity.WORKSPACE_ACTIVITY, com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity.class);
    }

    /**
     * Create a new WorkspaceActivityDao with an attached configuration
     */
    public WorkspaceActivityDao(Configuration configuration) {
        // Queries run with this configuration's connection and dialect.
        super(WorkspaceActivity.WORKSPACE_ACTIVITY, com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity.class, configuration);
    }

    // DAOImpl matches a POJO to its row by this id in update, delete and exists. A null id matches
    // no row.
    @Override
    public Integer getId(com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound removes that side of the condition, and both null return every activity
        // row. Both ends are inclusive, so 10 to 12 returns ids 10, 11 and 12.
        return fetchRange(WorkspaceActivity.WORKSPACE_ACTIVITY.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchById(Integer... values) {
        // An empty argument list returns an empty list. Null values never match under SQL IN.
        return fetch(WorkspaceActivity.WORKSPACE_ACTIVITY.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity fetchOneById(Integer value) {
        // Returns null when no row matches and throws TooManyRowsException if more than one does.
        return fetchOne(WorkspaceActivity.WORKSPACE_ACTIVITY.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchOptionalById(Integer value) {
        // Same lookup as fetchOneById, with an empty Optional in place of null.
        return fetchOptional(WorkspaceActivity.WORKSPACE_ACTIVITY.ID, value);
    }

    /**
     * Fetch records that have <code>type_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchRangeOfTypeId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(WorkspaceActivity.WORKSPACE_ACTIVITY.TYPE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>type_id IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchByTypeId(Integer... values) {
        return fetch(WorkspaceActivity.WORKSPACE_ACTIVITY.TYPE_ID, values);
    }

    /**
     * Fetch records that have <code>event_timestamp BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchRangeOfEventTimestamp(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive, so an end bound set to midnight also returns events stamped
        // exactly at midnight.
        return fetchRange(WorkspaceActivity.WORKSPACE_ACTIVITY.EVENT_TIMESTAMP, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>event_timestamp IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchByEventTimestamp(OffsetDateTime... values) {
        // Only events whose timestamp equals a value to full stored precision are returned.
        return fetch(WorkspaceActivity.WORKSPACE_ACTIVITY.EVENT_TIMESTAMP, values);
    }

    /**
     * Fetch records that have <code>user_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchRangeOfUserName(String lowerInclusive, String upperInclusive) {
        // The user name range follows the database collation, not Java string ordering.
        return fetchRange(WorkspaceActivity.WORKSPACE_ACTIVITY.USER_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_name IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchByUserName(String... values) {
        return fetch(WorkspaceActivity.WORKSPACE_ACTIVITY.USER_NAME, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(WorkspaceActivity.WORKSPACE_ACTIVITY.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchByWorkspaceId(Integer... values) {
        return fetch(WorkspaceActivity.WORKSPACE_ACTIVITY.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        return fetchRange(WorkspaceActivity.WORKSPACE_ACTIVITY.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>description IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchByDescription(String... values) {
        return fetch(WorkspaceActivity.WORKSPACE_ACTIVITY.DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>doc_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchRangeOfDocId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(WorkspaceActivity.WORKSPACE_ACTIVITY.DOC_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>doc_id IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchByDocId(Integer... values) {
        // Rows whose doc_id is null are never returned, whatever values are passed.
        return fetch(WorkspaceActivity.WORKSPACE_ACTIVITY.DOC_ID, values);
    }

    /**
     * Fetch records that have <code>folder_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchRangeOfFolderId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(WorkspaceActivity.WORKSPACE_ACTIVITY.FOLDER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>folder_id IN (values)</code>
     */
    public List<com.calvitra.documentstore.db.tables.pojos.WorkspaceActivity> fetchByFolderId(Integer... values) {
        return fetch(WorkspaceActivity.WORKSPACE_ACTIVITY.FOLDER_ID, values);
    }
}
