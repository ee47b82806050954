/*
 * Holds an SSE message operation's outcome; Lombok generates accessors, a builder and both
 * constructors.
 */
package com.calvitra.sse.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SSE Message Response DTO
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SseMessageResponse {
    
    /**
     * Primitive, so false unless explicitly set.
     */
    private boolean success;
    private String message;
    private String messageId;
    private String connectionId;
    private String eventType;
    private String error;
}
