package com.calvitra.activitylog.dto;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * One row of the workspace activity feed.
 */
public record ActivityFeedRowDto(
        long id,
        String timestamp,
        ActorDto actor,
        LocationDto location,
        ActionDto action,
        String description,
        EntityRefDto entity,
        JsonNode metadata,
        TargetDto target
) {

    /** The acting user. */
    public record ActorDto(String userName, String displayName) {}

    /** Where the event happened: the sub-area and its label. */
    public record LocationDto(String subArea, String label) {}

    /** What happened: the action plus its label. */
    public record ActionDto(String action, String label) {}

    /** The entity the event acted on: its type, id and label. */
    public record EntityRefDto(String entityType, String entityId, String label) {}

    /** Reference to the event's target and whether it is missing or archived. */
    public record TargetDto(String targetRef, boolean missing, boolean archived) {}
}
