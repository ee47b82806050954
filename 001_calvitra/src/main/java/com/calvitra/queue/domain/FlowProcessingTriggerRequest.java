/*
 * Mutable Lombok bean holding one flow id, with no-arg and all-args constructors.
 */
package com.calvitra.queue.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class FlowProcessingTriggerRequest {
    private String flowId;
}
