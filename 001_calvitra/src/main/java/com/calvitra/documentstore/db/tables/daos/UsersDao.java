package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Users;
import com.calvitra.documentstore.db.tables.records.UsersRecord;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Generated-code warnings are silenced here. The type parameters bind records to the Users pojo
 * with a String key, and that key type must match what getId returns.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class UsersDao extends DAOImpl<UsersRecord, Users, String> {

    /**
     * Create a new UsersDao without any configuration
     */
    public UsersDao() {
        // No configuration is attached. A configuration with a working connection must be set
        // before any fetch, insert, update or delete can run.
        super(com.calvitra.documentstore.db.tables.Users.USERS,
                com.calvitra.documentstore.db.tables.pojos.Users.class);
    }

    /**
     * Create a new UsersDao with an attached configuration
     */
    public UsersDao(Configuration configuration) {
        // All queries run on the given configuration's connection and SQL dialect.
        super(com.calvitra.documentstore.db.tables.Users.USERS,
                com.calvitra.documentstore.db.tables.pojos.Users.class, configuration);
    }

    // The base class uses this key for update, delete and exists calls, so it must stay the
    // table's primary key. Returning another column would make those calls address the wrong rows.
    @Override
    public String getId(Users object) {
        // A null user name gives a null key, and key-based calls then cannot find the row.
        return object.getUserName();
    }

    /**
     * Fetch records that have <code>user_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Users> fetchRangeOfUserName(String lowerInclusive, String upperInclusive) {
        // Strings are ordered by the database collation, not by Java's compareTo, so mixed-case
        // names may fall inside or outside a range like "a" to "m" differently than expected. A
        // null bound leaves that side of the range open.
        return fetchRange(com.calvitra.documentstore.db.tables.Users.USERS.USER_NAME, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>user_name IN (values)</code>
     */
    public List<Users> fetchByUserName(String... values) {
        // An empty argument list matches no rows. Rows whose column is NULL never match IN.
        return fetch(com.calvitra.documentstore.db.tables.Users.USERS.USER_NAME, values);
    }

    /**
     * Fetch a unique record that has <code>user_name = value</code>
     */
    public Users fetchOneByUserName(String value) {
        // Returns null when no row matches and throws if more than one does, so callers must
        // handle the null case.
        return fetchOne(com.calvitra.documentstore.db.tables.Users.USERS.USER_NAME, value);
    }

    /**
     * Fetch a unique record that has <code>user_name = value</code>
     */
    public Optional<Users> fetchOptionalByUserName(String value) {
        // Same lookup as the method above, but an empty Optional replaces null. More than one
        // match still throws.
        return fetchOptional(com.calvitra.documentstore.db.tables.Users.USERS.USER_NAME, value);
    }

    /**
     * Fetch records that have <code>user_pass BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Users> fetchRangeOfUserPass(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Users.USERS.USER_PASS, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>user_pass IN (values)</code>
     */
    public List<Users> fetchByUserPass(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Users.USERS.USER_PASS, values);
    }

    /**
     * Fetch records that have <code>date_modified BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Users> fetchRangeOfDateModified(LocalDate lowerInclusive, LocalDate upperInclusive) {
        // Both bounds are whole dates and both are included, so passing the same date twice
        // fetches exactly that day.
        return fetchRange(com.calvitra.documentstore.db.tables.Users.USERS.DATE_MODIFIED, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>date_modified IN (values)</code>
     */
    public List<Users> fetchByDateModified(LocalDate... values) {
        return fetch(com.calvitra.documentstore.db.tables.Users.USERS.DATE_MODIFIED, values);
    }

    /**
     * Fetch records that have <code>first_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Users> fetchRangeOfFirstName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Users.USERS.FIRST_NAME, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>first_name IN (values)</code>
     */
    public List<Users> fetchByFirstName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Users.USERS.FIRST_NAME, values);
    }

    /**
     * Fetch records that have <code>last_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Users> fetchRangeOfLastName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Users.USERS.LAST_NAME, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>last_name IN (values)</code>
     */
    public List<Users> fetchByLastName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Users.USERS.LAST_NAME, values);
    }

    /**
     * Fetch records that have <code>web_last_sign_in BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Users> fetchRangeOfWebLastSignIn(LocalDate lowerInclusive, LocalDate upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Users.USERS.WEB_LAST_SIGN_IN, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>web_last_sign_in IN (values)</code>
     */
    public List<Users> fetchByWebLastSignIn(LocalDate... values) {
        return fetch(com.calvitra.documentstore.db.tables.Users.USERS.WEB_LAST_SIGN_IN, values);
    }

    /**
     * Fetch records that have <code>preferences BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Users> fetchRangeOfPreferences(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Users.USERS.PREFERENCES, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>preferences IN (values)</code>
     */
    public List<Users> fetchByPreferences(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Users.USERS.PREFERENCES, values);
    }

    /**
     * Fetch records that have <code>last_password_change BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Users> fetchRangeOfLastPasswordChange(LocalDate lowerInclusive, LocalDate upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Users.USERS.LAST_PASSWORD_CHANGE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>last_password_change IN (values)</code>
     */
    public List<Users> fetchByLastPasswordChange(LocalDate... values) {
        return fetch(com.calvitra.documentstore.db.tables.Users.USERS.LAST_PASSWORD_CHANGE, values);
    }

    /**
     * Fetch records that have <code>one_time_password BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Users> fetchRangeOfOneTimePassword(Boolean lowerInclusive, Boolean upperInclusive) {
        // With false and true as bounds every non-NULL value matches. NULL never satisfies
        // BETWEEN.
        return fetchRange(com.calvitra.documentstore.db.tables.Users.USERS.ONE_TIME_PASSWORD, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>one_time_password IN (values)</code>
     */
    public List<Users> fetchByOneTimePassword(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.Users.USERS.ONE_TIME_PASSWORD, values);
    }

    /**
     * Fetch records that have <code>default_workspace BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Users> fetchRangeOfDefaultWorkspace(Integer lowerInclusive, Integer upperInclusive) {
        // Both ends are included: 3 to 5 returns rows for workspaces 3, 4 and 5.
        return fetchRange(com.calvitra.documentstore.db.tables.Users.USERS.DEFAULT_WORKSPACE, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>default_workspace IN (values)</code>
     */
    public List<Users> fetchByDefaultWorkspace(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.Users.USERS.DEFAULT_WORKSPACE, values);
    }

    /**
     * Fetch records that have <code>addin_last_sign_in BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Users> fetchRangeOfAddinLastSignIn(LocalDate lowerInclusive, LocalDate upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Users.USERS.ADDIN_LAST_SIGN_IN, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>addin_last_sign_in IN (values)</code>
     */
    public List<Users> fetchByAddinLastSignIn(LocalDate... values) {
        return fetch(com.calvitra.documentstore.db.tables.Users.USERS.ADDIN_LAST_SIGN_IN, values);
    }

    /**
     * Fetch records that have <code>addin_autosave_enabled BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Users> fetchRangeOfAddinAutosaveEnabled(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Users.USERS.ADDIN_AUTOSAVE_ENABLED, lowerInclusive,
                upperInclusive);
    }

    /**
     * Fetch records that have <code>addin_autosave_enabled IN (values)</code>
     */
    public List<Users> fetchByAddinAutosaveEnabled(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.Users.USERS.ADDIN_AUTOSAVE_ENABLED, values);
    }
}
