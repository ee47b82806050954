package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.AddinRefreshToken;
import com.calvitra.documentstore.db.tables.records.AddinRefreshTokenRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * jOOQ data access object for the add-in refresh token table, keyed by a Long id; each finder
 * below runs one query and maps rows to AddinRefreshToken pojos.
 */
public class AddinRefreshTokenDao extends DAOImpl<AddinRefreshTokenRecord, AddinRefreshToken, Long> {

    /**
     * Create a new AddinRefreshTokenDao without any configuration
     */
    public AddinRefreshTokenDao() {
        // Leaves the DAO detached: a Configuration must be set before any fetch, or jOOQ has no
        // connection to run the query on.
        super(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN, AddinRefreshToken.class);
    }

    /**
     * Create a new AddinRefreshTokenDao with an attached configuration
     */
    public AddinRefreshTokenDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN, AddinRefreshToken.class, configuration);
    }

    /**
     * DAOImpl reads a pojo's primary key through this, so it must return the id column and match
     * the Long key parameter.
     */
    @Override
    public Long getId(AddinRefreshToken object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinRefreshToken> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // Both bounds are inclusive: fetchRangeOfId(5L, 10L) returns ids 5 through 10, while
        // fetchRangeOfId(10L, 5L) returns nothing because SQL BETWEEN does not swap bounds.
        return fetchRange(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<AddinRefreshToken> fetchById(Long... values) {
        // Duplicate ids in values still yield each row once; passing no values matches nothing and
        // gives an empty list.
        return fetch(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public AddinRefreshToken fetchOneById(Long value) {
        // Returns null when no row has this id; more than one match raises an exception instead of
        // picking one.
        return fetchOne(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<AddinRefreshToken> fetchOptionalById(Long value) {
        // Same lookup as fetchOneById, with a missing row given as an empty Optional rather than
        // null.
        return fetchOptional(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.ID, value);
    }

    /**
     * Fetch records that have <code>user_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinRefreshToken> fetchRangeOfUserName(String lowerInclusive, String upperInclusive) {
        // Strings compare by the database collation, so fetchRangeOfUserName("a", "b") includes
        // "alice" but not "bob", which sorts after "b".
        return fetchRange(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.USER_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_name IN (values)</code>
     */
    public List<AddinRefreshToken> fetchByUserName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.USER_NAME, values);
    }

    /**
     * Fetch records that have <code>client_origin BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinRefreshToken> fetchRangeOfClientOrigin(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.CLIENT_ORIGIN, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>client_origin IN (values)</code>
     */
    public List<AddinRefreshToken> fetchByClientOrigin(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.CLIENT_ORIGIN, values);
    }

    /**
     * Fetch records that have <code>token_hash BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinRefreshToken> fetchRangeOfTokenHash(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.TOKEN_HASH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>token_hash IN (values)</code>
     */
    public List<AddinRefreshToken> fetchByTokenHash(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.TOKEN_HASH, values);
    }

    /**
     * Fetch records that have <code>issued_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinRefreshToken> fetchRangeOfIssuedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.ISSUED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>issued_at IN (values)</code>
     */
    public List<AddinRefreshToken> fetchByIssuedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.ISSUED_AT, values);
    }

    /**
     * Fetch records that have <code>expires_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinRefreshToken> fetchRangeOfExpiresAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.EXPIRES_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>expires_at IN (values)</code>
     */
    public List<AddinRefreshToken> fetchByExpiresAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.EXPIRES_AT, values);
    }

    /**
     * Fetch records that have <code>revoked_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinRefreshToken> fetchRangeOfRevokedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.REVOKED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>revoked_at IN (values)</code>
     */
    public List<AddinRefreshToken> fetchByRevokedAt(OffsetDateTime... values) {
        // A null value never matches, since SQL treats NULL = NULL as unknown; rows whose
        // revoked_at is null cannot be found with this method.
        return fetch(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.REVOKED_AT, values);
    }

    /**
     * Fetch records that have <code>user_agent BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinRefreshToken> fetchRangeOfUserAgent(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.USER_AGENT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_agent IN (values)</code>
     */
    public List<AddinRefreshToken> fetchByUserAgent(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.USER_AGENT, values);
    }

    /**
     * Fetch records that have <code>ip_address BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AddinRefreshToken> fetchRangeOfIpAddress(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.IP_ADDRESS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>ip_address IN (values)</code>
     */
    public List<AddinRefreshToken> fetchByIpAddress(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.AddinRefreshToken.ADDIN_REFRESH_TOKEN.IP_ADDRESS, values);
    }
}
