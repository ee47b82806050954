/*
 * Records one SSE message with its connection, user, flow, instance, event type and payload;
 * Lombok generates accessors, builder and constructors.
 */
package com.calvitra.sse.entity;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.postgresql.util.PGobject;

/**
 * SSE Message Entity
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SseMessage implements Serializable {
    
    private Integer id;
    private String messageId;
    private String connectionId;
    private String userId;
    private String flowId;
    private String eventType;
    /**
     * PostgreSQL PGobject, so the payload's type name and text value are kept together.
     */
    private PGobject payload;
    private String instanceId;
    private String idempotencyKey;
    private LocalDateTime createdAt;
}
