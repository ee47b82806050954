package com.calvitra.nextgen.assignee.dto;

import jakarta.validation.constraints.Positive;

import lombok.Data;

/**
 * Request body for assigning an owner to an entity of any assignable type.
 */

@Data
public class AssignOwnerRequest {
    /**
     * Rejects zero and negative IDs, including the 0 left by an omitted field.
     */
    @Positive
    private int workspaceUserId;
    private boolean cascade;
}
