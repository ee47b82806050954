/*
 * Lombok data holder of three identifiers, an event type, a free-form payload and an idempotency
 * key.
 */
package com.calvitra.sse.dto;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SseMessageRequest {
    private String connectionId;
    private String userId;
    private String flowId;
    private String eventType;
    /**
     * Values are untyped Objects, so readers must cast or convert them.
     */
    private Map<String, Object> payload;
    private String idempotencyKey;
}
