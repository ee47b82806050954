package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.NotificationSettings;
import com.calvitra.documentstore.db.tables.records.NotificationSettingsRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Typed access to the NOTIFICATION_SETTINGS table. Its key is workspace_id itself, so each
 * workspace has at most one settings row.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class NotificationSettingsDao extends DAOImpl<NotificationSettingsRecord, NotificationSettings, Integer> {

    /**
     * Create a new NotificationSettingsDao without any configuration
     */
    public NotificationSettingsDao() {
        // Without a configuration this DAO has no connection, so setConfiguration must be called
        // before it runs any query.
        super(com.calvitra.documentstore.db.tables.NotificationSettings.NOTIFICATION_SETTINGS, NotificationSettings.class);
    }

    /**
     * Create a new NotificationSettingsDao with an attached configuration
     */
    public NotificationSettingsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.NotificationSettings.NOTIFICATION_SETTINGS, NotificationSettings.class, configuration);
    }

    @Override
    public Integer getId(NotificationSettings object) {
        // The table has no separate id, so workspace_id is the key DAOImpl uses to update, delete
        // or find a settings object.
        return object.getWorkspaceId();
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NotificationSettings> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NotificationSettings.NOTIFICATION_SETTINGS.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<NotificationSettings> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NotificationSettings.NOTIFICATION_SETTINGS.WORKSPACE_ID, values);
    }

    /**
     * Fetch a unique record that has <code>workspace_id = value</code>
     */
    public NotificationSettings fetchOneByWorkspaceId(Integer value) {
        // Returns null when the workspace has no settings row. Because workspace_id is the key, at
        // most one row can match.
        return fetchOne(com.calvitra.documentstore.db.tables.NotificationSettings.NOTIFICATION_SETTINGS.WORKSPACE_ID, value);
    }

    /**
     * Fetch a unique record that has <code>workspace_id = value</code>
     */
    public Optional<NotificationSettings> fetchOptionalByWorkspaceId(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.NotificationSettings.NOTIFICATION_SETTINGS.WORKSPACE_ID, value);
    }

    /**
     * Fetch records that have <code>deadline_lead_time_days BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<NotificationSettings> fetchRangeOfDeadlineLeadTimeDays(Integer lowerInclusive, Integer upperInclusive) {
        // Both ends are inclusive. Example: (1, 7) returns settings with a lead time from 1
        // through 7 days. A null bound leaves that side open.
        return fetchRange(com.calvitra.documentstore.db.tables.NotificationSettings.NOTIFICATION_SETTINGS.DEADLINE_LEAD_TIME_DAYS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>deadline_lead_time_days IN (values)</code>
     */
    public List<NotificationSettings> fetchByDeadlineLeadTimeDays(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.NotificationSettings.NOTIFICATION_SETTINGS.DEADLINE_LEAD_TIME_DAYS, values);
    }

    /**
     * Fetch records that have <code>updated_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NotificationSettings> fetchRangeOfUpdatedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NotificationSettings.NOTIFICATION_SETTINGS.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_at IN (values)</code>
     */
    public List<NotificationSettings> fetchByUpdatedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.NotificationSettings.NOTIFICATION_SETTINGS.UPDATED_AT, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<NotificationSettings> fetchRangeOfUpdatedBy(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.NotificationSettings.NOTIFICATION_SETTINGS.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<NotificationSettings> fetchByUpdatedBy(Integer... values) {
        // Passing null finds no rows whose updated_by is null, because IN never matches NULL.
        return fetch(com.calvitra.documentstore.db.tables.NotificationSettings.NOTIFICATION_SETTINGS.UPDATED_BY, values);
    }
}
