package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.PasswordResetRequests;
import com.calvitra.documentstore.db.tables.records.PasswordResetRequestsRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * DAO over the password reset requests table, keyed by a single Integer id. Each fetch method
 * turns matching rows into PasswordResetRequests objects.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class PasswordResetRequestsDao extends DAOImpl<PasswordResetRequestsRecord, PasswordResetRequests, Integer> {

    /**
     * Create a new PasswordResetRequestsDao without any configuration
     */
    public PasswordResetRequestsDao() {
        // Nothing here attaches a configuration, so one must be set through setConfiguration
        // before any query can run.
        super(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS, com.calvitra.documentstore.db.tables.pojos.PasswordResetRequests.class);
    }

    /**
     * Create a new PasswordResetRequestsDao with an attached configuration
     */
    public PasswordResetRequestsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS, com.calvitra.documentstore.db.tables.pojos.PasswordResetRequests.class, configuration);
    }

    @Override
    public Integer getId(com.calvitra.documentstore.db.tables.pojos.PasswordResetRequests object) {
        // DAOImpl reads the primary key through this when it updates, deletes or checks existence
        // by object.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<PasswordResetRequests> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        // Both bounds are inclusive, and a null bound leaves that side open. For example, (10,
        // null) fetches every id from 10 up. A lower bound above the upper one matches no rows.
        return fetchRange(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<PasswordResetRequests> fetchById(Integer... values) {
        // Calling this with no values matches nothing and returns an empty list.
        return fetch(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public PasswordResetRequests fetchOneById(Integer value) {
        // Returns null when no row has this id.
        return fetchOne(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<PasswordResetRequests> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.ID, value);
    }

    /**
     * Fetch records that have <code>username BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<PasswordResetRequests> fetchRangeOfUsername(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.USERNAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>username IN (values)</code>
     */
    public List<PasswordResetRequests> fetchByUsername(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.USERNAME, values);
    }

    /**
     * Fetch records that have <code>reset_time_stamp BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<PasswordResetRequests> fetchRangeOfResetTimeStamp(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Both ends are inclusive, so a window from one midnight to the next also takes rows
        // stamped exactly at the second midnight.
        return fetchRange(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.RESET_TIME_STAMP, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>reset_time_stamp IN (values)</code>
     */
    public List<PasswordResetRequests> fetchByResetTimeStamp(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.RESET_TIME_STAMP, values);
    }

    /**
     * Fetch a unique record that has <code>reset_time_stamp = value</code>
     */
    public PasswordResetRequests fetchOneByResetTimeStamp(LocalDateTime value) {
        // If two rows share the timestamp, jOOQ throws TooManyRowsException instead of picking
        // one. Returns null when none match.
        return fetchOne(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.RESET_TIME_STAMP, value);
    }

    /**
     * Fetch a unique record that has <code>reset_time_stamp = value</code>
     */
    public Optional<PasswordResetRequests> fetchOptionalByResetTimeStamp(LocalDateTime value) {
        // Follows the same rule: an empty Optional means no match, while several matches throw.
        return fetchOptional(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.RESET_TIME_STAMP, value);
    }

    /**
     * Fetch records that have <code>token BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<PasswordResetRequests> fetchRangeOfToken(String lowerInclusive, String upperInclusive) {
        // String bounds compare by the database collation. ("a", "b") keeps "alice" and "b" but
        // not "bob", which sorts after "b".
        return fetchRange(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.TOKEN, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>token IN (values)</code>
     */
    public List<PasswordResetRequests> fetchByToken(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.TOKEN, values);
    }

    /**
     * Fetch a unique record that has <code>token = value</code>
     */
    public PasswordResetRequests fetchOneByToken(String value) {
        // Returns null when no request holds this token. More than one match throws
        // TooManyRowsException.
        return fetchOne(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.TOKEN, value);
    }

    /**
     * Fetch a unique record that has <code>token = value</code>
     */
    public Optional<PasswordResetRequests> fetchOptionalByToken(String value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.PasswordResetRequests.PASSWORD_RESET_REQUESTS.TOKEN, value);
    }
}
