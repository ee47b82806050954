/*
 * Immutable record of an assignment outcome, including earlier assignee IDs and an
 * already-assigned flag.
 */
package com.calvitra.entityassignment.dto;

import java.util.List;

public record AssignmentResult(
        List<Integer> previousAssigneeUserIds,
        int assignedUserId,
        int actorUserId,
        boolean alreadyAssigned) {
}
