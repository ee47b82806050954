package com.calvitra.sse.service;

import com.calvitra.common.service.InstanceInfoProvider;
import com.calvitra.notification.ClientNotification;
import com.calvitra.sse.dto.SseMessageHistoryDto;
import com.calvitra.sse.entity.SseConnection;
import com.calvitra.sse.entity.SseMessage;
import com.calvitra.sse.entity.SseMessageAcknowledgment;
import com.calvitra.sse.jmx.SseEmitterJmx;
import com.calvitra.sse.repository.SseConnectionRepository;
import com.calvitra.sse.repository.SseMessageAcknowledgmentRepository;
import com.calvitra.sse.repository.SseMessageRepository;

import jakarta.annotation.PreDestroy;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jooq.exception.DataAccessException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Enhanced SSE service with persistence and multi-instance support
 */
@Slf4j
@Service
public class EnhancedSseService implements ClientNotification {

    private final SseConnectionRepository connectionRepository;
    private final SseMessageRepository messageRepository;
    private final SseMessageAcknowledgmentRepository acknowledgmentRepository;

    @Getter
    private final Map<String, SseEmitter> localEmitters = new ConcurrentHashMap<>();
    private final Map<String, SseConnection> localConnections = new ConcurrentHashMap<>();

    @Getter
    @Value("${sse.emitter.timeout:#{3600000}}") // 1 hour default
    private Long emitterTimeout;

    @Getter
    @Value("${sse.heartbeat.interval:#{30000}}") // 30 seconds default
    private Long heartbeatInterval;

    @Value("${sse.cleanup.flow.delay.seconds:#{300}}") // default 5 minutes
    private Long flowCleanupDelaySeconds;

    // Per-flow locks to prevent race conditions in multi-tab connections
    private final Map<String, Object> flowLocks = new ConcurrentHashMap<>();
    private final Map<String, Long> flowLockLastUsed = new ConcurrentHashMap<>();

    private static final long FLOW_LOCK_EXPIRY_MS = TimeUnit.MINUTES.toMillis(5);
    /**
     * This bounds both the scheduler shutdown wait and the asynchronous emitter completion.
     */
    private static final long EMITTER_CLOSE_TIMEOUT_SECONDS = 5;

    // Scheduler for waiter timeouts and delayed flow cleanup
    private final ScheduledExecutorService cleanupScheduler = Executors.newSingleThreadScheduledExecutor();

    // Connection readiness tracking
    private final Map<String, CompletableFuture<Boolean>> connectionWaiters = new ConcurrentHashMap<>();
    private final Map<String, CompletableFuture<Boolean>> flowConnectionWaiters = new ConcurrentHashMap<>();

    // Instance ID for this JVM
    private final String instanceId;

    public EnhancedSseService(SseConnectionRepository connectionRepository,
                              SseMessageRepository messageRepository,
                              SseMessageAcknowledgmentRepository acknowledgmentRepository,
                              InstanceInfoProvider instanceInfoProvider) {
        this.connectionRepository = connectionRepository;
        this.messageRepository = messageRepository;
        this.acknowledgmentRepository = acknowledgmentRepository;
        this.instanceId = instanceInfoProvider.getInstanceId();
        log.info("EnhancedSseService initialized with instanceId: {}", this.instanceId);

        // Register JMX MBean for SSE emitter monitoring
        SseEmitterJmx.registerEnhancedService(this);
    }

    @PreDestroy
    public void shutdown() {
        // After shutdown(), already-scheduled delayed tasks may still run. After waiting at most 5
        // s, shutdownNow cancels pending waiter timeouts and flow cleanups, and those waiter
        // futures are then never completed.
        cleanupScheduler.shutdown();
        try {
            if (!cleanupScheduler.awaitTermination(EMITTER_CLOSE_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                cleanupScheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            cleanupScheduler.shutdownNow();
            Thread.currentThread().interrupt();
        }
        log.info("EnhancedSseService cleanup scheduler shut down");
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Set<String> getLocalConnectionIds() {
        // This returns a copy, so callers may iterate while connections open and close.
        return new HashSet<>(localConnections.keySet());
    }

    /**
     * Check if a connection is ready (both emitter and connection exist)
     *
     * @param connectionId The connection ID to check
     * @return true if connection is ready, false otherwise
     */
    public boolean isConnectionReady(String connectionId) {
        return localEmitters.containsKey(connectionId)
            && localConnections.containsKey(connectionId);
    }

    /**
     * Wait for a connection to become ready (event-driven, no polling)
     *
     * @param connectionId The connection ID to wait for
     * @param timeoutMs Maximum time to wait in milliseconds
     * @return CompletableFuture that completes with true if connection becomes ready, false on timeout
     */
    public CompletableFuture<Boolean> waitForConnection(String connectionId, long timeoutMs) {
        // Check if already ready
        if (isConnectionReady(connectionId)) {
            return CompletableFuture.completedFuture(true);
        }

        // Register waiter
        var future = connectionWaiters.computeIfAbsent(connectionId, k -> new CompletableFuture<>());

        // Add timeout
        cleanupScheduler.schedule(() -> {
            // Each call schedules its own timeout, but callers waiting on the same id share one
            // future. The earliest timeout therefore completes it with false for all of them.
            if (!future.isDone()) {
                future.complete(false);
                // The entry is removed only after completion, so the next wait call creates a
                // fresh future instead of getting this finished one.
                connectionWaiters.remove(connectionId);
                log.warn("Connection {} did not become ready within {}ms timeout", connectionId, timeoutMs);
            }
        }, timeoutMs, TimeUnit.MILLISECONDS);

        return future;
    }

    /**
     * Wait for any connection to flowId to become ready
     *
     * @param flowId The flow ID to wait for
     * @param timeoutMs Maximum time to wait in milliseconds
     * @return CompletableFuture that completes with true if connection becomes ready, false on timeout
     */
    public CompletableFuture<Boolean> waitForFlowConnection(String flowId, long timeoutMs) {
        // Register waiter for this flowId before checking, so a connection created meanwhile
        // notifies it
        var future = flowConnectionWaiters.computeIfAbsent(flowId, k -> new CompletableFuture<>());

        // Check if any connection exists for this flowId
        List<SseConnection> connections = connectionRepository.findActiveConnectionsByFlowId(flowId);
        // A connection counts only if it is active in the database and also held by this instance.
        // An active connection on another instance does not end the wait here.
        for (SseConnection conn : connections) {
            if (isConnectionReady(conn.getConnectionId())) {
                flowConnectionWaiters.remove(flowId, future);
                future.complete(true);
                return future;
            }
        }

        // Add timeout
        cleanupScheduler.schedule(() -> {
            // This runs on the single cleanup thread, so a slow flow cleanup task there can delay
            // this timeout past timeoutMs.
            if (!future.isDone()) {
                future.complete(false);
                flowConnectionWaiters.remove(flowId);
                log.warn("No connection for flow {} became ready within {}ms timeout", flowId, timeoutMs);
            }
        }, timeoutMs, TimeUnit.MILLISECONDS);

        return future;
    }

    /**
     * Close all SSE connections for a specific user and clean up local state.
     * This is typically called when a user's HTTP session is invalidated/expired.
     */
    public void closeConnectionsForUser(String username) {
        // Ids are collected into a list first because handleConnectionClose removes entries from
        // localConnections. Only this instance's connections are matched, and a null username
        // throws at equals.
        List<String> connectionIdsToClose = localConnections.entrySet().stream()
                .filter(entry -> username.equals(entry.getValue().getUserId()))
                .map(Map.Entry::getKey)
                .toList();

        for (String connectionId : connectionIdsToClose) {
            handleConnectionClose(connectionId);
        }

        if (!connectionIdsToClose.isEmpty()) {
            log.info("Closed {} enhanced SSE connection(s) for user '{}' due to session cleanup",
                    connectionIdsToClose.size(), username);
        }
    }

    /**
     * Create a new SSE connection (serialized per flow for multi-tab support)
     */
    @Transactional
    public SseEmitter createConnection(String userId, String flowId) throws IOException {
        if (!StringUtils.isEmpty(flowId)) {
            // Get or create per-flow lock with timestamp tracking
            Object lock = flowLocks.computeIfAbsent(flowId, k -> new Object());
            // The timestamp is refreshed before locking, so cleanupStaleConnections does not
            // expire a lock used within the last five minutes.
            flowLockLastUsed.put(flowId, System.currentTimeMillis());

            // Creations for the same flow run one at a time. Calls without a flowId are not
            // serialized.
            synchronized (lock) {
                return doCreateConnection(userId, flowId);
            }
        } else {
            // No flowId, no locking needed
            return doCreateConnection(userId, flowId);
        }
    }

    /**
     * Internal method to create connection (called within lock)
     */
    private SseEmitter doCreateConnection(String userId, String flowId) throws IOException {
        String connectionId = generateConnectionId();

        // Close old connections for this user in same flow (but keep messages for history)
        if (!StringUtils.isEmpty(flowId)) {
            // Only the calling user's connections in this flow are replaced; other users in the
            // same flow keep theirs. handleConnectionClose acts only on emitters held here, so a
            // matching connection on another instance is left as it is.
            List<SseConnection> existingConnections = connectionRepository.findActiveConnectionsByFlowId(flowId);
            for (SseConnection existing : existingConnections) {
                // A stored null userId would throw here.
                if (existing.getUserId().equals(userId)) {
                    log.info("Closing existing connection {} for user {} in flow {} (keeping messages for history)",
                            existing.getConnectionId(), userId, flowId);
                    handleConnectionClose(existing.getConnectionId());
                }
            }
        }

        // Create SSE emitter
        SseEmitter emitter = new SseEmitter(emitterTimeout);

        // Save connection to database
        SseConnection connection = SseConnection.builder()
                .connectionId(connectionId)
                .userId(userId)
                .instanceId(instanceId)
                .flowId(flowId)
                .isActive(true)
                .build();

        // Save to database - DataAccessException is rethrown, other failures become IOException
        try {
            // A DataAccessException is rethrown as is, and any other failure becomes an
            // IOException. Neither map has an entry yet, so no waiter or heartbeat sees this
            // connection.
            connection = connectionRepository.save(connection);
        } catch (DataAccessException e) {
            log.warn("Duplicate connection attempt - connectionId={}, userId={}, flowId={}, timestamp={}",
                    connection.getConnectionId(), connection.getUserId(), connection.getFlowId(), System.currentTimeMillis(), e);
            throw e;
        } catch (Exception e) {
            log.error("Failed to save SSE connection to database: connectionId={}, userId={}, error={}",
                    connectionId, userId, e.getMessage(), e);
            throw new IOException("Unable to establish connection");
        }

        // Store in local cache
        localEmitters.put(connectionId, emitter);
        // Both maps are filled before waiters are notified, so isConnectionReady is already true
        // when a waiting future completes. The emitter goes in first, and readiness needs both
        // entries.
        localConnections.put(connectionId, connection);

        // Notify any waiters that connection is ready
        notifyConnectionWaiters(connectionId, flowId);

        // Set up emitter callbacks
        emitter.onCompletion(() -> handleConnectionClose(connectionId));
        // These callbacks are attached after the emitter is cached, so when they fire they find it
        // and close the row.
        emitter.onTimeout(() -> handleConnectionClose(connectionId));
        emitter.onError(e -> {
            if (isClientDisconnect(e)) {
                log.debug("SSE client disconnected for {}: {}", connectionId, e.getMessage());
            } else {
                log.error("SSE connection error for {}: {}", connectionId, e.getMessage());
            }
            handleConnectionClose(connectionId);
        });

        // Send initial connection event
        try {
            // Map.of rejects null values, which is why a null flowId becomes an empty string. A
            // null userId would throw NullPointerException here.
            emitter.send(SseEmitter.event()
                    .name("connected")
                    .id(connectionId)
                    .data(Map.of(
                            "connectionId", connectionId,
                            "userId", userId,
                            "flowId", flowId != null ? flowId : "",
                            "timestamp", LocalDateTime.now().toString()
                    )));
        } catch (IOException e) {
            log.error("Failed to send initial connection event to {}: {}", connectionId, e.getMessage());
            // Closing first marks the row closed and drops both cache entries, so a failed start
            // leaves nothing active.
            handleConnectionClose(connectionId);
            throw new IOException("Unable to establish connection");
        }

        return emitter;
    }

    /**
     * Reconnect with Last-Event-ID support for message replay
     *
     * @param userId User ID
     * @param flowId Flow ID for replay context
     * @param lastEventId Last successfully received event ID (from HTTP Last-Event-ID header)
     * @return New SSE emitter with missed messages replayed
     */
    @Transactional
    public SseEmitter createConnectionWithReplay(String userId, String flowId, String lastEventId) throws IOException {
        // Create new connection (closes old ones for the same flow)
        SseEmitter emitter = createConnection(userId, flowId);

        // Replay missed messages if flowId is provided
        if (null != flowId && !flowId.isEmpty()) {
            // Replay starts after createConnection has sent the "connected" event, so the client
            // receives that event first.
            replayMissedMessages(emitter, flowId, lastEventId, userId);
        }

        return emitter;
    }

    /**
     * Replay messages that were missed during disconnection
     */
    private void replayMissedMessages(SseEmitter emitter, String flowId, String lastEventId, String userId) {
        List<SseMessage> missed;

        if (lastEventId != null && !lastEventId.isEmpty()) {
            // Replay messages after the last received event
            missed = messageRepository.findMessagesForFlowAfterMessageId(flowId, lastEventId, userId);
        } else {
            // No Last-Event-ID provided, replay all messages for this flow and user
            missed = messageRepository.findByFlowIdAndUserId(flowId, userId);
        }

        // Replay stops at the first send failure and the remaining messages are not sent. No
        // acknowledgment is saved for replayed messages.
        for (SseMessage message : missed) {
            try {
                Object payload = messageRepository.parseJsonbPayload(message.getPayload(), Object.class);
                emitter.send(SseEmitter.event()
                        .name(message.getEventType())
                        .id(message.getMessageId())
                        .data(payload));
            } catch (IOException e) {
                if (isClientDisconnect(e)) {
                    log.debug("Client disconnected during replay of message {} for flowId={}", message.getMessageId(), flowId);
                } else {
                    log.error("Failed to replay message {} during reconnect: {}", message.getMessageId(), e.getMessage());
                }
                break;
            }
        }

        // The count logged is the number of messages found, not the number sent.
        log.info("Replayed {} missed messages for flowId={}, lastEventId={}", missed.size(), flowId, lastEventId);
    }

    /**
     * Get SSE emitter for a connection
     */
    public SseEmitter getConnection(String connectionId) {
        return localEmitters.get(connectionId);
    }

    /**
     * Send message to specific connection (without idempotency key)
     */
    public void sendMessage(String connectionId, String eventType, Object data, String flowId) {
        sendMessage(connectionId, eventType, data, flowId, null);
    }

    /**
     * Send message to specific connection with idempotency key
     */
    public void sendMessage(String connectionId, String eventType, Object data, String flowId, String idempotencyKey) {
        // The message is persisted before delivery, so it stays stored even when the connection is
        // on another instance or the send fails.
        SseMessage message = persistMessage(connectionId, eventType, data, flowId, idempotencyKey);
        deliverMessageToLocalEmitter(message, data);
    }

    /**
     * Persist message to database.
     * Resolves missing connectionId/userId from flowId when necessary.
     *
     * @param connectionId     Connection ID (can be null if finding by flowId)
     * @param eventType        Event type
     * @param data             Message data
     * @param flowId           Flow ID
     * @param idempotencyKey   Idempotency key for deduplication
     * @return Persisted message
     * @throws IllegalStateException if neither connectionId nor flowId can resolve to a connection
     */
    protected SseMessage persistMessage(String connectionId, String eventType, Object data, String flowId, String idempotencyKey) {
        return persistMessage(connectionId, eventType, data, flowId, idempotencyKey, null);
    }

    /**
     * Persist message to database with explicit fallback userId.
     * Resolves missing connectionId/userId from flowId when necessary.
     *
     * @param connectionId     Connection ID (can be null if finding by flowId)
     * @param eventType        Event type
     * @param data             Message data
     * @param flowId           Flow ID
     * @param idempotencyKey   Idempotency key for deduplication
     * @param fallbackUserId   Explicit userId to use when connection cannot be resolved from flowId
     * @return Persisted message
     * @throws IllegalStateException if no connection is found and no fallback userId is given
     */
    protected SseMessage persistMessage(String connectionId, String eventType, Object data, String flowId, String idempotencyKey, String fallbackUserId) {
        String messageId = generateMessageId();
        String userId;

        // Find connectionId and userId. If connectionId is null, find by flowId.
        if (null != connectionId && !connectionId.isEmpty()) {
            // userId is null if the connection is neither cached here nor found in the database.
            userId = getUserIdForLocalConnections(connectionId);
        } else {
            // A single connection is taken for the flow, even if several exist.
            Optional<SseConnection> optionalSseConnection = connectionRepository.findByFlowId(flowId);
            if (optionalSseConnection.isPresent()) {
                SseConnection connection = optionalSseConnection.get();
                connectionId = connection.getConnectionId();
                userId = connection.getUserId();
            } else if (fallbackUserId != null) {
                // No connection in DB but fallback userId provided
                userId = fallbackUserId;
            } else {
                throw new IllegalStateException(
                    "Cannot persist message: no connection found for flowId=" + flowId + " and connectionId is null");
            }
        }

        // Create and persist the message
        SseMessage message = SseMessage.builder()
                .messageId(messageId)
                .connectionId(connectionId)
                .userId(userId)
                .flowId(flowId)
                .eventType(eventType)
                .payload(messageRepository.createJsonbPayload(data))
                .instanceId(instanceId)
                .idempotencyKey(idempotencyKey)
                .build();

        // In the fallback branch connectionId stays null in the saved row.
        return messageRepository.save(message);
    }

    /**
     * Deliver message to local emitter if connection exists on this instance.
     * Handles dead connection cleanup if send fails.
     */
    private void deliverMessageToLocalEmitter(SseMessage message, Object data) {
        // ConcurrentHashMap rejects a null key. sendMessage reaches this point only with a
        // connectionId the caller gave or one persistMessage resolved from the flow; otherwise
        // persistMessage has already thrown.
        SseEmitter emitter = localEmitters.get(message.getConnectionId());
        if (emitter != null) {
            try {
                emitter.send(SseEmitter.event()
                        .name(message.getEventType())
                        .id(message.getMessageId())
                        .data(data));

                // The acknowledgment is written only after a successful send. A failed send leaves
                // the persisted message without one.
                saveAcknowledgment(message.getMessageId(), message.getConnectionId());
                log.debug("Message {} sent to connection {}", message.getMessageId(), message.getConnectionId());
            } catch (IOException e) {
                if (isClientDisconnect(e)) {
                    log.debug("Client disconnected before message {} could be delivered to {}", message.getMessageId(), message.getConnectionId());
                } else {
                    log.error("Failed to send message to local emitter {}", message.getConnectionId());
                }
                // Any send failure closes the connection, whether or not it was a client
                // disconnect.
                handleConnectionClose(message.getConnectionId());
            }
        } else {
            log.debug("Connection {} not on this instance, message {} saved for later delivery",
                     message.getConnectionId(), message.getMessageId());
        }
    }

    /**
     * Save message acknowledgment to confirm SSE delivery.
     */
    private void saveAcknowledgment(String messageId, String connectionId) {
        acknowledgmentRepository.save(SseMessageAcknowledgment.builder()
                .messageId(messageId)
                .connectionId(connectionId)
                .deliveryInstanceId(instanceId)
                .retryCount(0)
                .build());
    }

    /**
     * Broadcast message to all active connections in a flow
     */
    @Transactional
    public void broadcastToFlow(String flowId, String eventType, Object data) {
        broadcastToFlow(flowId, eventType, data, null);
    }

    /**
     * Broadcast message to all active connections in a flow with explicit fallback userId
     *
     * @param flowId Flow ID to broadcast to
     * @param eventType Event type
     * @param data Message data
     * @param fallbackUserId Explicit userId to use if no connection found
     */
    @Transactional
    public void broadcastToFlow(String flowId, String eventType, Object data, String fallbackUserId) {
        List<SseConnection> connections = connectionRepository.findActiveConnectionsByFlowId(flowId);

        // With no active connection the message is only stored. If even that fails, it is dropped
        // with a warning.
        if (connections.isEmpty()) {
            try {
                persistMessage(null, eventType, data, flowId, null, fallbackUserId);
            } catch (IllegalStateException e) {
                // Message could not be persisted - connection may not be established yet
                log.warn("Cannot persist message for flowId={}: no active connection found. Event type: {}",
                        flowId, eventType);
            }
        } else {
            // Each connection gets its own persisted message with a distinct messageId.
            for (SseConnection connection : connections) {
                sendMessage(connection.getConnectionId(), eventType, data, flowId);
            }
        }
    }

    /**
     * ClientNotification interface implementation
     */
    @Override
    @Transactional
    public void notify(String username, String event, Object data) {
        // Broadcast to all connections for this user
        List<SseConnection> connections = connectionRepository.findActiveConnectionsByUserId(username);
        for (SseConnection connection : connections) {
            // Messages sent here carry a null flowId.
            sendMessage(connection.getConnectionId(), event, data, null);
        }
    }

    @Override
    public void complete(String username, Object data) {
        // Send completion message then close
        List<SseConnection> connections = connectionRepository.findActiveConnectionsByUserId(username);
        for (SseConnection connection : connections) {
            sendMessage(connection.getConnectionId(), "complete", data, null);
            // If the send above failed, it has already closed the connection and this call returns
            // early.
            handleConnectionClose(connection.getConnectionId());
        }
    }

    /**
     * Get message history for reconnection or audit
     */
    @Transactional
    public List<SseMessageHistoryDto> getMessageHistory(String connectionId, LocalDateTime since) {
        List<SseMessage> messages;

        if (since != null) {
            // With a timestamp, the history covers all of the user's messages, not only this
            // connection's. An unknown connection gives a null userId.
            String userId = getUserIdForLocalConnections(connectionId);
            messages = messageRepository.findByUserIdAfterTimestamp(userId, since);
        }
        else {
            messages = messageRepository.findByConnectionId(connectionId);
        }

        return messages.stream()
                .map(msg -> SseMessageHistoryDto.builder()
                        .messageId(msg.getMessageId())
                        .eventType(msg.getEventType())
                        .payload(messageRepository.parseJsonbPayloadAsMap(msg.getPayload()))
                        .timestamp(msg.getCreatedAt().toString())
                        .build())
                .toList();
    }

    /**
     * Get message history for a flow
     */
    public List<SseMessageHistoryDto> getMessageHistoryForTheFlow(String flowId, LocalDateTime since) {
        List<SseMessage> messages;

        if (since != null) {
            // Time-based replay
            messages = messageRepository.findMessagesForFlowAfterTimestamp(flowId, since);
        }
        else {
            // Full replay
            messages = messageRepository.findByFlowId(flowId);
        }

        return messages.stream()
                .map(msg -> SseMessageHistoryDto.builder()
                        .messageId(msg.getMessageId())
                        .eventType(msg.getEventType())
                        .payload(messageRepository.parseJsonbPayloadAsMap(msg.getPayload()))
                        .timestamp(msg.getCreatedAt().toString())
                        .build())
                .toList();
    }

    /**
     * Notify waiters when a connection is ready (called internally after connection creation)
     */
    private void notifyConnectionWaiters(String connectionId, String flowId) {
        // Notify connection-specific waiter
        CompletableFuture<Boolean> connFuture = connectionWaiters.remove(connectionId);
        // Waiters are removed before completion, so each future is completed at most once from
        // here and later waits start fresh.
        if (connFuture != null) {
            connFuture.complete(true);
        }

        // Notify flow-specific waiter
        if (flowId != null && !flowId.isEmpty()) {
            CompletableFuture<Boolean> flowFuture = flowConnectionWaiters.remove(flowId);
            if (flowFuture != null) {
                flowFuture.complete(true);
            }
        }
    }

    /**
     * Handle connection close
     */
    private void handleConnectionClose(String connectionId) {
        SseEmitter emitter = localEmitters.get(connectionId);
        // This lookup turns repeat calls into no-ops after the first close. That includes the call
        // fired by the emitter's own completion callback, which runs after both maps are cleared.
        if (emitter == null) {
            return; // Connection already closed
        }

        // Mark as closed in DB
        connectionRepository.closeConnection(connectionId);
        localEmitters.remove(connectionId);
        localConnections.remove(connectionId);

        // Async complete with timeout to prevent blocking
        CompletableFuture.runAsync(emitter::complete)
            .orTimeout(EMITTER_CLOSE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .exceptionally(e -> {
                // complete() runs on the common pool, bounded to EMITTER_CLOSE_TIMEOUT_SECONDS (5
                // s), and on timeout the emitter is forced closed with an error. The
                // TimeoutException may arrive directly or wrapped, hence both checks.
                if (e instanceof TimeoutException || e.getCause() instanceof TimeoutException) {
                    log.warn("SSE emitter for connection '{}' did not complete within {}s, forcing error completion",
                            connectionId, EMITTER_CLOSE_TIMEOUT_SECONDS);
                    try {
                        emitter.completeWithError(e);
                    } catch (Exception ignored) {
                        // Emitter may already be complete/error - safe to ignore
                    }
                } else {
                    log.debug("Error completing SSE emitter for connection '{}': {}", connectionId, e.getMessage());
                }
                return null;
            });

        log.info("Connection {} closed", connectionId);
    }

    /**
     * Get userId for a local connection
     */
    private String getUserIdForLocalConnections(String connectionId) {
        SseConnection connection = this.localConnections.get(connectionId);
        if (connection != null) {
            return connection.getUserId();
        }
        return this.connectionRepository.findByConnectionId(connectionId).map(SseConnection::getUserId).orElse(null);
    }

    /**
     * Generate unique connection ID
     */
    public String generateConnectionId() {
        return "conn_" + UUID.randomUUID().toString();
    }

    /**
     * Check if an exception is caused by a client disconnect (normal behavior).
     * These exceptions should be logged at DEBUG level, not ERROR level.
     */
    static boolean isClientDisconnect(Throwable t) {
        if (t == null) return false;

        // The root cause message is matched ignoring case. For example, an IOException whose root
        // cause says "broken pipe" counts as a disconnect.
        String rootMessage = ExceptionUtils.getRootCauseMessage(t);
        if (StringUtils.containsIgnoreCase(rootMessage, "Broken pipe") ||
            StringUtils.containsIgnoreCase(rootMessage, "Connection reset") ||
            StringUtils.containsIgnoreCase(rootMessage, "disconnected client") ||
            StringUtils.containsIgnoreCase(rootMessage, "connection was aborted")) {
            return true;
        }

        // Class names are matched as text along the whole cause chain, which needs no compile-time
        // dependency on those exception types.
        Throwable cause = t;
        while (cause != null) {
            String className = cause.getClass().getName();
            if (className.contains("ClientAbortException") ||
                className.contains("AsyncRequestNotUsableException")) {
                return true;
            }
            cause = cause.getCause();
        }

        return false;
    }

    /**
     * Generate unique message ID
     */
    private String generateMessageId() {
        return "msg_" + UUID.randomUUID().toString();
    }

    /**
     * Scheduled task to send heartbeats
     */
    @Scheduled(fixedDelayString = "${sse.heartbeat.interval:#{30000}}")
    public void sendHeartbeats() {
        // ConcurrentHashMap.forEach tolerates the removals handleConnectionClose makes during the
        // iteration.
        localConnections.forEach((connectionId, connection) -> {
            SseEmitter emitter = localEmitters.get(connectionId);
            if (emitter != null) {
                try {
                    // Heartbeats carry no id, so the client's Last-Event-ID still points at the
                    // last real message.
                    emitter.send(SseEmitter.event()
                            .name("heartbeat")
                            .data(Map.of("timestamp", LocalDateTime.now().toString())));

                    // Update heartbeat in DB
                    connectionRepository.updateHeartbeat(connectionId);
                }
                catch (IOException e) {
                    // Any heartbeat failure closes the connection.
                    log.debug("Failed to send heartbeat to {}", connectionId);
                    handleConnectionClose(connectionId);
                }
            }
        });
    }

    /**
     * Scheduled task to cleanup stale connections
     */
    @Scheduled(fixedDelayString = "${sse.cleanup.interval:#{60000}}")
    public void cleanupStaleConnections() {
        // Close connections inactive for more than 5 minutes
        LocalDateTime staleThreshold = LocalDateTime.now().minusMinutes(5);
        // Only database rows are closed here; local emitters and caches are left as they are.
        connectionRepository.closeStaleConnections(staleThreshold);

        // Clean up old acknowledgments (older than 7 days)
        LocalDateTime oldAckThreshold = LocalDateTime.now().minusDays(7);
        acknowledgmentRepository.deleteOldAcknowledgments(oldAckThreshold);

        // Clean up old flow locks (older than 5 minutes)
        long now = System.currentTimeMillis();
        // A flow lock and its timestamp are dropped together once idle for more than
        // FLOW_LOCK_EXPIRY_MS (5 minutes). The next createConnection for that flow then creates a
        // new lock object.
        flowLockLastUsed.entrySet().removeIf(entry -> {
            if (now - entry.getValue() > FLOW_LOCK_EXPIRY_MS) {
                flowLocks.remove(entry.getKey());
                return true;
            }
            return false;
        });
    }

    /**
     * Schedule delayed cleanup of acknowledged messages for a flow
     */
    public void scheduleFlowCleanup(String flowId) {
        if (flowId == null || flowId.isBlank()) {
            log.warn("Cannot schedule cleanup for null or empty flowId");
            return;
        }

        log.info("Scheduling SSE message cleanup for flowId={} in {} seconds", flowId, flowCleanupDelaySeconds);

        // This runs on the single cleanup thread shared with waiter timeouts. Exceptions are
        // caught so the failure is logged with the flowId.
        cleanupScheduler.schedule(() -> {
            try {
                int deletedCount = messageRepository.deleteAcknowledgedMessagesByFlowId(flowId);
                log.info("SSE cleanup completed for flowId={}: deleted {} acknowledged messages", flowId, deletedCount);
            } catch (Exception e) {
                log.error("Failed to cleanup SSE messages for flowId={}: {}", flowId, e.getMessage(), e);
            }
        }, flowCleanupDelaySeconds, TimeUnit.SECONDS);
    }

    /**
     * Immediately clear all messages for a flow
     */
    public int clearFlowMessages(String flowId) {
        // A null or blank flowId deletes nothing and returns 0.
        if (flowId == null || flowId.isBlank()) {
            log.warn("Cannot clear messages for null or empty flowId");
            return 0;
        }

        int deletedCount = messageRepository.deleteAllMessagesByFlowId(flowId);
        log.info("Cleared all SSE messages for flowId={}: deleted {} messages", flowId, deletedCount);
        return deletedCount;
    }

    /**
     * Associate a local SSE connection with the analysis-based flowId.
     *
     * @param connectionId  The SSE connection ID
     * @param analysisId    The analysis ID
     */
    public void associateSseConnectionWithFlowId(String connectionId, Integer analysisId) {
        if (connectionId == null) {
            return;
        }

        SseConnection connection = localConnections.get(connectionId);
        if (connection != null) {
            // For analysisId 42 the flowId becomes "ta-analysis-opportunity-42", and a null
            // analysisId gives "ta-analysis-opportunity-null". Only connections held here are
            // updated, both in the cache and in the database.
            String flowId = "ta-analysis-opportunity-" + analysisId;
            connection.setFlowId(flowId);
            connectionRepository.updateFlowIdFromConnection(connection);
        }
    }
}
