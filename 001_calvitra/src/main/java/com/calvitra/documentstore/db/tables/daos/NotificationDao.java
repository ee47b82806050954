package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Notification;
import com.calvitra.documentstore.db.tables.records.NotificationRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Typed access to the NOTIFICATION table, keyed by the integer id column. Each fetchByX method
 * runs an IN query on one column, and each fetchRangeOfX method runs a BETWEEN query. Both return
 * rows mapped to Notification objects.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class NotificationDao extends DAOImpl<NotificationRecord, Notification, Integer> {

    /**
     * Create a new NotificationDao without any configuration
     */
    public NotificationDao() {
        // Without a configuration this DAO has no connection, so setConfiguration must be called
        // before any fetch, insert or update runs.
        super(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION, Notification.class);
    }

    /**
     * Create a new NotificationDao with an attached configuration
     */
    public NotificationDao(Configuration configuration) {
        // Every query then runs against the database and settings of the given configuration.
        super(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION, Notification.class, configuration);
    }

    @Override
    public Integer getId(Notification object) {
        // DAOImpl uses this value to match a Notification object to its row when updating,
        // deleting or checking whether it exists.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // A null bound drops that side of the range. A null lower becomes id <= upper, a null
        // upper becomes id >= lower, and two nulls return every row. A lower bound above the upper
        // one matches nothing, because BETWEEN is not symmetric. Example: (10, 12) returns ids 10,
        // 11 and 12 where present.
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<Notification> fetchById(Integer... values) {
        // Calling with no values matches no rows and returns an empty list. Ids missing from the
        // table are skipped, so the result can be shorter than the arguments, and its order does
        // not follow the argument order.
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Notification fetchOneById(Integer value) {
        // Returns null when no row has this id. Because id is the key, at most one row can match.
        return fetchOne(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<Notification> fetchOptionalById(Integer value) {
        // Same lookup as fetchOneById, but an empty Optional takes the place of null when nothing
        // matches.
        return fetchOptional(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<Notification> fetchByWorkspaceId(Integer... values) {
        // Each workspace usually has many notifications, so this can return a large list. Passing
        // several ids merges their rows into one list.
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>recipient_user_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfRecipientUserId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.RECIPIENT_USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>recipient_user_id IN (values)</code>
     */
    public List<Notification> fetchByRecipientUserId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.RECIPIENT_USER_ID, values);
    }

    /**
     * Fetch records that have <code>type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfType(String lowerInclusive, String upperInclusive) {
        // Strings are compared by the database collation, not by Java String ordering, so the rows
        // inside a type range depend on that collation.
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>type IN (values)</code>
     */
    public List<Notification> fetchByType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.TYPE, values);
    }

    /**
     * Fetch records that have <code>category BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfCategory(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.CATEGORY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>category IN (values)</code>
     */
    public List<Notification> fetchByCategory(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.CATEGORY, values);
    }

    /**
     * Fetch records that have <code>entity_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfEntityType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.ENTITY_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>entity_type IN (values)</code>
     */
    public List<Notification> fetchByEntityType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.ENTITY_TYPE, values);
    }

    /**
     * Fetch records that have <code>entity_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfEntityId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.ENTITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>entity_id IN (values)</code>
     */
    public List<Notification> fetchByEntityId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.ENTITY_ID, values);
    }

    /**
     * Fetch records that have <code>document_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfDocumentId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.DOCUMENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>document_id IN (values)</code>
     */
    public List<Notification> fetchByDocumentId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.DOCUMENT_ID, values);
    }

    /**
     * Fetch records that have <code>actor_user_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfActorUserId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.ACTOR_USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>actor_user_id IN (values)</code>
     */
    public List<Notification> fetchByActorUserId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.ACTOR_USER_ID, values);
    }

    /**
     * Fetch records that have <code>is_system_event BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfIsSystemEvent(Boolean lowerInclusive, Boolean upperInclusive) {
        // For booleans, false sorts before true, so (false, true) returns every row whose
        // is_system_event is not null.
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.IS_SYSTEM_EVENT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>is_system_event IN (values)</code>
     */
    public List<Notification> fetchByIsSystemEvent(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.IS_SYSTEM_EVENT, values);
    }

    /**
     * Fetch records that have <code>message BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfMessage(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.MESSAGE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>message IN (values)</code>
     */
    public List<Notification> fetchByMessage(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.MESSAGE, values);
    }

    /**
     * Fetch records that have <code>target_ref BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfTargetRef(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.TARGET_REF, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>target_ref IN (values)</code>
     */
    public List<Notification> fetchByTargetRef(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.TARGET_REF, values);
    }

    /**
     * Fetch records that have <code>is_read BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfIsRead(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.IS_READ, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>is_read IN (values)</code>
     */
    public List<Notification> fetchByIsRead(Boolean... values) {
        // SQL IN never matches NULL, so passing null here finds no rows whose is_read is null.
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.IS_READ, values);
    }

    /**
     * Fetch records that have <code>read_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfReadAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.READ_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>read_at IN (values)</code>
     */
    public List<Notification> fetchByReadAt(OffsetDateTime... values) {
        // Passing null finds no rows whose read_at is null, because IN never matches NULL. Only
        // exact timestamp values are matched.
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.READ_AT, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfCreatedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive, so a created_at exactly equal to upperInclusive is returned.
        // Example: (null, t) returns every notification created at or before t.
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<Notification> fetchByCreatedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>message_pre BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfMessagePre(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.MESSAGE_PRE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>message_pre IN (values)</code>
     */
    public List<Notification> fetchByMessagePre(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.MESSAGE_PRE, values);
    }

    /**
     * Fetch records that have <code>message_strong BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfMessageStrong(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.MESSAGE_STRONG, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>message_strong IN (values)</code>
     */
    public List<Notification> fetchByMessageStrong(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.MESSAGE_STRONG, values);
    }

    /**
     * Fetch records that have <code>message_post BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Notification> fetchRangeOfMessagePost(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.MESSAGE_POST, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>message_post IN (values)</code>
     */
    public List<Notification> fetchByMessagePost(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Notification.NOTIFICATION.MESSAGE_POST, values);
    }
}
