package com.calvitra.sse.service;

import com.calvitra.sse.entity.SseConnection;
import com.calvitra.sse.entity.SseMessage;
import com.calvitra.sse.entity.SseMessageAcknowledgment;
import com.calvitra.sse.repository.SseConnectionRepository;
import com.calvitra.sse.repository.SseMessageAcknowledgmentRepository;
import com.calvitra.sse.repository.SseMessageRepository;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * Service responsible for polling the database for undelivered messages
 * and delivering them to connected SSE clients.
 * This handles cross-instance message delivery in a clustered environment.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class SsePollerService {

    private final EnhancedSseService enhancedSseService;
    private final SseConnectionRepository connectionRepository;
    private final SseMessageRepository messageRepository;
    private final SseMessageAcknowledgmentRepository acknowledgmentRepository;

    @Value("${sse.poller.interval:#{5000}}")
    private Long pollerInterval;

    @Value("${sse.poller.batch.size:#{100}}")
    private Integer batchSize;

    /**
     * Holds a connection id only while processConnectionMessages runs for it, so a poll that
     * overlaps an earlier one skips that connection instead of sending it the same messages twice.
     */
    private final Set<String> processingConnections = ConcurrentHashMap.newKeySet();

    /**
     * Scheduled method that runs at a configurable interval to poll for undelivered messages.
     * The interval is defined by the 'sse.poller.interval' property and defaults to 5000 ms.
     */
    @Scheduled(fixedDelayString = "${sse.poller.interval:#{5000}}")
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public void pollForUndeliveredMessages() {
        // Every exception is logged and swallowed, so the scheduled task keeps running on the next
        // delay. No shared transaction is held, so each acknowledgment commits on its own, and
        // acknowledgments saved before a failure are kept.
        try {
            // Find connections with undelivered messages
            List<String> connectionIdsWithMessages = messageRepository.findConnectionsWithUndeliveredMessages();
            
            // Returning here avoids asking the SSE service for local ids when no connection
            // anywhere has pending messages.
            if (connectionIdsWithMessages.isEmpty()) {
                return; // Nothing to do
            }

            // Get connections for this instance
            Set<String> localConnectionIds = getLocalConnectionIds();

            // Filter to only process connections on this instance
            for (String connectionId : connectionIdsWithMessages) {
                // Ids held by other instances are skipped; their own pollers deliver them because
                // only they hold the emitter.
                if (localConnectionIds.contains(connectionId) && !processingConnections.contains(connectionId)) {
                    processConnectionMessages(connectionId);
                }
            }
        } catch (Exception e) {
            log.error("Error polling for undelivered messages", e);
        }
    }

    /**
     * Processes (delivers) undelivered messages for a specific connection.
     * Uses a set to prevent multiple threads from processing the same connection simultaneously.
     *
     * @param connectionId The ID of the connection to process messages for.
     */
    private void processConnectionMessages(String connectionId) {
        // Mark this connection as being processed
        processingConnections.add(connectionId);
        
        try {
            // Get the connection details
            SseConnection connection = connectionRepository.findByConnectionId(connectionId).orElse(null);
            // A missing or inactive connection gets nothing, and the finally block still clears
            // its id from the processing set.
            if (connection == null || !connection.getIsActive()) {
                return;
            }

            // Find undelivered messages for this user
            List<SseMessage> undeliveredMessages = messageRepository.findUndeliveredMessagesForUser(
                    connection.getUserId(),
                    connectionId,
                    connection.getFlowId()
            );

            if (undeliveredMessages.isEmpty()) {
                return;
            }

            // Get the actual SSE emitter from this instance
            SseEmitter emitter = enhancedSseService.getConnection(connectionId);
            if (emitter == null) {
                return; // Connection doesn't exist on this instance
            }

            // Deliver messages in batches
            int sentCount = 0;
            // Messages go out in the order the repository returns them, with at most batchSize per
            // connection per poll. For example, with 250 pending and the default of 100, delivery
            // takes three polls about 5000 ms apart.
            for (SseMessage message : undeliveredMessages) {
                if (sentCount >= batchSize) {
                    // Stop processing if we've reached the batch size limit
                    // The next poll will pick up remaining messages
                    break;
                }

                // The first failure ends the loop, so later messages are never sent ahead of the
                // one that failed. The failed message gets no acknowledgment.
                if (deliverMessage(emitter, message, connectionId)) {
                    sentCount++;
                } else {
                    // If delivery failed, stop processing this connection
                    break;
                }
            }

            if (sentCount > 0) {
                log.debug("Delivered {} messages to connection {}", sentCount, connectionId);
            }
        } finally {
            // Make sure to remove the connection from processing set
            processingConnections.remove(connectionId);
        }
    }

    /**
     * Delivers a single message to the SSE emitter and records the acknowledgment.
     *
     * @param emitter The SSE emitter for the connection.
     * @param message The message to deliver.
     * @param connectionId The ID of the connection.
     * @return true if delivery was successful, false otherwise.
     */
    private boolean deliverMessage(SseEmitter emitter, SseMessage message, String connectionId) {
        // The acknowledgment is saved only after send returns, so a failed send leaves no record.
        // If the save itself throws, the client has the event but false is still returned.
        try {
            // Parse JSONB payload
            Object payload = messageRepository.parseJsonbPayload(message.getPayload(), Object.class);

            // Send the message to the client
            emitter.send(SseEmitter.event()
                    .name(message.getEventType())
                    .id(message.getMessageId())
                    .data(payload));

            // Record the delivery
            acknowledgmentRepository.save(
                    SseMessageAcknowledgment.builder()
                            .messageId(message.getMessageId())
                            .connectionId(connectionId)
                            .deliveryInstanceId(getInstanceId())
                            .retryCount(0)
                            .build()
            );

            log.trace("Delivered message {} to connection {}", message.getMessageId(), connectionId);
            return true;
        } catch (IOException e) {
            logDeliveryFailure(e, message.getMessageId(), connectionId);
            return false;
        } catch (Exception e) {
            logDeliveryFailure(e, message.getMessageId(), connectionId);
            return false;
        }
    }

    /**
     * Helper method to log delivery failures, distinguishing client disconnects from other errors
     */
    private void logDeliveryFailure(Exception e, String messageId, String connectionId) {
        // Both branches log at debug, so delivery failures never reach error level here.
        if (EnhancedSseService.isClientDisconnect(e)) {
            // Client disconnected is a normal case during poll, log at debug level
            log.debug("Client disconnected before message {} could be delivered to {}", messageId, connectionId);
        } else {
            // Other exceptions are logged together with the exception
            log.debug("Failed to deliver message {} to connection {}", messageId, connectionId, e);
        }
    }

    /**
     * Retrieves the local connection IDs managed by this instance.
     * Delegates to EnhancedSseService.
     * @return A set of local connection IDs.
     */
    private Set<String> getLocalConnectionIds() {
        return enhancedSseService.getLocalConnectionIds();
    }

    /**
     * Retrieves the unique ID of this application instance.
     * Delegates to EnhancedSseService.
     * @return The instance ID string.
     */
    private String getInstanceId() {
        return enhancedSseService.getInstanceId();
    }
}
