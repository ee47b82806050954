package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.AddinSharepointToken;
import com.calvitra.documentstore.db.tables.records.AddinSharepointTokenRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * All warnings are suppressed so the raw and unchecked generic calls into DAOImpl compile quietly.
 * The three type arguments tie the record, the POJO and a Long key together, and the key type must
 * match the id column.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class AddinSharepointTokenDao extends DAOImpl<AddinSharepointTokenRecord, AddinSharepointToken, Long> {

    /**
     * Create a new AddinSharepointTokenDao without any configuration
     */
    public AddinSharepointTokenDao() {
        // With no configuration attached this DAO has no database to query. setConfiguration must
        // be called before any fetch, insert, update or delete.
        super(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN, AddinSharepointToken.class);
    }

    /**
     * Create a new AddinSharepointTokenDao with an attached configuration
     */
    public AddinSharepointTokenDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN, AddinSharepointToken.class, configuration);
    }

    // DAOImpl uses this key to match a POJO to its row on update, delete and exists, so a POJO
    // with a null id matches no row.
    @Override
    public Long getId(AddinSharepointToken object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinSharepointToken> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // jOOQ turns a null lower bound into id <= upper and a null upper bound into id >= lower.
        // Two null bounds add no condition, so every row comes back. Both ends are inclusive: 5
        // and 7 return ids 5, 6 and 7.
        return fetchRange(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<AddinSharepointToken> fetchById(Long... values) {
        // An empty values array gives an empty IN list, which matches no rows, not all of them.
        // Repeating a value does not repeat its row.
        return fetch(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public AddinSharepointToken fetchOneById(Long value) {
        // Returns null when no row matches. jOOQ throws TooManyRowsException when several rows
        // match, which id as the key rules out.
        return fetchOne(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<AddinSharepointToken> fetchOptionalById(Long value) {
        // The same lookup as fetchOneById, with an empty Optional in place of null when nothing
        // matches.
        return fetchOptional(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ID, value);
    }

    /**
     * Fetch records that have <code>addin_refresh_token_id BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<AddinSharepointToken> fetchRangeOfAddinRefreshTokenId(Long lowerInclusive, Long upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ADDIN_REFRESH_TOKEN_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>addin_refresh_token_id IN (values)</code>
     */
    public List<AddinSharepointToken> fetchByAddinRefreshTokenId(Long... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ADDIN_REFRESH_TOKEN_ID, values);
    }

    /**
     * Fetch records that have <code>user_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinSharepointToken> fetchRangeOfUserName(String lowerInclusive, String upperInclusive) {
        // String bounds follow the database's text ordering and collation, so case and accents can
        // move a name in or out of range.
        return fetchRange(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.USER_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_name IN (values)</code>
     */
    public List<AddinSharepointToken> fetchByUserName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.USER_NAME, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinSharepointToken> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<AddinSharepointToken> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>access_token BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinSharepointToken> fetchRangeOfAccessToken(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ACCESS_TOKEN, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>access_token IN (values)</code>
     */
    public List<AddinSharepointToken> fetchByAccessToken(String... values) {
        // Only exact stored values match. If a row holds its token in encrypted form, a plain
        // token will not find it.
        return fetch(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ACCESS_TOKEN, values);
    }

    /**
     * Fetch records that have <code>refresh_token BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinSharepointToken> fetchRangeOfRefreshToken(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.REFRESH_TOKEN, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>refresh_token IN (values)</code>
     */
    public List<AddinSharepointToken> fetchByRefreshToken(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.REFRESH_TOKEN, values);
    }

    /**
     * Fetch records that have <code>expires_in BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinSharepointToken> fetchRangeOfExpiresIn(String lowerInclusive, String upperInclusive) {
        // expires_in is text, so the range is lexicographic, not numeric. Bounds "60" to "90"
        // include "600" and leave out "100".
        return fetchRange(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.EXPIRES_IN, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>expires_in IN (values)</code>
     */
    public List<AddinSharepointToken> fetchByExpiresIn(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.EXPIRES_IN, values);
    }

    /**
     * Fetch records that have <code>encrypted BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinSharepointToken> fetchRangeOfEncrypted(Boolean lowerInclusive, Boolean upperInclusive) {
        // false sorts before true, so false to true matches every non-null value. Rows where
        // encrypted is NULL never match BETWEEN or IN.
        return fetchRange(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ENCRYPTED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>encrypted IN (values)</code>
     */
    public List<AddinSharepointToken> fetchByEncrypted(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.ENCRYPTED, values);
    }

    /**
     * Fetch records that have <code>binding BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinSharepointToken> fetchRangeOfBinding(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.BINDING, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>binding IN (values)</code>
     */
    public List<AddinSharepointToken> fetchByBinding(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.BINDING, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinSharepointToken> fetchRangeOfCreatedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both instants are inclusive. With only one bound given, rows whose created_at is NULL
        // are left out.
        return fetchRange(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<AddinSharepointToken> fetchByCreatedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>updated_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinSharepointToken> fetchRangeOfUpdatedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_at IN (values)</code>
     */
    public List<AddinSharepointToken> fetchByUpdatedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinSharepointToken.ADDIN_SHAREPOINT_TOKEN.UPDATED_AT, values);
    }
}
