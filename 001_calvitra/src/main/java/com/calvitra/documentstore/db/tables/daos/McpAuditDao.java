package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.McpAudit;
import com.calvitra.documentstore.db.tables.records.McpAuditRecord;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * The Data Access Object (DAO) for the table "mcp_audit".
 */
@SuppressWarnings({
    "all", "unchecked", "rawtypes", "this-escape"
})
public class McpAuditDao extends DAOImpl<McpAuditRecord, McpAudit, Long> {

    /**
     * Create a new McpAuditDao without any configuration
     */
    public McpAuditDao() {
        // Without a configuration this DAO has no connection. One must be set with
        // setConfiguration before any fetch, insert, update or delete can run.
        super(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT, McpAudit.class);
    }

    /**
     * Create a new McpAuditDao with an attached configuration
     */
    public McpAuditDao(Configuration configuration) {
        // Every query runs against the connection and SQL dialect held by the given configuration.
        super(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT, McpAudit.class, configuration);
    }

    // DAOImpl uses this value to find a POJO's row in update, delete and exists calls, so it must
    // return the table's primary key, the id column.
    @Override
    public Long getId(McpAudit object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfId(Long lowerInclusive, Long upperInclusive) {
        // Both ends are inclusive, so (1, 3) matches ids 1, 2 and 3. A null bound leaves that side
        // open, so (100, null) fetches every id from 100 upward.
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<McpAudit> fetchById(Long... values) {
        // With no values the result is an empty list, not the whole table. A null among the values
        // matches nothing, because SQL IN never finds NULL equal to anything.
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public McpAudit fetchOneById(Long value) {
        // Returns null when no row has this id and throws TooManyRowsException if more than one
        // does. A null argument matches no row, so the result is null.
        return fetchOne(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<McpAudit> fetchOptionalById(Long value) {
        // Gives an empty Optional instead of null when nothing matches. More than one match still
        // throws.
        return fetchOptional(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.ID, value);
    }

    /**
     * Fetch records that have <code>request_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfRequestId(String lowerInclusive, String upperInclusive) {
        // Strings compare under the database collation, not as numbers. For example, ("a", "b")
        // matches "abc" but not "b1", because "b1" sorts after "b".
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.REQUEST_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>request_id IN (values)</code>
     */
    public List<McpAudit> fetchByRequestId(String... values) {
        // A request id can appear on several rows, so this returns a list rather than a single
        // record.
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.REQUEST_ID, values);
    }

    /**
     * Fetch records that have <code>principal_username BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfPrincipalUsername(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.PRINCIPAL_USERNAME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>principal_username IN (values)</code>
     */
    public List<McpAudit> fetchByPrincipalUsername(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.PRINCIPAL_USERNAME, values);
    }

    /**
     * Fetch records that have <code>client_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfClientId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.CLIENT_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>client_id IN (values)</code>
     */
    public List<McpAudit> fetchByClientId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.CLIENT_ID, values);
    }

    /**
     * Fetch records that have <code>scope BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfScope(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.SCOPE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>scope IN (values)</code>
     */
    public List<McpAudit> fetchByScope(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.SCOPE, values);
    }

    /**
     * Fetch records that have <code>http_method BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfHttpMethod(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.HTTP_METHOD, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>http_method IN (values)</code>
     */
    public List<McpAudit> fetchByHttpMethod(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.HTTP_METHOD, values);
    }

    /**
     * Fetch records that have <code>endpoint BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfEndpoint(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.ENDPOINT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>endpoint IN (values)</code>
     */
    public List<McpAudit> fetchByEndpoint(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.ENDPOINT, values);
    }

    /**
     * Fetch records that have <code>workspace_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfWorkspaceId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.WORKSPACE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>workspace_id IN (values)</code>
     */
    public List<McpAudit> fetchByWorkspaceId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.WORKSPACE_ID, values);
    }

    /**
     * Fetch records that have <code>http_status BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfHttpStatus(Integer lowerInclusive, Integer upperInclusive) {
        // Both ends are inclusive, so (400, 499) covers every 4xx status and (200, 200) matches
        // only 200.
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.HTTP_STATUS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>http_status IN (values)</code>
     */
    public List<McpAudit> fetchByHttpStatus(Integer... values) {
        // Rows whose http_status is NULL are never returned, even when null is passed.
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.HTTP_STATUS, values);
    }

    /**
     * Fetch records that have <code>outcome BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfOutcome(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.OUTCOME, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>outcome IN (values)</code>
     */
    public List<McpAudit> fetchByOutcome(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.OUTCOME, values);
    }

    /**
     * Fetch records that have <code>created_at_millis BETWEEN lowerInclusive
     * AND upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfCreatedAtMillis(Long lowerInclusive, Long upperInclusive) {
        // Both ends are inclusive. For example, (1000, 1999) spans exactly 1000 possible values.
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.CREATED_AT_MILLIS, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at_millis IN (values)</code>
     */
    public List<McpAudit> fetchByCreatedAtMillis(Long... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.CREATED_AT_MILLIS, values);
    }

    /**
     * Fetch records that have <code>event_timestamp BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfEventTimestamp(OffsetDateTime lowerInclusive, OffsetDateTime upperInclusive) {
        // Both ends are inclusive. A null bound leaves that side open, so (t, null) fetches every
        // row with event_timestamp at or after t.
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.EVENT_TIMESTAMP, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>event_timestamp IN (values)</code>
     */
    public List<McpAudit> fetchByEventTimestamp(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.EVENT_TIMESTAMP, values);
    }

    /**
     * Fetch records that have <code>prev_hash BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfPrevHash(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.PREV_HASH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>prev_hash IN (values)</code>
     */
    public List<McpAudit> fetchByPrevHash(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.PREV_HASH, values);
    }

    /**
     * Fetch records that have <code>row_hash BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<McpAudit> fetchRangeOfRowHash(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.ROW_HASH, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>row_hash IN (values)</code>
     */
    public List<McpAudit> fetchByRowHash(String... values) {
        // This matches whole values exactly. There is no prefix or partial matching.
        return fetch(com.calvitra.documentstore.db.tables.McpAudit.MCP_AUDIT.ROW_HASH, values);
    }
}
