package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.NotificationDeadlineNotice;
import com.calvitra.documentstore.db.tables.records.NotificationDeadlineNoticeRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Typed access to the NOTIFICATION_DEADLINE_NOTICE table, keyed by the integer id column. Each
 * fetch method filters on a single column and returns mapped NotificationDeadlineNotice objects.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class NotificationDeadlineNoticeDao extends DAOImpl<NotificationDeadlineNoticeRecord, NotificationDeadlineNotice, Integer> {

    /**
     * Create a new NotificationDeadlineNoticeDao without any configuration
     */
    public NotificationDeadlineNoticeDao() {
        // Without a configuration this DAO has no connection, so setConfiguration must be called
        // before it runs any query.
        super(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE, NotificationDeadlineNotice.class);
    }

    /**
     * Create a new NotificationDeadlineNoticeDao with an attached configuration
     */
    public NotificationDeadlineNoticeDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE, NotificationDeadlineNotice.class, configuration);
    }

    @Override
    public Integer getId(NotificationDeadlineNotice object) {
        // DAOImpl matches objects to rows by this id when updating, deleting or checking
        // existence.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NotificationDeadlineNotice> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<NotificationDeadlineNotice> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public NotificationDeadlineNotice fetchOneById(Integer value) {
        // Returns null when no row has this id. Because id is the key, at most one row can match.
        return fetchOne(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<NotificationDeadlineNotice> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.ID, value);
    }

    /**
     * Fetch records that have <code>entity_type BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NotificationDeadlineNotice> fetchRangeOfEntityType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.ENTITY_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>entity_type IN (values)</code>
     */
    public List<NotificationDeadlineNotice> fetchByEntityType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.ENTITY_TYPE, values);
    }

    /**
     * Fetch records that have <code>entity_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NotificationDeadlineNotice> fetchRangeOfEntityId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.ENTITY_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>entity_id IN (values)</code>
     */
    public List<NotificationDeadlineNotice> fetchByEntityId(Integer... values) {
        // Several entity ids may be passed at once. An empty call returns an empty list.
        return fetch(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.ENTITY_ID, values);
    }

    /**
     * Fetch records that have <code>notice_kind BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NotificationDeadlineNotice> fetchRangeOfNoticeKind(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.NOTICE_KIND, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>notice_kind IN (values)</code>
     */
    public List<NotificationDeadlineNotice> fetchByNoticeKind(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.NOTICE_KIND, values);
    }

    /**
     * Fetch records that have <code>deadline_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NotificationDeadlineNotice> fetchRangeOfDeadlineAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // A null bound leaves that side open. Example: (null, now) returns every notice whose
        // deadline_at is at or before now, and never a row whose deadline_at is null. A lower
        // bound later than the upper one returns nothing.
        return fetchRange(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.DEADLINE_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>deadline_at IN (values)</code>
     */
    public List<NotificationDeadlineNotice> fetchByDeadlineAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.DEADLINE_AT, values);
    }

    /**
     * Fetch records that have <code>sent_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NotificationDeadlineNotice> fetchRangeOfSentAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.SENT_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>sent_at IN (values)</code>
     */
    public List<NotificationDeadlineNotice> fetchBySentAt(OffsetDateTime... values) {
        // SQL IN never matches NULL, so passing null finds no rows whose sent_at is null.
        return fetch(com.calvitra.documentstore.db.tables.NotificationDeadlineNotice.NOTIFICATION_DEADLINE_NOTICE.SENT_AT, values);
    }
}
