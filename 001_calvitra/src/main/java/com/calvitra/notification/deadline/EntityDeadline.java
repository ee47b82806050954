package com.calvitra.notification.deadline;

import com.calvitra.entityassignment.EntityType;

import java.time.OffsetDateTime;

/**
 * A scheduled-work entity's response/submission deadline, as used by the deadline scheduler.
 *
 * @param entityType     opportunity or proposal
 * @param entityId       the entity id
 * @param workspaceId    owning workspace (used to resolve connected users)
 * @param deadlineAt     due date / response deadline
 */
public record EntityDeadline(
        EntityType entityType,
        int entityId,
        int workspaceId,
        OffsetDateTime deadlineAt) {
}
