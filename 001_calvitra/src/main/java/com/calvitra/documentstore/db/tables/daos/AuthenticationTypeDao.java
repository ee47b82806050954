package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.AuthenticationType;
import com.calvitra.documentstore.db.tables.records.AuthenticationTypeRecord;

import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Data access object for the authentication type table, keyed by an Integer id, mapping rows to
 * AuthenticationType pojos.
 */
public class AuthenticationTypeDao extends DAOImpl<AuthenticationTypeRecord, AuthenticationType, Integer> {

    /**
     * Create a new AuthenticationTypeDao without any configuration
     */
    public AuthenticationTypeDao() {
        // Detached until a Configuration is set; queries cannot run before that.
        super(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE, AuthenticationType.class);
    }

    /**
     * Create a new AuthenticationTypeDao with an attached configuration
     */
    public AuthenticationTypeDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE, AuthenticationType.class, configuration);
    }

    /**
     * DAOImpl uses this key when acting on a pojo, so it must return the id column.
     */
    @Override
    public Integer getId(AuthenticationType object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AuthenticationType> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<AuthenticationType> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public AuthenticationType fetchOneById(Integer value) {
        return fetchOne(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<AuthenticationType> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE.ID, value);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AuthenticationType> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<AuthenticationType> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE.WORKSPACE_ID, values);
    }

    /**
     * Fetch a unique record that has <code>workspace_id = value</code>
     */
    public AuthenticationType fetchOneByWorkspaceId(Integer value) {
        // Expects at most one row per workspace_id: null when none, an exception if the table
        // holds several rows for the workspace.
        return fetchOne(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE.WORKSPACE_ID, value);
    }

    /**
     * Fetch a unique record that has <code>workspace_id = value</code>
     */
    public Optional<AuthenticationType> fetchOptionalByWorkspaceId(Integer value) {
        // Same lookup as fetchOneByWorkspaceId, with no row given as an empty Optional.
        return fetchOptional(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE.WORKSPACE_ID, value);
    }

    /**
     * Fetch records that have <code>is_sso BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AuthenticationType> fetchRangeOfIsSso(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE.IS_SSO, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>is_sso IN (values)</code>
     */
    public List<AuthenticationType> fetchByIsSso(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE.IS_SSO, values);
    }

    /**
     * Fetch records that have <code>saml_config BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<AuthenticationType> fetchRangeOfSamlConfig(byte[] lowerInclusive, byte[] upperInclusive) {
        // Byte arrays are compared byte by byte by the database, so the range follows raw byte
        // order, not any meaning of the stored config.
        return fetchRange(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE.SAML_CONFIG, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>saml_config IN (values)</code>
     */
    public List<AuthenticationType> fetchBySamlConfig(byte[]... values) {
        // Matching is on array contents in SQL, not on Java array identity, so a copy of the
        // stored bytes still finds the row.
        return fetch(com.calvitra.documentstore.db.tables.AuthenticationType.AUTHENTICATION_TYPE.SAML_CONFIG, values);
    }
}
