/*
 * Lombok data holder of five String identifiers, built through the generated builder or either
 * generated constructor.
 */
package com.calvitra.sse.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SseConnectionResponse {
    private String connectionId;
    private String userId;
    private String flowId;
    private String streamUrl;
    private String instanceId;
}
