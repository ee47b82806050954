package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.InboundEmailSettings;
import com.calvitra.documentstore.db.tables.records.InboundEmailSettingsRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Maps rows of inbound_email_settings to InboundEmailSettings pojos. The Long type argument is the
 * key type for the inherited findById and deleteById methods.
 */
public class InboundEmailSettingsDao extends DAOImpl<InboundEmailSettingsRecord, InboundEmailSettings, Long> {

    /**
     * Create a new InboundEmailSettingsDao without any configuration
     */
    public InboundEmailSettingsDao() {
        // No configuration is attached here, so one must be set with setConfiguration before any
        // query runs.
        super(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS, InboundEmailSettings.class);
    }

    /**
     * Create a new InboundEmailSettingsDao with an attached configuration
     */
    public InboundEmailSettingsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS, InboundEmailSettings.class, configuration);
    }

    /**
     * DAOImpl uses this key to find the row when a pojo is updated or deleted, so it must return
     * the id column value.
     */
    @Override
    public Long getId(InboundEmailSettings object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // Both bounds are inclusive. A null bound drops that side, so (100L, null) returns every
        // id from 100 up. A lower bound above the upper bound returns an empty list.
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<InboundEmailSettings> fetchById(Long... values) {
        // An empty argument list matches no row. A null value among the arguments never matches
        // either.
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public InboundEmailSettings fetchOneById(Long value) {
        // Returns null when no row matches. Because id is the key, at most one row can match.
        return fetchOne(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<InboundEmailSettings> fetchOptionalById(Long value) {
        // Returns an empty Optional when no row matches, instead of null.
        return fetchOptional(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.ID, value);
    }

    /**
     * Fetch records that have <code>enabled BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfEnabled(Boolean lowerInclusive, Boolean upperInclusive) {
        // False sorts before true, so (false, true) matches every row where enabled is not null.
        // Rows where it is null are left out.
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.ENABLED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>enabled IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByEnabled(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.ENABLED, values);
    }

    /**
     * Fetch records that have <code>protocol BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfProtocol(String lowerInclusive, String upperInclusive) {
        // Strings are ordered by the database collation. Under plain lexical order, ("imap",
        // "pop3") includes "imaps", which sorts after "imap".
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.PROTOCOL, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>protocol IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByProtocol(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.PROTOCOL, values);
    }

    /**
     * Fetch records that have <code>server_name BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfServerName(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.SERVER_NAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>server_name IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByServerName(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.SERVER_NAME, values);
    }

    /**
     * Fetch records that have <code>mailbox_username BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfMailboxUsername(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.MAILBOX_USERNAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>mailbox_username IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByMailboxUsername(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.MAILBOX_USERNAME, values);
    }

    /**
     * Fetch records that have <code>password BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfPassword(String lowerInclusive, String upperInclusive) {
        // The database compares the stored column value with the argument exactly as given. The
        // argument must therefore be in the same form the column holds.
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.PASSWORD, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>password IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByPassword(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.PASSWORD, values);
    }

    /**
     * Fetch records that have <code>port BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfPort(Integer lowerInclusive, Integer upperInclusive) {
        // Both ends are inclusive, so (1, 1024) matches port 1024 itself.
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.PORT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>port IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByPort(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.PORT, values);
    }

    /**
     * Fetch records that have <code>accept_unregistered BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfAcceptUnregistered(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.ACCEPT_UNREGISTERED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>accept_unregistered IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByAcceptUnregistered(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.ACCEPT_UNREGISTERED, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Both ends are inclusive, and LocalDateTime carries no zone. The bounds are compared with
        // the stored values as they stand.
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>updated_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfUpdatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // A row stamped exactly at a shared boundary falls into both of two back-to-back windows.
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.UPDATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_at IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByUpdatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.UPDATED_AT, values);
    }

    /**
     * Fetch records that have <code>created_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfCreatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.CREATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_by IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByCreatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.CREATED_BY, values);
    }

    /**
     * Fetch records that have <code>updated_by BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfUpdatedBy(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.UPDATED_BY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>updated_by IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByUpdatedBy(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.UPDATED_BY, values);
    }

    /**
     * Fetch records that have <code>graph_tenant BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfGraphTenant(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.GRAPH_TENANT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>graph_tenant IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByGraphTenant(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.GRAPH_TENANT, values);
    }

    /**
     * Fetch records that have <code>graph_client_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfGraphClientId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.GRAPH_CLIENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>graph_client_id IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByGraphClientId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.GRAPH_CLIENT_ID, values);
    }

    /**
     * Fetch records that have <code>graph_certificate_auth BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfGraphCertificateAuth(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.GRAPH_CERTIFICATE_AUTH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>graph_certificate_auth IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByGraphCertificateAuth(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.GRAPH_CERTIFICATE_AUTH, values);
    }

    /**
     * Fetch records that have <code>graph_pfx_password BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfGraphPfxPassword(String lowerInclusive, String upperInclusive) {
        // Like password, this compares the stored value directly with the argument, so the
        // argument must be in the column's stored form.
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.GRAPH_PFX_PASSWORD, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>graph_pfx_password IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByGraphPfxPassword(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.GRAPH_PFX_PASSWORD, values);
    }

    /**
     * Fetch records that have <code>graph_pfx_cert BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfGraphPfxCert(byte[] lowerInclusive, byte[] upperInclusive) {
        // The database compares byte arrays by their contents, byte by byte. Java array identity
        // plays no part.
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.GRAPH_PFX_CERT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>graph_pfx_cert IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByGraphPfxCert(byte[]... values) {
        // Two distinct arrays with equal contents match the same rows. An empty argument list
        // returns an empty list.
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.GRAPH_PFX_CERT, values);
    }

    /**
     * Fetch records that have <code>sharepoint_url BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfSharepointUrl(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.SHAREPOINT_URL, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>sharepoint_url IN (values)</code>
     */
    public List<InboundEmailSettings> fetchBySharepointUrl(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.SHAREPOINT_URL, values);
    }

    /**
     * Fetch records that have <code>graph_url BETWEEN lowerInclusive AND upperInclusive</code>
     */
    public List<InboundEmailSettings> fetchRangeOfGraphUrl(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.GRAPH_URL, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>graph_url IN (values)</code>
     */
    public List<InboundEmailSettings> fetchByGraphUrl(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.InboundEmailSettings.INBOUND_EMAIL_SETTINGS.GRAPH_URL, values);
    }
}
