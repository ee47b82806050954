package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.ActivityLog;
import com.calvitra.documentstore.db.tables.records.ActivityLogRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.JSONB;
import org.jooq.impl.DAOImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ActivityLogDao extends DAOImpl<ActivityLogRecord, ActivityLog, Long> {

    /**
     * Create a new ActivityLogDao without any configuration
     */
    public ActivityLogDao() {
        // Without a Configuration this DAO has no connection to query through, so call
        // setConfiguration before use.
        super(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG, ActivityLog.class);
    }

    /**
     * Create a new ActivityLogDao with an attached configuration
     */
    public ActivityLogDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG, ActivityLog.class, configuration);
    }

    @Override
    public Long getId(ActivityLog object) {
        // The Long id is the key that the inherited by-id operations use. Pass Long values, since
        // an Integer id does not fit the Long type parameter.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // A null bound leaves that side open. A null upper bound gives id >= lower, and two null
        // bounds return the whole log.
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<ActivityLog> fetchById(Long... values) {
        // With no values the IN list is empty and nothing is returned.
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public ActivityLog fetchOneById(Long value) {
        // Returns null when nothing matches, and raises an exception if more than one row matches.
        return fetchOne(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<ActivityLog> fetchOptionalById(Long value) {
        // Returns an empty Optional when nothing matches, but more than one match still raises an
        // exception.
        return fetchOptional(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.ID, value);
    }

    /**
     * Fetch records that have <code>event_timestamp BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfEventTimestamp(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // The bounds carry an offset and are compared as points in time. For example, 10:00+01:00
        // and 09:00Z mark the same boundary.
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.EVENT_TIMESTAMP, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>event_timestamp IN (values)</code>
     */
    public List<ActivityLog> fetchByEventTimestamp(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.EVENT_TIMESTAMP, values);
    }

    /**
     * Fetch records that have <code>actor_user_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfActorUserName(String lowerInclusive, String upperInclusive) {
        // actor_user_name is compared in text order, so the range follows the collation rather
        // than any user grouping.
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.ACTOR_USER_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>actor_user_name IN (values)</code>
     */
    public List<ActivityLog> fetchByActorUserName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.ACTOR_USER_NAME, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        // Both ends are inclusive. For example, 3..5 covers workspaces 3, 4 and 5, and a null
        // bound leaves that side open.
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<ActivityLog> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>area BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfArea(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.AREA, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>area IN (values)</code>
     */
    public List<ActivityLog> fetchByArea(String... values) {
        // Exact text match only. Each value must equal the whole stored area.
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.AREA, values);
    }

    /**
     * Fetch records that have <code>sub_area BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfSubArea(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.SUB_AREA, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>sub_area IN (values)</code>
     */
    public List<ActivityLog> fetchBySubArea(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.SUB_AREA, values);
    }

    /**
     * Fetch records that have <code>action BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfAction(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.ACTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>action IN (values)</code>
     */
    public List<ActivityLog> fetchByAction(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.ACTION, values);
    }

    /**
     * Fetch records that have <code>entity_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfEntityType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.ENTITY_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>entity_type IN (values)</code>
     */
    public List<ActivityLog> fetchByEntityType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.ENTITY_TYPE, values);
    }

    /**
     * Fetch records that have <code>description BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfDescription(String lowerInclusive, String upperInclusive) {
        // description is free text, so a range here selects by sort order alone, and both ends are
        // inclusive.
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.DESCRIPTION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>description IN (values)</code>
     */
    public List<ActivityLog> fetchByDescription(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.DESCRIPTION, values);
    }

    /**
     * Fetch records that have <code>metadata BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfMetadata(JSONB lowerInclusive, JSONB upperInclusive) {
        // The bounds are whole jsonb documents in jsonb ordering, not a test on any key inside
        // metadata.
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.METADATA, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>metadata IN (values)</code>
     */
    public List<ActivityLog> fetchByMetadata(JSONB... values) {
        // Matches only rows whose entire metadata document equals one of the values.
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.METADATA, values);
    }

    /**
     * Fetch records that have <code>source BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfSource(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.SOURCE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>source IN (values)</code>
     */
    public List<ActivityLog> fetchBySource(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.SOURCE, values);
    }

    /**
     * Fetch records that have <code>owner_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfOwnerType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.OWNER_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>owner_type IN (values)</code>
     */
    public List<ActivityLog> fetchByOwnerType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.OWNER_TYPE, values);
    }

    /**
     * Fetch records that have <code>owner_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfOwnerId(String lowerInclusive, String upperInclusive) {
        // owner_id is text, so the range uses string order. For example, "10".."20" includes "100"
        // but not "9", because "9" sorts after "20".
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.OWNER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>owner_id IN (values)</code>
     */
    public List<ActivityLog> fetchByOwnerId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.OWNER_ID, values);
    }

    /**
     * Fetch records that have <code>entity_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfEntityId(String lowerInclusive, String upperInclusive) {
        // entity_id is text as well, so a range of numeric-looking ids follows string order, as
        // with owner_id.
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.ENTITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>entity_id IN (values)</code>
     */
    public List<ActivityLog> fetchByEntityId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.ENTITY_ID, values);
    }

    /**
     * Fetch records that have <code>backfilled BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<ActivityLog> fetchRangeOfBackfilled(Boolean lowerInclusive, Boolean upperInclusive) {
        // false sorts before true, so false..true returns every row whose backfilled value is not
        // null.
        return fetchRange(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.BACKFILLED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>backfilled IN (values)</code>
     */
    public List<ActivityLog> fetchByBackfilled(Boolean... values) {
        // fetchByBackfilled(false) does not return rows whose backfilled value is null.
        return fetch(com.calvitra.documentstore.db.tables.ActivityLog.ACTIVITY_LOG.BACKFILLED, values);
    }
}
