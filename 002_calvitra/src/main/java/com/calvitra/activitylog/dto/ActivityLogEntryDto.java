package com.calvitra.activitylog.dto;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Read model for one activity log row: stored value codes plus a label per facet.
 */
public record ActivityLogEntryDto(
        long id,
        String eventTimestamp,
        String actorUserName,
        String userFirstName,
        String userLastName,
        /** The area the event happened in. */
        String area,
        /** Label of {@code area}. */
        String areaLabel,
        /** The sub-area holding the entry. */
        String subArea,
        /** Label of {@code subArea}. */
        String subAreaLabel,
        /** The action performed. */
        String action,
        /** Label of {@code action}. */
        String actionLabel,
        /** The type of the entity the event acted on. */
        String entityType,
        String name,
        String description,
        JsonNode metadata,
        /** How this event was initiated. */
        String source,
        String targetRef,
        /** Current state of the target item. */
        boolean targetMissing,
        boolean targetArchived) {

    /**
     * Returns a copy carrying the given target-state flags.
     */
    public ActivityLogEntryDto withTargetState(boolean missing, boolean archived) {
        // The arguments must follow the record's component order. Many neighbouring components are
        // Strings, so a swapped pair still compiles and puts data in the wrong field.
        return new ActivityLogEntryDto(id, eventTimestamp, actorUserName, userFirstName,
                userLastName, area, areaLabel, subArea, subAreaLabel, action, actionLabel, entityType, name,
                description, metadata, source, targetRef, missing, archived);
    }
}
