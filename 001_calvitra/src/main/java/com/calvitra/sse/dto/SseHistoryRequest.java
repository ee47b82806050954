/*
 * Lombok data holder of three identifiers, a time bound and a count, with builder and
 * constructors.
 */
package com.calvitra.sse.dto;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SseHistoryRequest {
    private String connectionId;
    private String userId;
    private String flowId;
    private LocalDateTime since;
    /**
     * Boxed, so it stays null when the builder or no-arg constructor leaves it unset.
     */
    private Integer limit;
}
