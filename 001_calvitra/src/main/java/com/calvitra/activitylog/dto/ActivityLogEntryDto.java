/*
 * Flat activity log row: event time as a long, actor name parts, and area, sub-area and action
 * each as a code plus a label, with metadata as a JSON tree.
 */
package com.calvitra.activitylog.dto;

import com.fasterxml.jackson.databind.JsonNode;

public record ActivityLogEntryDto(
    long id,
    long eventTimestamp,
    String actorUserName,
    String userFirstName,
    String userLastName,
    String area,
    String areaLabel,
    String subArea,
    String subAreaLabel,
    String action,
    String actionLabel,
    String entityType,
    String name,
    String description,
    JsonNode metadata,
    String source) {
}
