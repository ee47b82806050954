/*
 * Records one SSE connection, linking its connection id to a user, instance and flow, with
 * timestamps; Lombok generates accessors, builder and constructors, and it is Serializable.
 */
package com.calvitra.sse.entity;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SSE Connection Entity
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SseConnection implements Serializable {
    
    private Integer id;
    private String connectionId;
    private String userId;
    private String instanceId;
    private String flowId;
    /**
     * Boxed Boolean, so it may be null as well as true or false.
     */
    private Boolean isActive;
    private LocalDateTime createdAt;
    private LocalDateTime lastHeartbeat;
    private LocalDateTime closedAt;
}
