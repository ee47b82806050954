package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.UsersAupAcceptance;
import com.calvitra.documentstore.db.tables.records.UsersAupAcceptanceRecord;

import java.time.LocalDateTime;
import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

/**
 * The key is the pair user_name and aup_version, so there is one row per user for each version
 * accepted.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class UsersAupAcceptanceDao extends DAOImpl<UsersAupAcceptanceRecord, UsersAupAcceptance, Record2<String, String>> {

    /**
     * Create a new UsersAupAcceptanceDao without any configuration
     */
    public UsersAupAcceptanceDao() {
        super(com.calvitra.documentstore.db.tables.UsersAupAcceptance.USERS_AUP_ACCEPTANCE, UsersAupAcceptance.class);
    }

    /**
     * Create a new UsersAupAcceptanceDao with an attached configuration
     */
    public UsersAupAcceptanceDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.UsersAupAcceptance.USERS_AUP_ACCEPTANCE, UsersAupAcceptance.class, configuration);
    }

    @Override
    public Record2<String, String> getId(UsersAupAcceptance object) {
        // The order must follow the key's columns, the user name first and then the version.
        return compositeKeyRecord(object.getUserName(), object.getAupVersion());
    }

    /**
     * Fetch records that have <code>user_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UsersAupAcceptance> fetchRangeOfUserName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.UsersAupAcceptance.USERS_AUP_ACCEPTANCE.USER_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_name IN (values)</code>
     */
    public List<UsersAupAcceptance> fetchByUserName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.UsersAupAcceptance.USERS_AUP_ACCEPTANCE.USER_NAME, values);
    }

    /**
     * Fetch records that have <code>aup_version BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UsersAupAcceptance> fetchRangeOfAupVersion(String lowerInclusive, String upperInclusive) {
        // Versions compare as text, not numbers, so the range "1" to "9" also includes "10".
        return fetchRange(com.calvitra.documentstore.db.tables.UsersAupAcceptance.USERS_AUP_ACCEPTANCE.AUP_VERSION, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>aup_version IN (values)</code>
     */
    public List<UsersAupAcceptance> fetchByAupVersion(String... values) {
        // Only exact version strings match, so "1.0" does not match "1".
        return fetch(com.calvitra.documentstore.db.tables.UsersAupAcceptance.USERS_AUP_ACCEPTANCE.AUP_VERSION, values);
    }

    /**
     * Fetch records that have <code>accepted_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<UsersAupAcceptance> fetchRangeOfAcceptedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime carries no zone, so bounds are compared with stored values as given. A
        // null bound leaves that side open.
        return fetchRange(com.calvitra.documentstore.db.tables.UsersAupAcceptance.USERS_AUP_ACCEPTANCE.ACCEPTED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>accepted_at IN (values)</code>
     */
    public List<UsersAupAcceptance> fetchByAcceptedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.UsersAupAcceptance.USERS_AUP_ACCEPTANCE.ACCEPTED_AT, values);
    }
}
