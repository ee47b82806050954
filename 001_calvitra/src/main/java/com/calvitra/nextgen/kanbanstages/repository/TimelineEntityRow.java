package com.calvitra.nextgen.kanbanstages.repository;

import java.time.Instant;

import lombok.Builder;

/**
 * A minimal projection of an entity for the timeline: identity, optional title and subtitle,
 * anchor timestamp, optional deadline, current stage name and the stage's column id.
 *
 * @param entityId         the entity's id.
 * @param title            the entity's title. Null when unavailable.
 * @param subtitle         optional secondary label.
 * @param anchor           primary timestamp of the entity.
 * @param deadline         optional deadline.
 * @param currentStageName name of the stage the entity is currently in.
 * @param currentColumnId  the entity's current stage's column id.
 */
@Builder
public record TimelineEntityRow(
        long entityId,
        String title,
        String subtitle,
        Instant anchor,
        Instant deadline,
        String currentStageName,
        Integer currentColumnId
) {
}
