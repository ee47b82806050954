/*
 * Stores and queries rows of the sse_connections table through jOOQ plain-SQL table and field
 * names, not generated table classes, and turns each row into an SseConnection with mapToEntity. A
 * connection row is inserted by save with both timestamps set to the current time. updateHeartbeat
 * then refreshes it. It is deactivated either singly by closeConnection or in bulk by
 * closeStaleConnections once its heartbeat falls behind a threshold. Single lookups return an
 * Optional; the list lookups filter on is_active. Methods that write carry @Transactional, while
 * the read methods carry no annotation.
 */
package com.calvitra.sse.repository;

import com.calvitra.sse.entity.SseConnection;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.exception.DataAccessException;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

import static org.jooq.impl.DSL.field;
import static org.jooq.impl.DSL.table;

/**
 * Repository for SSE connection management.
 * Tracks active Server-Sent Events connections for real-time message delivery.
 */
@Repository
@Slf4j
public class SseConnectionRepository {

    /**
     * Column names used by the inserts, updates, filters and RETURNING clause; mapToEntity spells
     * the same names as literals, so renaming a column means changing both places.
     */
    public static final String CLOSED_AT_FIELD = "closed_at";
    public static final String IS_ACTIVE_FLAG = "is_active";
    public static final String CONNECTION_ID_FIELD = "connection_id";
    public static final String USER_ID_FIELD = "user_id";
    public static final String INSTANCE_ID_FIELD = "instance_id";
    public static final String FLOW_ID_FIELD = "flow_id";
    public static final String CREATED_AT_FIELD = "created_at";
    public static final String LAST_HEARTBEAT_FIELD = "last_heartbeat";

    private final DSLContext dslContext;

    public SseConnectionRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    private static final String TABLE_NAME = "sse_connections";

    /**
     * Save a connection record to the database.
     */
    @Transactional
    public SseConnection save(SseConnection connection) {
        try {
            log.debug("Saving SSE connection: connectionId={}, userId={}, flowId={}",
                    connection.getConnectionId(), connection.getUserId(), connection.getFlowId());

            // closed_at is left unset, and RETURNING hands back the stored row, so the generated
            // id and timestamps come from the database. created_at and last_heartbeat each call
            // LocalDateTime.now() separately and may differ slightly.
            Record record = dslContext.insertInto(table(TABLE_NAME))
                    .set(field(CONNECTION_ID_FIELD), connection.getConnectionId())
                    .set(field(USER_ID_FIELD), connection.getUserId())
                    .set(field(INSTANCE_ID_FIELD), connection.getInstanceId())
                    .set(field(FLOW_ID_FIELD), connection.getFlowId())
                    .set(field(IS_ACTIVE_FLAG), connection.getIsActive())
                    .set(field(CREATED_AT_FIELD), LocalDateTime.now())
                    .set(field(LAST_HEARTBEAT_FIELD), LocalDateTime.now())
                    .returning(
                            field("id", Integer.class),
                            field(CONNECTION_ID_FIELD, String.class),
                            field(USER_ID_FIELD, String.class),
                            field(INSTANCE_ID_FIELD, String.class),
                            field(FLOW_ID_FIELD, String.class),
                            field(IS_ACTIVE_FLAG, Boolean.class),
                            field(CREATED_AT_FIELD, java.sql.Timestamp.class),
                            field(LAST_HEARTBEAT_FIELD, java.sql.Timestamp.class),
                            field(CLOSED_AT_FIELD, java.sql.Timestamp.class)
                    )
                    .fetchOne();

            // This exception is thrown inside the try, so the generic catch below wraps it again.
            if (record == null) {
                log.error("Insert returned null record for connection: {}", connection.getConnectionId());
                throw new RuntimeException("Failed to save SSE connection - insert returned null");
            }

            log.debug("Successfully saved SSE connection with id: {}", record.get(field("id", Integer.class)));
            return mapToEntity(record);
        } catch (DataAccessException ex) {
            // A jOOQ DataAccessException, such as one raised for a duplicate connection_id, is
            // logged and rethrown unchanged, which keeps it distinct from the wrapped
            // RuntimeException below.
            log.warn("Possible duplicated connection id for the connection: connectionId={}, error={}",
                    connection.getConnectionId(), ex.getMessage(), ex);
            throw ex;
        } catch (Exception e) {
            // Reached for all other exceptions, including the null-record case, which ends up as
            // "Failed to save SSE connection: Failed to save SSE connection - insert returned
            // null".
            log.error("Error saving SSE connection: connectionId={}, error={}",
                    connection.getConnectionId(), e.getMessage(), e);
            throw new RuntimeException("Failed to save SSE connection: " + e.getMessage(), e);
        }
    }

    /**
     * Find connection by connection ID.
     */
    public Optional<SseConnection> findByConnectionId(String connectionId) {
        // No match gives an empty Optional; jOOQ's fetchOne throws if more than one row shares the
        // connection id.
        Record record = dslContext.selectFrom(table(TABLE_NAME))
                .where(field(CONNECTION_ID_FIELD).eq(connectionId))
                .fetchOne();

        return Optional.ofNullable(record).map(this::mapToEntity);
    }

    /**
     * Find the most recently created connection for a flow ID.
     */
    public Optional<SseConnection> findByFlowId(String flowId) {
        // Picks the newest row by created_at whether or not it is still active; limit(1) keeps
        // fetchOne from ever seeing several rows.
        Record record = dslContext.selectFrom(table(TABLE_NAME))
                .where(field(FLOW_ID_FIELD).eq(flowId))
                .orderBy(field(CREATED_AT_FIELD).desc())
                .limit(1)
                .fetchOne();

        return Optional.ofNullable(record).map(this::mapToEntity);
    }

    /**
     * Find active connections for a user.
     */
    public List<SseConnection> findActiveConnectionsByUserId(String userId) {
        // Returns an empty list when the user has no active rows.
        return dslContext.selectFrom(table(TABLE_NAME))
                .where(field(USER_ID_FIELD).eq(userId))
                .and(field(IS_ACTIVE_FLAG).eq(true))
                .fetch()
                .map(this::mapToEntity);
    }

    /**
     * Find all active connections for a flow.
     */
    public List<SseConnection> findActiveConnectionsByFlowId(String flowId) {
        return dslContext.selectFrom(table(TABLE_NAME))
                .where(field(FLOW_ID_FIELD).eq(flowId))
                .and(field(IS_ACTIVE_FLAG).eq(true))
                .fetch()
                .map(this::mapToEntity);
    }

    /**
     * Find all active connections across all instances.
     */
    public List<SseConnection> findAllActiveConnections() {
        // Not filtered by instance_id, so rows owned by every instance are returned.
        return dslContext.selectFrom(table(TABLE_NAME))
                .where(field(IS_ACTIVE_FLAG).eq(true))
                .fetch()
                .map(this::mapToEntity);
    }

    /**
     * Update connection heartbeat.
     */
    @Transactional
    public void updateHeartbeat(String connectionId) {
        // Does nothing if no row matches, and does not check is_active, so a closed row's
        // heartbeat is still refreshed.
        dslContext.update(table(TABLE_NAME))
                .set(field(LAST_HEARTBEAT_FIELD), LocalDateTime.now())
                .where(field(CONNECTION_ID_FIELD).eq(connectionId))
                .execute();
    }

    /**
     * Mark connection as inactive.
     */
    @Transactional
    public void closeConnection(String connectionId) {
        // Calling this again on a closed row overwrites closed_at with the later time.
        dslContext.update(table(TABLE_NAME))
                .set(field(IS_ACTIVE_FLAG), false)
                .set(field(CLOSED_AT_FIELD), LocalDateTime.now())
                .where(field(CONNECTION_ID_FIELD).eq(connectionId))
                .execute();
    }

    /**
     * Close stale connections (no heartbeat since the given threshold).
     */
    @Transactional
    public void closeStaleConnections(LocalDateTime staleThreshold) {
        // The comparison is strict. With a threshold of 12:00:00, a row last seen at 11:59:30 is
        // closed and one at exactly 12:00:00 stays active. A null last_heartbeat never satisfies
        // lessThan, so such rows are skipped.
        dslContext.update(table(TABLE_NAME))
                .set(field(IS_ACTIVE_FLAG), false)
                .set(field(CLOSED_AT_FIELD), LocalDateTime.now())
                .where(field(IS_ACTIVE_FLAG).eq(true))
                .and(field(LAST_HEARTBEAT_FIELD).lessThan(staleThreshold))
                .execute();
    }

    /**
     * Map jOOQ Record to SseConnection entity.
     */
    private SseConnection mapToEntity(Record sseRecord) {
        // Serves both the RETURNING record from save and the full rows from selectFrom, so both
        // must expose these column names. A null timestamp, as in closed_at on an open connection,
        // stays null.
        java.sql.Timestamp createdAtTs = sseRecord.get(field("created_at", java.sql.Timestamp.class));
        java.sql.Timestamp lastHeartbeatTs = sseRecord.get(field("last_heartbeat", java.sql.Timestamp.class));
        java.sql.Timestamp closedAtTs = sseRecord.get(field("closed_at", java.sql.Timestamp.class));

        return SseConnection.builder()
                .id(sseRecord.get(field("id", Integer.class)))
                .connectionId(sseRecord.get(field("connection_id", String.class)))
                .userId(sseRecord.get(field("user_id", String.class)))
                .instanceId(sseRecord.get(field("instance_id", String.class)))
                .flowId(sseRecord.get(field("flow_id", String.class)))
                .isActive(sseRecord.get(field("is_active", Boolean.class)))
                .createdAt(createdAtTs != null ? createdAtTs.toLocalDateTime() : null)
                .lastHeartbeat(lastHeartbeatTs != null ? lastHeartbeatTs.toLocalDateTime() : null)
                .closedAt(closedAtTs != null ? closedAtTs.toLocalDateTime() : null)
                .build();
    }

    /**
     * Only flow_id changes, matched on the entity's connection id; the entity's other fields are
     * ignored. The new value is what findByFlowId and findActiveConnectionsByFlowId then filter
     * on.
     */
    @Transactional
    public void updateFlowIdFromConnection(SseConnection connection) {
        dslContext.update(table(TABLE_NAME))
                .set(field(FLOW_ID_FIELD), connection.getFlowId())
                .where(field(CONNECTION_ID_FIELD).eq(connection.getConnectionId()))
                .execute();
    }
}
