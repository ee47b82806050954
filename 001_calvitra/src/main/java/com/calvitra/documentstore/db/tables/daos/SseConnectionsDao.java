package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.SseConnections;
import com.calvitra.documentstore.db.tables.records.SseConnectionsRecord;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import org.jooq.Configuration;
import org.jooq.impl.DAOImpl;

/**
 * Maps rows of SSE_CONNECTIONS to SseConnections objects keyed by the Integer id column.
 * connection_id also has single-row lookups.
 */
public class SseConnectionsDao extends DAOImpl<SseConnectionsRecord, SseConnections, Integer> {

    /**
     * Create a new SseConnectionsDao without any configuration
     */
    public SseConnectionsDao() {
        // With no configuration, no query can reach a database. Call setConfiguration before any
        // fetch or store.
        super(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS, SseConnections.class);
    }

    /**
     * Create a new SseConnectionsDao with an attached configuration
     */
    public SseConnectionsDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS, SseConnections.class, configuration);
    }

    /**
     * The inherited update, delete and exists methods find the row through this value. A null id
     * matches no row.
     */
    @Override
    public Integer getId(SseConnections object) {
        return object.getId();
    }

    /**
     * Fetch records that have <code>id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseConnections> fetchRangeOfId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>id IN (values)</code>
     */
    public List<SseConnections> fetchById(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.ID, values);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public SseConnections fetchOneById(Integer value) {
        // Returns null when no row matches. At most one row can match because id is the key.
        return fetchOne(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.ID, value);
    }

    /**
     * Fetch a unique record that has <code>id = value</code>
     */
    public Optional<SseConnections> fetchOptionalById(Integer value) {
        return fetchOptional(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.ID, value);
    }

    /**
     * Fetch records that have <code>connection_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseConnections> fetchRangeOfConnectionId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.CONNECTION_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>connection_id IN (values)</code>
     */
    public List<SseConnections> fetchByConnectionId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.CONNECTION_ID, values);
    }

    /**
     * Fetch a unique record that has <code>connection_id = value</code>
     */
    public SseConnections fetchOneByConnectionId(String value) {
        // Returns null when no row has this connection_id, and throws if more than one row does.
        // Callers therefore depend on connection_id being unique.
        return fetchOne(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.CONNECTION_ID, value);
    }

    /**
     * Fetch a unique record that has <code>connection_id = value</code>
     */
    public Optional<SseConnections> fetchOptionalByConnectionId(String value) {
        // Same lookup as fetchOneByConnectionId, but absence comes back as an empty Optional. More
        // than one match still throws.
        return fetchOptional(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.CONNECTION_ID, value);
    }

    /**
     * Fetch records that have <code>user_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseConnections> fetchRangeOfUserId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.USER_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>user_id IN (values)</code>
     */
    public List<SseConnections> fetchByUserId(String... values) {
        // Returns every row for the given users, whatever their is_active value, in no guaranteed
        // order.
        return fetch(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.USER_ID, values);
    }

    /**
     * Fetch records that have <code>instance_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseConnections> fetchRangeOfInstanceId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.INSTANCE_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>instance_id IN (values)</code>
     */
    public List<SseConnections> fetchByInstanceId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.INSTANCE_ID, values);
    }

    /**
     * Fetch records that have <code>flow_id BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseConnections> fetchRangeOfFlowId(String lowerInclusive, String upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.FLOW_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>flow_id IN (values)</code>
     */
    public List<SseConnections> fetchByFlowId(String... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.FLOW_ID, values);
    }

    /**
     * Fetch records that have <code>is_active BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseConnections> fetchRangeOfIsActive(Boolean lowerInclusive, Boolean upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.IS_ACTIVE, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>is_active IN (values)</code>
     */
    public List<SseConnections> fetchByIsActive(Boolean... values) {
        // Rows whose is_active is null match neither true nor false.
        return fetch(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.IS_ACTIVE, values);
    }

    /**
     * Fetch records that have <code>created_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseConnections> fetchRangeOfCreatedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.CREATED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>created_at IN (values)</code>
     */
    public List<SseConnections> fetchByCreatedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.CREATED_AT, values);
    }

    /**
     * Fetch records that have <code>last_heartbeat BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseConnections> fetchRangeOfLastHeartbeat(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Bounds carry no offset and compare against stored values as they are. (null, cutoff)
        // returns rows with last_heartbeat <= cutoff, and rows with a null last_heartbeat never
        // match.
        return fetchRange(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.LAST_HEARTBEAT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>last_heartbeat IN (values)</code>
     */
    public List<SseConnections> fetchByLastHeartbeat(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.LAST_HEARTBEAT, values);
    }

    /**
     * Fetch records that have <code>closed_at BETWEEN lowerInclusive AND
     * upperInclusive</code>
     */
    public List<SseConnections> fetchRangeOfClosedAt(LocalDateTime lowerInclusive, LocalDateTime upperInclusive) {
        // Rows whose closed_at is null never fall inside any range, so every such row is left out.
        return fetchRange(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.CLOSED_AT, lowerInclusive, upperInclusive);
    }

    /**
     * Fetch records that have <code>closed_at IN (values)</code>
     */
    public List<SseConnections> fetchByClosedAt(LocalDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.SseConnections.SSE_CONNECTIONS.CLOSED_AT, values);
    }
}
