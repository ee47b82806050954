package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.Oauth2Authorization;
import com.calvitra.documentstore.db.tables.records.Oauth2AuthorizationRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Warnings are suppressed for the whole class, including this-escape, which is raised when a
 * constructor can expose the object before it is fully built. Remove entries only if every warning
 * they hide has been checked.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class Oauth2AuthorizationDao extends DAOImpl<Oauth2AuthorizationRecord, Oauth2Authorization, String> {

    /**
     * Create a new Oauth2AuthorizationDao without any configuration
     */
    public Oauth2AuthorizationDao() {
        // No configuration is attached here, so none of the fetch methods can reach a database.
        // Callers must supply one through setConfiguration before the first query.
        super(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION, Oauth2Authorization.class);
    }

    /**
     * Create a new Oauth2AuthorizationDao with an attached configuration
     */
    public Oauth2AuthorizationDao(Configuration configuration) {
        // The configuration passed here supplies the connection and SQL dialect for every query
        // this object runs. It is kept for the object's life unless setConfiguration replaces it.
        super(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION, Oauth2Authorization.class, configuration);
    }

    @Override
    public String getId(Oauth2Authorization object) {
        // The base class uses this key to match a record for update, delete and exists-by-object
        // calls. A null object throws NullPointerException. A null id matches no stored row.
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfId(String lowerInclusive, String upperInclusive) {
        // Both bounds are inclusive and compared as text by the database collation. For example,
        // "a" to "c" returns "b7" and "c" but not "ca", since "ca" sorts after "c". A null lower
        // bound gives id <= upper, a null upper bound gives id >= lower, and both null return
        // every row. A lower bound above the upper bound returns an empty list.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<Oauth2Authorization> fetchById(String... values) {
        // Builds id IN (values). Passing no values yields an empty list, not every row. Duplicate
        // values still return each row once. No ORDER BY is added, so the list order is whatever
        // the database returns.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Oauth2Authorization fetchOneById(String value) {
        // Returns null when no row has this id. Throws when more than one row matches, because a
        // single result is expected. Callers that treat null as "not found" must still handle that
        // exception.
        return fetchOne(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<Oauth2Authorization> fetchOptionalById(String value) {
        // Same match rule as fetchOneById, but returns Optional.empty() when there is no row. More
        // than one matching row still throws rather than picking one.
        return fetchOptional(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ID, value);
    }

    /**
     * Fetch records that have <code>registered_client_id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfRegisteredClientId(String lowerInclusive, String upperInclusive) {
        // Each matching row appears once. Rows whose registered_client_id is NULL never satisfy
        // BETWEEN and are left out.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.REGISTERED_CLIENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>registered_client_id IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByRegisteredClientId(String... values) {
        // The whole stored value must equal one of the arguments. A null argument matches no row,
        // because SQL equality with NULL is never true.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.REGISTERED_CLIENT_ID, values);
    }

    /**
     * Fetch records that have <code>principal_name BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfPrincipalName(String lowerInclusive, String upperInclusive) {
        // Text comparison means case and collation decide the bounds. Whether "Bob" falls inside
        // "a" to "z" depends on the database's collation, not on Java's String ordering.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.PRINCIPAL_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>principal_name IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByPrincipalName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.PRINCIPAL_NAME, values);
    }

    /**
     * Fetch records that have <code>authorization_grant_type BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfAuthorizationGrantType(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.AUTHORIZATION_GRANT_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>authorization_grant_type IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByAuthorizationGrantType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.AUTHORIZATION_GRANT_TYPE, values);
    }

    /**
     * Fetch records that have <code>authorized_scopes BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfAuthorizedScopes(String lowerInclusive, String upperInclusive) {
        // authorized_scopes is compared as one whole string. A range here orders the entire stored
        // text and does not test individual scopes inside it.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.AUTHORIZED_SCOPES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>authorized_scopes IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByAuthorizedScopes(String... values) {
        // A row is returned only when its full authorized_scopes text equals an argument exactly.
        // A value matching just part of the stored text is not found.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.AUTHORIZED_SCOPES, values);
    }

    /**
     * Fetch records that have <code>attributes BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfAttributes(String lowerInclusive, String upperInclusive) {
        // attributes is a String column, so bounds are compared as plain text rather than by any
        // structure the stored content may have.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ATTRIBUTES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>attributes IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByAttributes(String... values) {
        // Matching is on the complete attributes text. Any difference in spacing or ordering
        // within the stored value causes a miss.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ATTRIBUTES, values);
    }

    /**
     * Fetch records that have <code>state BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfState(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.STATE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>state IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByState(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.STATE, values);
    }

    /**
     * Fetch records that have <code>authorization_code_value BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfAuthorizationCodeValue(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.AUTHORIZATION_CODE_VALUE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>authorization_code_value IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByAuthorizationCodeValue(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.AUTHORIZATION_CODE_VALUE, values);
    }

    /**
     * Fetch records that have <code>authorization_code_issued_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfAuthorizationCodeIssuedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // LocalDateTime carries no zone or offset, so bounds are compared with the stored
        // wall-clock values as they are. Both ends are inclusive. For 10:00 to 11:00, a row at
        // exactly 11:00 is returned but one at 11:00:00.001 is not.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.AUTHORIZATION_CODE_ISSUED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>authorization_code_issued_at IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByAuthorizationCodeIssuedAt(LocalDateTime... values) {
        // Each argument must equal the stored timestamp to its full stored precision. A value that
        // differs by a fraction of a second finds nothing.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.AUTHORIZATION_CODE_ISSUED_AT, values);
    }

    /**
     * Fetch records that have <code>authorization_code_expires_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfAuthorizationCodeExpiresAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Rows whose authorization_code_expires_at is NULL are never in range, whatever bounds are
        // passed. That includes both bounds null only in the sense that the all-rows query then
        // applies no condition on this column.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.AUTHORIZATION_CODE_EXPIRES_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>authorization_code_expires_at IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByAuthorizationCodeExpiresAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.AUTHORIZATION_CODE_EXPIRES_AT, values);
    }

    /**
     * Fetch records that have <code>authorization_code_metadata BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfAuthorizationCodeMetadata(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.AUTHORIZATION_CODE_METADATA, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>authorization_code_metadata IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByAuthorizationCodeMetadata(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.AUTHORIZATION_CODE_METADATA, values);
    }

    /**
     * Fetch records that have <code>access_token_value BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfAccessTokenValue(String lowerInclusive, String upperInclusive) {
        // Token values are compared as text. A range over them follows collation order, not issue
        // order; use fetchRangeOfAccessTokenIssuedAt to select by time.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ACCESS_TOKEN_VALUE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>access_token_value IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByAccessTokenValue(String... values) {
        // More than one row can be returned. This lookup adds no uniqueness check of its own,
        // unlike fetchOneById.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ACCESS_TOKEN_VALUE, values);
    }

    /**
     * Fetch records that have <code>access_token_issued_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfAccessTokenIssuedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ACCESS_TOKEN_ISSUED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>access_token_issued_at IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByAccessTokenIssuedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ACCESS_TOKEN_ISSUED_AT, values);
    }

    /**
     * Fetch records that have <code>access_token_expires_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfAccessTokenExpiresAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Bounds are inclusive, so a row expiring exactly at upperInclusive is included. Callers
        // that want only rows not yet expired at a given instant must pass the bounds accordingly.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ACCESS_TOKEN_EXPIRES_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>access_token_expires_at IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByAccessTokenExpiresAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ACCESS_TOKEN_EXPIRES_AT, values);
    }

    /**
     * Fetch records that have <code>access_token_metadata BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfAccessTokenMetadata(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ACCESS_TOKEN_METADATA, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>access_token_metadata IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByAccessTokenMetadata(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ACCESS_TOKEN_METADATA, values);
    }

    /**
     * Fetch records that have <code>access_token_type BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfAccessTokenType(String lowerInclusive, String upperInclusive) {
        // Comparison is on the stored access_token_type text as-is. A value differing only in
        // letter case may or may not match, depending on the database's collation.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ACCESS_TOKEN_TYPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>access_token_type IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByAccessTokenType(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ACCESS_TOKEN_TYPE, values);
    }

    /**
     * Fetch records that have <code>access_token_scopes BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfAccessTokenScopes(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ACCESS_TOKEN_SCOPES, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>access_token_scopes IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByAccessTokenScopes(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.ACCESS_TOKEN_SCOPES, values);
    }

    /**
     * Fetch records that have <code>oidc_id_token_value BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfOidcIdTokenValue(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.OIDC_ID_TOKEN_VALUE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>oidc_id_token_value IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByOidcIdTokenValue(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.OIDC_ID_TOKEN_VALUE, values);
    }

    /**
     * Fetch records that have <code>oidc_id_token_issued_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfOidcIdTokenIssuedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.OIDC_ID_TOKEN_ISSUED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>oidc_id_token_issued_at IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByOidcIdTokenIssuedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.OIDC_ID_TOKEN_ISSUED_AT, values);
    }

    /**
     * Fetch records that have <code>oidc_id_token_expires_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfOidcIdTokenExpiresAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.OIDC_ID_TOKEN_EXPIRES_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>oidc_id_token_expires_at IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByOidcIdTokenExpiresAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.OIDC_ID_TOKEN_EXPIRES_AT, values);
    }

    /**
     * Fetch records that have <code>oidc_id_token_metadata BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfOidcIdTokenMetadata(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.OIDC_ID_TOKEN_METADATA, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>oidc_id_token_metadata IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByOidcIdTokenMetadata(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.OIDC_ID_TOKEN_METADATA, values);
    }

    /**
     * Fetch records that have <code>oidc_id_token_claims BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfOidcIdTokenClaims(String lowerInclusive, String upperInclusive) {
        // oidc_id_token_claims is held as one string. The range orders the full text and does not
        // compare individual claims.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.OIDC_ID_TOKEN_CLAIMS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>oidc_id_token_claims IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByOidcIdTokenClaims(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.OIDC_ID_TOKEN_CLAIMS, values);
    }

    /**
     * Fetch records that have <code>refresh_token_value BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfRefreshTokenValue(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.REFRESH_TOKEN_VALUE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>refresh_token_value IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByRefreshTokenValue(String... values) {
        // Passing several values runs a single query with one IN list. Calling once per value
        // would run one query for each.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.REFRESH_TOKEN_VALUE, values);
    }

    /**
     * Fetch records that have <code>refresh_token_issued_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfRefreshTokenIssuedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.REFRESH_TOKEN_ISSUED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>refresh_token_issued_at IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByRefreshTokenIssuedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.REFRESH_TOKEN_ISSUED_AT, values);
    }

    /**
     * Fetch records that have <code>refresh_token_expires_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfRefreshTokenExpiresAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // A row whose refresh_token_expires_at is NULL is outside every range that has at least
        // one bound set.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.REFRESH_TOKEN_EXPIRES_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>refresh_token_expires_at IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByRefreshTokenExpiresAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.REFRESH_TOKEN_EXPIRES_AT, values);
    }

    /**
     * Fetch records that have <code>refresh_token_metadata BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfRefreshTokenMetadata(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.REFRESH_TOKEN_METADATA, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>refresh_token_metadata IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByRefreshTokenMetadata(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.REFRESH_TOKEN_METADATA, values);
    }

    /**
     * Fetch records that have <code>user_code_value BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfUserCodeValue(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.USER_CODE_VALUE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_code_value IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByUserCodeValue(String... values) {
        // A null argument here matches no row. Rows with a NULL user_code_value cannot be found
        // through this method.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.USER_CODE_VALUE, values);
    }

    /**
     * Fetch records that have <code>user_code_issued_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfUserCodeIssuedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.USER_CODE_ISSUED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_code_issued_at IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByUserCodeIssuedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.USER_CODE_ISSUED_AT, values);
    }

    /**
     * Fetch records that have <code>user_code_expires_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfUserCodeExpiresAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.USER_CODE_EXPIRES_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_code_expires_at IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByUserCodeExpiresAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.USER_CODE_EXPIRES_AT, values);
    }

    /**
     * Fetch records that have <code>user_code_metadata BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfUserCodeMetadata(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.USER_CODE_METADATA, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_code_metadata IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByUserCodeMetadata(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.USER_CODE_METADATA, values);
    }

    /**
     * Fetch records that have <code>device_code_value BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfDeviceCodeValue(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.DEVICE_CODE_VALUE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>device_code_value IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByDeviceCodeValue(String... values) {
        // The result list is empty, not null, when nothing matches. Callers can iterate it without
        // a null check.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.DEVICE_CODE_VALUE, values);
    }

    /**
     * Fetch records that have <code>device_code_issued_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfDeviceCodeIssuedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.DEVICE_CODE_ISSUED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>device_code_issued_at IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByDeviceCodeIssuedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.DEVICE_CODE_ISSUED_AT, values);
    }

    /**
     * Fetch records that have <code>device_code_expires_at BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfDeviceCodeExpiresAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Same inclusive-bound and no-zone rules as the other expires_at ranges. Both timestamps
        // must be in the same wall-clock frame as the stored values for the range to mean what the
        // caller expects.
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.DEVICE_CODE_EXPIRES_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>device_code_expires_at IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByDeviceCodeExpiresAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.DEVICE_CODE_EXPIRES_AT, values);
    }

    /**
     * Fetch records that have <code>device_code_metadata BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<Oauth2Authorization> fetchRangeOfDeviceCodeMetadata(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.DEVICE_CODE_METADATA, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>device_code_metadata IN (values)</code>
     */
    public List<Oauth2Authorization> fetchByDeviceCodeMetadata(String... values) {
        // Like the other metadata lookups, the whole stored device_code_metadata text must equal
        // an argument.
        return fetch(com.calvitra.documentstore.db.tables.Oauth2Authorization.OAUTH2_AUTHORIZATION.DEVICE_CODE_METADATA, values);
    }
}
