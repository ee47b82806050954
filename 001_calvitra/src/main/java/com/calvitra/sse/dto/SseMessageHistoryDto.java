/*
 * Lombok data holder for one event record: id, type, free-form payload and timestamp.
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
public class SseMessageHistoryDto {
    private String messageId;
    private String eventType;
    private Map<String, Object> payload;
    /**
     * Kept as a String, unlike the LocalDateTime in the history request, so nothing here parses
     * it.
     */
    private String timestamp;
}
