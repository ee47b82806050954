package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.McpSigningKey;
import com.calvitra.documentstore.db.tables.records.McpSigningKeyRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * The Data Access Object (DAO) for the table "mcp_signing_key".
 */
@SuppressWarnings({
    "all", "unchecked", "rawtypes", "this-escape"
})
public class McpSigningKeyDao extends DAOImpl<McpSigningKeyRecord, McpSigningKey, String> {

    /**
     * Create a new McpSigningKeyDao without any configuration
     */
    public McpSigningKeyDao() {
        // Without a configuration this DAO has no connection. setConfiguration must be called
        // before any query runs.
        super(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY, McpSigningKey.class);
    }

    /**
     * Create a new McpSigningKeyDao with an attached configuration
     */
    public McpSigningKeyDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY, McpSigningKey.class, configuration);
    }

    // update and delete find the row by this value, the kid primary key. If kid is changed on a
    // POJO, update targets whichever row has the new kid, or no row at all.
    @Override
    public String getId(McpSigningKey object) {
        return object.getKid();
    }

    /**
     * Fetch records that have <code>kid BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpSigningKey> fetchRangeOfKid(String lowerInclusive, String upperInclusive) {
        // Kids compare as strings under the database collation. For example, ("k1", "k2") matches
        // "k10" but not "k2a".
        return fetchRange(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.KID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>kid IN (values)</code>
     */
    public List<McpSigningKey> fetchByKid(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.KID, values);
    }

    /**
     * Fetch a unique record that has <code>kid = value</code>
     */
    public McpSigningKey fetchOneByKid(String value) {
        // Returns null when no key has this kid and throws TooManyRowsException if more than one
        // matches.
        return fetchOne(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.KID, value);
    }

    /**
     * Fetch a unique record that has <code>kid = value</code>
     */
    public Optional<McpSigningKey> fetchOptionalByKid(String value) {
        // Gives an empty Optional instead of null when the kid is absent.
        return fetchOptional(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.KID, value);
    }

    /**
     * Fetch records that have <code>algorithm BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpSigningKey> fetchRangeOfAlgorithm(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.ALGORITHM, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>algorithm IN (values)</code>
     */
    public List<McpSigningKey> fetchByAlgorithm(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.ALGORITHM, values);
    }

    /**
     * Fetch records that have <code>public_key BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpSigningKey> fetchRangeOfPublicKey(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.PUBLIC_KEY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>public_key IN (values)</code>
     */
    public List<McpSigningKey> fetchByPublicKey(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.PUBLIC_KEY, values);
    }

    /**
     * Fetch records that have <code>private_key BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpSigningKey> fetchRangeOfPrivateKey(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.PRIVATE_KEY, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>private_key IN (values)</code>
     */
    public List<McpSigningKey> fetchByPrivateKey(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.PRIVATE_KEY, values);
    }

    /**
     * Fetch records that have <code>encrypted BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpSigningKey> fetchRangeOfEncrypted(Boolean lowerInclusive, Boolean upperInclusive) {
        // Passing the same value for both bounds matches only that value. Rows with a NULL
        // encrypted column never match.
        return fetchRange(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.ENCRYPTED, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>encrypted IN (values)</code>
     */
    public List<McpSigningKey> fetchByEncrypted(Boolean... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.ENCRYPTED, values);
    }

    /**
     * Fetch records that have <code>status BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpSigningKey> fetchRangeOfStatus(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>status IN (values)</code>
     */
    public List<McpSigningKey> fetchByStatus(String... values) {
        // Rows with a NULL status are never returned, even when null is among the values.
        return fetch(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.STATUS, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpSigningKey> fetchRangeOfCreatedAt(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive. A null bound leaves that side open, so (null, t) fetches every
        // key created at or before t.
        return fetchRange(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<McpSigningKey> fetchByCreatedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpSigningKey.MCP_SIGNING_KEY.CREATED_AT, values);
    }
}
