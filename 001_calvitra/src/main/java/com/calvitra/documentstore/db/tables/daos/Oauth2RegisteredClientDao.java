package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Oauth2RegisteredClient;
import com.calvitra.documentstore.db.tables.records.Oauth2RegisteredClientRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data access for the OAuth2 registered client table, keyed by the String id column. client_id is
 * a separate column with its own lookups. Every fetch returns rows mapped to
 * Oauth2RegisteredClient objects.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Oauth2RegisteredClientDao extends DAOImpl<Oauth2RegisteredClientRecord, Oauth2RegisteredClient, String> {

    /**
     * Create a new Oauth2RegisteredClientDao without any configuration
     */
    public Oauth2RegisteredClientDao() {
        // With no Configuration there is no connection, so one must be attached with
        // setConfiguration before any fetch or write runs.
        super(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT, Oauth2RegisteredClient.class);
    }

    /**
     * Create a new Oauth2RegisteredClientDao with an attached configuration
     */
    public Oauth2RegisteredClientDao(Configuration configuration) {
        // This configuration supplies the connection and SQL dialect for every query below.
        super(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT, Oauth2RegisteredClient.class, configuration);
    }

    // Inherited insert, update, delete and exists calls take the key from here, so it must return
    // the table's primary key column.
    @Override
    public String getId(Oauth2RegisteredClient object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Oauth2RegisteredClient> fetchRangeOfId(String lowerInclusive, String upperInclusive) {
        // Both bounds are inclusive, and Strings compare by the database collation, not by length:
        // BETWEEN 'a' AND 'c' includes 'b9' but excludes 'ca'.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<Oauth2RegisteredClient> fetchById(String... values) {
        // Passing no values matches no rows and gives an empty list.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Oauth2RegisteredClient fetchOneById(String value) {
        // Returns null when no row matches. jOOQ throws TooManyRowsException if more than one row
        // matches, which id as the key rules out.
        return fetchOne(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<Oauth2RegisteredClient> fetchOptionalById(String value) {
        // Same lookup, but no match comes back as an empty Optional instead of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.ID, value);
    }

    /**
     * Fetch records that have <code>client_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Oauth2RegisteredClient> fetchRangeOfClientId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>client_id IN (values)</code>
     */
    public List<Oauth2RegisteredClient> fetchByClientId(String... values) {
        // client_id is handled as an ordinary column, so this returns a list whatever uniqueness
        // the table enforces. Callers wanting one client must check the size.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_ID, values);
    }

    /**
     * Fetch records that have <code>client_id_issued_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Oauth2RegisteredClient> fetchRangeOfClientIdIssuedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime carries no zone, so bounds are compared directly with the stored local
        // times and must use the same time basis.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_ID_ISSUED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>client_id_issued_at IN (values)</code>
     */
    public List<Oauth2RegisteredClient> fetchByClientIdIssuedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_ID_ISSUED_AT, values);
    }

    /**
     * Fetch records that have <code>client_secret BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Oauth2RegisteredClient> fetchRangeOfClientSecret(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_SECRET, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>client_secret IN (values)</code>
     */
    public List<Oauth2RegisteredClient> fetchByClientSecret(String... values) {
        // Matching is exact equality on the stored column text. Any transformation applied when
        // the secret is written must also be applied to the argument, or nothing matches.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_SECRET, values);
    }

    /**
     * Fetch records that have <code>client_secret_expires_at BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Oauth2RegisteredClient> fetchRangeOfClientSecretExpiresAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Inclusive on both ends, so a row expiring exactly at upperInclusive is returned.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_SECRET_EXPIRES_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>client_secret_expires_at IN (values)</code>
     */
    public List<Oauth2RegisteredClient> fetchByClientSecretExpiresAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_SECRET_EXPIRES_AT, values);
    }

    /**
     * Fetch records that have <code>client_name BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Oauth2RegisteredClient> fetchRangeOfClientName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>client_name IN (values)</code>
     */
    public List<Oauth2RegisteredClient> fetchByClientName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_NAME, values);
    }

    /**
     * Fetch records that have <code>client_authentication_methods BETWEEN
     * lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2RegisteredClient> fetchRangeOfClientAuthenticationMethods(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_AUTHENTICATION_METHODS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>client_authentication_methods IN (values)</code>
     */
    public List<Oauth2RegisteredClient> fetchByClientAuthenticationMethods(String... values) {
        // Matches the whole column value. A row that stores several methods in one string is found
        // only by passing that exact full string, not one method from it.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_AUTHENTICATION_METHODS, values);
    }

    /**
     * Fetch records that have <code>authorization_grant_types BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Oauth2RegisteredClient> fetchRangeOfAuthorizationGrantTypes(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.AUTHORIZATION_GRANT_TYPES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>authorization_grant_types IN (values)</code>
     */
    public List<Oauth2RegisteredClient> fetchByAuthorizationGrantTypes(String... values) {
        // Whole-value match, as for client_authentication_methods.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.AUTHORIZATION_GRANT_TYPES, values);
    }

    /**
     * Fetch records that have <code>redirect_uris BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Oauth2RegisteredClient> fetchRangeOfRedirectUris(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.REDIRECT_URIS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>redirect_uris IN (values)</code>
     */
    public List<Oauth2RegisteredClient> fetchByRedirectUris(String... values) {
        // Whole-value match; a single URI finds only rows whose entire column equals it.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.REDIRECT_URIS, values);
    }

    /**
     * Fetch records that have <code>post_logout_redirect_uris BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<Oauth2RegisteredClient> fetchRangeOfPostLogoutRedirectUris(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.POST_LOGOUT_REDIRECT_URIS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>post_logout_redirect_uris IN (values)</code>
     */
    public List<Oauth2RegisteredClient> fetchByPostLogoutRedirectUris(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.POST_LOGOUT_REDIRECT_URIS, values);
    }

    /**
     * Fetch records that have <code>scopes BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Oauth2RegisteredClient> fetchRangeOfScopes(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.SCOPES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>scopes IN (values)</code>
     */
    public List<Oauth2RegisteredClient> fetchByScopes(String... values) {
        // Whole-value match; one scope alone does not find a row that stores several.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.SCOPES, values);
    }

    /**
     * Fetch records that have <code>client_settings BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Oauth2RegisteredClient> fetchRangeOfClientSettings(String lowerInclusive, String upperInclusive) {
        // The range compares the settings text lexically, not any structure inside it.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_SETTINGS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>client_settings IN (values)</code>
     */
    public List<Oauth2RegisteredClient> fetchByClientSettings(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.CLIENT_SETTINGS, values);
    }

    /**
     * Fetch records that have <code>token_settings BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<Oauth2RegisteredClient> fetchRangeOfTokenSettings(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.TOKEN_SETTINGS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>token_settings IN (values)</code>
     */
    public List<Oauth2RegisteredClient> fetchByTokenSettings(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2RegisteredClient.OAUTH2_REGISTERED_CLIENT.TOKEN_SETTINGS, values);
    }
}
