package com.calvitra.sse.entity;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Tracks acknowledgment of message delivery to a connection.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SseMessageAcknowledgment implements Serializable {

    /**
     * Ids and counts are boxed Integers, so an unset id or retry count stays null rather than
     * zero.
     */
    private Integer id;

    private String messageId;

    private String connectionId;

    private LocalDateTime deliveredAt;

    /**
     * The instance that delivered this message
     */
    private String deliveryInstanceId;

    private Integer retryCount;
}
