package com.calvitra.proposaloutline.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.proposaloutline.dto.ProposalOutlineEventType;
import com.calvitra.sse.service.EnhancedSseService;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Service for broadcasting proposal outline SSE progress events to clients.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class ProposalOutlineSseService {

    /** Pattern to extract batch progress from messages like "Analyzing batch 3 of 10". */
    private static final Pattern BATCH_PROGRESS_PATTERN =
            Pattern.compile("batch (\\d+) of (\\d+)");

    private final EnhancedSseService enhancedSseService;
    private final ObjectMapper objectMapper;

    /**
     * Broadcasts an outline generation event to the flow's SSE stream.
     *
     * @param flowId  the proposal flow ID
     * @param eventType type of event
     * @param message message content
     */
    public void broadcastToFlow(String flowId, ProposalOutlineEventType eventType, String message) {
        try {
            Map<String, Object> eventData = new HashMap<>();

            // Add common fields
            String timestamp = OffsetDateTime.now(ZoneOffset.UTC).toString();
            eventData.put("eventType", eventType.name());
            eventData.put("timestamp", timestamp);

            // For these three types the message is a JSON document rather than text, and it gets
            // no progress value.
            if (eventType == ProposalOutlineEventType.DOCUMENT_PROGRESS
                    || eventType == ProposalOutlineEventType.CLASSIFICATION_DETECTED
                    || eventType == ProposalOutlineEventType.FAILED) {
                // The message is a raw JSON payload — merge its fields directly into the event envelope.
                mergeJsonPayload(message, eventData);
                // Re-apply envelope fields in case the payload contained the same keys.
                eventData.put("eventType", eventType.name());
                eventData.put("timestamp", timestamp);
            } else {
                eventData.put("message", message);

                // A null progress means the key is left out entirely rather than sent as null.
                Integer progress = calculateProgress(eventType);
                if (progress != null) {
                    eventData.put("progress", progress);
                }

                if (eventType == ProposalOutlineEventType.STREAMING_AND_CLASSIFYING) {
                    // The match is case-sensitive and takes the first "batch N of M" anywhere in
                    // the message. A number too large for int throws, and the whole event is
                    // dropped by the catch below.
                    Matcher matcher = BATCH_PROGRESS_PATTERN.matcher(message);
                    if (matcher.find()) {
                        eventData.put("batchCurrent", Integer.parseInt(matcher.group(1)));
                        eventData.put("batchTotal", Integer.parseInt(matcher.group(2)));
                    }
                }
            }

            // The SSE event name is the lowercased enum name, e.g. DOCUMENT_PROGRESS becomes
            // "document_progress".
            enhancedSseService.broadcastToFlow(flowId, eventType.name().toLowerCase(), eventData);

        } catch (Exception e) {
            // Failures are only logged, so broadcasting never throws to the caller.
            log.error("Failed to broadcast SSE event: flowId={}, type={}, error={}", flowId, eventType, e.getMessage(), e);
        }
    }

    /**
     * Merges a JSON payload string into the event data map.
     * If the message is not valid JSON, it is placed under a "message" key as a fallback.
     */
    private void mergeJsonPayload(String json, Map<String, Object> eventData) {
        try {
            Map<String, Object> parsed = objectMapper.readValue(json,
                    new TypeReference<Map<String, Object>>() {});
            // Valid JSON that is not an object, such as an array, fails this read and falls back
            // to the raw message.
            eventData.putAll(parsed);
        } catch (Exception e) {
            log.debug("Payload was not valid JSON, using raw message: {}", e.getMessage());
            eventData.put("message", json);
        }
    }

    /**
     * Schedules cleanup of SSE resources for a flow.
     *
     * @param flowId the flow ID to clean up
     */
    public void scheduleFlowCleanup(String flowId) {
        log.debug("Scheduling SSE cleanup for flow: flowId={}", flowId);
        enhancedSseService.scheduleFlowCleanup(flowId);
    }

    /**
     * Clears all messages for a flow.
     *
     * @param flowId the flow ID
     */
    public void clearFlowMessages(String flowId) {
        log.debug("Clearing all SSE messages for flow: flowId={}", flowId);
        enhancedSseService.clearFlowMessages(flowId);
    }

    // ==================== PRIVATE HELPERS ====================

    private Integer calculateProgress(ProposalOutlineEventType eventType) {
        // There is no default branch, so adding a ProposalOutlineEventType constant breaks
        // compilation until it is mapped here.
        return switch (eventType) {
            case STARTED -> 0;
            case STREAMING_AND_CLASSIFYING -> 25;
            case GENERATING_OUTLINE -> 50;
            case PARSING_RESPONSE -> 75;
            case SAVING_RESULTS -> 90;
            case COMPLETED -> 100;
            case FAILED, CLARIFICATION_REQUIRED, DOCUMENT_PROGRESS, CLASSIFICATION_DETECTED,
                 STILL_PROCESSING, TYPE_REVIEW_READY, REQ_REVIEW_READY -> null;
        };
    }
}
