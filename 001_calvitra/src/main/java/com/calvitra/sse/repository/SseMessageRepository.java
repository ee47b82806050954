package com.calvitra.sse.repository;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.sse.entity.SseMessage;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.Result;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.postgresql.util.PGobject;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repository for SSE messages - stores all messages in PostgreSQL for Last-Event-ID support.
 * Provides atomic message storage and retrieval for reconnection scenarios.
 * Uses jOOQ for type-safe database operations.
 */
@Slf4j
@Repository
public class SseMessageRepository {

    // Field name constants to eliminate hardcoded strings
    public static final String MESSAGE_ID_FIELD = "message_id";
    public static final String CONNECTION_ID_FIELD = "connection_id";
    public static final String USER_ID_FIELD = "user_id";
    public static final String FLOW_ID_FIELD = "flow_id";
    public static final String EVENT_TYPE_FIELD = "event_type";
    public static final String PAYLOAD_FIELD = "payload";
    public static final String INSTANCE_ID_FIELD = "instance_id";
    public static final String IDEMPOTENCY_KEY_FIELD = "idempotency_key";
    public static final String CREATED_AT_FIELD = "created_at";

    private final DSLContext dslContext;
    private final ObjectMapper objectMapper;

    // Table name constant
    private static final String TABLE_NAME = "sse_messages";

    public SseMessageRepository(DSLContext dslContext, ObjectMapper objectMapper) {
        this.dslContext = dslContext;
        this.objectMapper = objectMapper;
    }

    /**
     * Stores a message in the database with idempotency check
     * @return the stored message with ID populated
     */
    @Transactional
    public SseMessage save(SseMessage message) {
        // The null-record RuntimeException below is also caught here and wrapped a second time.
        try {
            // Check for idempotency if key is provided
            if (message.getIdempotencyKey() != null) {
                Optional<SseMessage> existing = findByIdempotencyKey(
                    message.getIdempotencyKey(), 
                    message.getUserId()
                );
                if (existing.isPresent()) {
                    log.debug("Message with idempotency key {} already exists, returning existing message", 
                             message.getIdempotencyKey());
                    // The stored row is returned as is; fields of the incoming message are
                    // ignored.
                    return existing.get();
                }
            }

            // Insert message and return the generated record
            org.jooq.Record dbRecord = dslContext.insertInto(DSL.table(TABLE_NAME))
                .set(DSL.field(MESSAGE_ID_FIELD), message.getMessageId())
                .set(DSL.field(CONNECTION_ID_FIELD), message.getConnectionId())
                .set(DSL.field(USER_ID_FIELD), message.getUserId())
                .set(DSL.field(FLOW_ID_FIELD), message.getFlowId())
                .set(DSL.field(EVENT_TYPE_FIELD), message.getEventType())
                .set(DSL.field(PAYLOAD_FIELD), DSL.val(message.getPayload() != null ? message.getPayload().getValue() : null).cast(SQLDataType.JSONB))
                .set(DSL.field(INSTANCE_ID_FIELD), message.getInstanceId())
                .set(DSL.field(IDEMPOTENCY_KEY_FIELD), message.getIdempotencyKey())
                .set(DSL.field(CREATED_AT_FIELD), LocalDateTime.now())
                .returning(DSL.field("id", Integer.class), DSL.field(MESSAGE_ID_FIELD, String.class),
                           DSL.field(CONNECTION_ID_FIELD, String.class), DSL.field(USER_ID_FIELD, String.class),
                           DSL.field(FLOW_ID_FIELD, String.class), DSL.field(EVENT_TYPE_FIELD, String.class),
                           DSL.field(PAYLOAD_FIELD, JSONB.class), DSL.field(INSTANCE_ID_FIELD, String.class), 
                           DSL.field(IDEMPOTENCY_KEY_FIELD, String.class), DSL.field(CREATED_AT_FIELD, Timestamp.class))
                .fetchOne();
            
            if (dbRecord == null) {
                log.error("Insert returned null record for message: {}", message.getMessageId());
                throw new RuntimeException("Failed to save SSE message - insert returned null");
            }
            
            log.debug("Successfully saved SSE message with id: {}", dbRecord.get(DSL.field("id", Integer.class)));
            return mapToEntity(dbRecord);
                
        } catch (Exception e) {
            log.error("Error saving SSE message", e);
            throw new RuntimeException("Failed to save SSE message", e);
        }
    }

    /**
     * Finds messages by idempotency key for a specific user
     */
    public Optional<SseMessage> findByIdempotencyKey(String idempotencyKey, String userId) {
        // fetchOne throws if more than one row matches the key and user.
        org.jooq.Record dbRecord = dslContext.selectFrom(DSL.table(TABLE_NAME))
            .where(DSL.field(IDEMPOTENCY_KEY_FIELD).eq(idempotencyKey))
            .and(DSL.field(USER_ID_FIELD).eq(userId))
            .fetchOne();
        
        return Optional.ofNullable(dbRecord)
            .map(this::mapToEntity);
    }
    
    /**
     * Finds all messages for a connection
     */
    public List<SseMessage> findByConnectionId(String connectionId) {
        // Results are oldest first, by created_at.
        return dslContext.selectFrom(DSL.table(TABLE_NAME))
            .where(DSL.field(CONNECTION_ID_FIELD).eq(connectionId))
            .orderBy(DSL.field(CREATED_AT_FIELD))
            .fetch()
            .map(this::mapToEntity);
    }

    /**
     * Finds all messages for a specific flow
     */
    public List<SseMessage> findByFlowId(String flowId) {
        return dslContext.selectFrom(DSL.table(TABLE_NAME))
            .where(DSL.field(FLOW_ID_FIELD).eq(flowId))
            .orderBy(DSL.field(CREATED_AT_FIELD))
            .fetch()
            .map(this::mapToEntity);
    }
    
    /**
     * Finds all messages for a specific flow and user (for Last-Event-ID recovery)
     */
    public List<SseMessage> findByFlowIdAndUserId(String flowId, String userId) {
        return dslContext.selectFrom(DSL.table(TABLE_NAME))
            .where(DSL.field(FLOW_ID_FIELD).eq(flowId))
            .and(DSL.field(USER_ID_FIELD).eq(userId))
            .orderBy(DSL.field(CREATED_AT_FIELD))
            .fetch()
            .map(this::mapToEntity);
    }

    /**
     * Finds messages for a user after a specific timestamp
     */
    public List<SseMessage> findByUserIdAfterTimestamp(String userId, LocalDateTime after) {
        // The comparison is strict, so a message created exactly at "after" is not returned.
        return dslContext.selectFrom(DSL.table(TABLE_NAME))
            .where(DSL.field(USER_ID_FIELD).eq(userId))
            .and(DSL.field(CREATED_AT_FIELD).greaterThan(after))
            .orderBy(DSL.field(CREATED_AT_FIELD))
            .fetch()
            .map(this::mapToEntity);
    }

    /**
     * Complex flow-aware message query for Last-Event-ID recovery.
     * Returns messages for the user not yet acknowledged by the given connection,
     * matching the flow or having no flow.
     */
    @SuppressWarnings("java:S2077")
    public List<SseMessage> findUndeliveredMessagesForUser(String userId, String connectionId, String flowId) {
        // The acknowledgment join is limited to this connection inside the ON clause, so "a.id IS
        // NULL" keeps messages this connection has not acknowledged, even if other connections
        // have. IS NOT DISTINCT FROM also matches when flowId is null, so a null flowId returns
        // only messages with no flow.
        String sql = "SELECT m.* FROM sse_messages m"
            + " LEFT JOIN sse_message_acknowledgments a"
            + " ON m.message_id = a.message_id AND a.connection_id = ?"
            + " WHERE m.user_id = ?"
            + " AND (m.flow_id IS NOT DISTINCT FROM ? OR m.flow_id IS NULL)"
            + " AND a.id IS NULL"
            + " ORDER BY m.created_at";
        
        // Arguments must follow the order of the placeholders: connection, then user, then flow.
        Result<org.jooq.Record> result = dslContext.fetch(sql, connectionId, userId, flowId);
        return result.map(this::mapToEntity);
    }

    /**
     * Finds all active connections that have undelivered messages
     * Complex query for catching up all SSE connections with missed messages
     * Note: Uses dslContext.fetch for complex multi-table joins
     */
    public List<String> findConnectionsWithUndeliveredMessages() {
        // DISTINCT collapses a connection with several unacknowledged messages to one row. Only
        // connections flagged active are considered, and messages match on the same user and flow
        // rules as findUndeliveredMessagesForUser.
        String sql = "SELECT DISTINCT c.connection_id"
            + " FROM sse_connections c"
            + " INNER JOIN sse_messages m ON"
            + " m.user_id = c.user_id AND"
            + " (m.flow_id IS NOT DISTINCT FROM c.flow_id OR m.flow_id IS NULL)"
            + " LEFT JOIN sse_message_acknowledgments a ON"
            + " m.message_id = a.message_id AND a.connection_id = c.connection_id"
            + " WHERE c.is_active = true"
            + " AND a.id IS NULL";
        
        // Column 0 is connection_id, the only selected column.
        return dslContext.fetch(sql)
            .map(r -> r.get(0, String.class));
    }

    /**
     * Finds messages for a specific flow after a given message ID
     */
    public List<SseMessage> findMessagesForFlowAfterMessageId(String flowId, String messageId, String userId) {
        // Get the reference message to find its id
        Record1<Integer> refRecord = dslContext.select(DSL.field("id", Integer.class))
            .from(DSL.table(TABLE_NAME))
            .where(DSL.field(MESSAGE_ID_FIELD).eq(messageId))
            .and(DSL.field(USER_ID_FIELD).eq(userId))
            .fetchOne();
        
        // An unknown or other user's message ID replays the whole flow history for the user rather
        // than returning nothing.
        if (refRecord == null) {
            // Message ID not found, return all messages for the flow and user
            return findByFlowIdAndUserId(flowId, userId);
        }
        
        // Return messages after the referenced message by ID
        return dslContext.selectFrom(DSL.table(TABLE_NAME))
            .where(DSL.field(FLOW_ID_FIELD).eq(flowId))
            .and(DSL.field(USER_ID_FIELD).eq(userId))
            .and(DSL.field("id").greaterThan(refRecord.value1()))
            .orderBy(DSL.field(CREATED_AT_FIELD))
            .fetch()
            .map(this::mapToEntity);
    }

    /**
     * Finds messages for a specific flow after a given timestamp
     */
    public List<SseMessage> findMessagesForFlowAfterTimestamp(String flowId, LocalDateTime after) {
        return dslContext.selectFrom(DSL.table(TABLE_NAME))
            .where(DSL.field(FLOW_ID_FIELD).eq(flowId))
            .and(DSL.field(CREATED_AT_FIELD).greaterThan(after))
            .orderBy(DSL.field(CREATED_AT_FIELD))
            .fetch()
            .map(this::mapToEntity);
    }

    /**
     * Deletes acknowledged messages for a flowId
     * Note: This is a cleanup operation that removes messages that have been acknowledged
     */
    @Transactional
    public int deleteAcknowledgedMessagesByFlowId(String flowId) {
        // An acknowledgment from any connection is enough for deletion; unacknowledged messages in
        // the flow are kept.
        String sql = """
            DELETE FROM sse_messages m
            WHERE m.flow_id = ?
            AND EXISTS (
                SELECT 1 FROM sse_message_acknowledgments a
                WHERE a.message_id = m.message_id
            )
            """;
            
            // The number returned is the count of rows removed, zero if none matched.
            int deleted = dslContext.execute(sql, flowId);
        log.debug("Deleted {} acknowledged messages for flowId={}", deleted, flowId);
        return deleted;
    }
    
    /**
     * Deletes ALL messages for a flowId
     * 
     * @param flowId The flow identifier
     * @return Number of messages deleted
     */
    @Transactional
    public int deleteAllMessagesByFlowId(String flowId) {
        String sql = "DELETE FROM sse_messages WHERE flow_id = ?";
        // Removes acknowledged and unacknowledged messages alike.
        int deleted = dslContext.execute(sql, flowId);
        log.debug("Deleted all {} messages for flowId={}", deleted, flowId);
        return deleted;
    }

    /**
     * Creates a JSONB payload object for PostgreSQL
     */
    public PGobject createJsonbPayload(Object data) {
        try {
            PGobject pgObject = new PGobject();
            pgObject.setType("jsonb");
            // Any Jackson serialization failure is rethrown as a RuntimeException.
            pgObject.setValue(objectMapper.writeValueAsString(data));
            return pgObject;
        } catch (Exception e) {
            log.error("Error creating JSONB payload", e);
            throw new RuntimeException("Failed to create JSONB payload", e);
        }
    }
    
    /**
     * Parses JSONB payload string to Map
     */
    public Map<String, Object> parseJsonbPayloadAsMap(PGobject payload) {
        // Map.class is a raw type, so the values are whatever Jackson produces for generic JSON
        // (maps, lists, strings, numbers).
        return parseJsonbPayload(payload, Map.class);
    }

    /**
     * Parses JSONB payload string to object
     */
    public <T> T parseJsonbPayload(PGobject payload, Class<T> clazz) {
        try {
            // A missing payload yields null instead of an exception.
            if (payload == null || payload.getValue() == null) {
                return null;
            }
            // Malformed JSON or a type mismatch surfaces as the RuntimeException below.
            return objectMapper.readValue(payload.getValue(), clazz);
        } catch (Exception e) {
            log.error("Error parsing JSONB payload", e);
            throw new RuntimeException("Failed to parse JSONB payload", e);
        }
    }

    /**
     * Maps a jOOQ Record to SseMessage entity using DSL.field() approach
     */
    private SseMessage mapToEntity(org.jooq.Record dataRecord) {
        // Extract timestamps separately
        Timestamp createdAtTs = dataRecord.get(DSL.field("created_at", Timestamp.class));
        
        return SseMessage.builder()
            .id(dataRecord.get(DSL.field("id", Integer.class)))
            .messageId(dataRecord.get(DSL.field("message_id", String.class)))
            .connectionId(dataRecord.get(DSL.field("connection_id", String.class)))
            .userId(dataRecord.get(DSL.field("user_id", String.class)))
            .flowId(dataRecord.get(DSL.field("flow_id", String.class)))
            .eventType(dataRecord.get(DSL.field("event_type", String.class)))
            .payload(convertToPGobject(dataRecord.get(DSL.field("payload", JSONB.class))))
            .instanceId(dataRecord.get(DSL.field("instance_id", String.class)))
            .idempotencyKey(dataRecord.get(DSL.field("idempotency_key", String.class)))
            .createdAt(createdAtTs != null ? createdAtTs.toLocalDateTime() : null)
            .build();
    }

    /**
     * Converts jOOQ JSONB to PostgreSQL PGobject
     */
    private PGobject convertToPGobject(JSONB jsonb) {
        // A SQL NULL payload maps to a null PGobject, matching how save stores a null payload.
        if (jsonb == null) {
            return null;
        }
        try {
            PGobject pgObject = new PGobject();
            pgObject.setType("jsonb");
            pgObject.setValue(jsonb.data());
            return pgObject;
        } catch (Exception e) {
            log.error("Error converting JSONB to PGobject", e);
            throw new RuntimeException("Failed to convert JSONB to PGobject", e);
        }
    }
}
