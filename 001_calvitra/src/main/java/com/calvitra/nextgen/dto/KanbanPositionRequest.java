package com.calvitra.nextgen.dto;

import jakarta.validation.constraints.Min;

/**
 * Payload used to move an opportunity to a new column and/or position on the kanban board.
 */
public record KanbanPositionRequest(
        Integer columnId,
        @Min(value = 0, message = "must not be negative") Integer position,
        GateSubmission gate
) {}
