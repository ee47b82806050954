/*
 * One feed row: numeric id, timestamp as text, nested actor, location, action and entity parts
 * that pair a raw value with a display label, and metadata as a raw JSON tree.
 */
package com.calvitra.activitylog.dto;

import com.fasterxml.jackson.databind.JsonNode;

public record ActivityFeedRowDto(
    long id,
    String timestamp,
    ActorDto actor,
    LocationDto location,
    ActionDto action,
    String description,
    EntityRefDto entity,
    JsonNode metadata) {

  public record ActorDto(
      String userName,
      String displayName) {
  }

  public record LocationDto(
      String subArea,
      String label) {
  }

  public record ActionDto(
      String action,
      String label) {
  }

  public record EntityRefDto(
      String entityType,
      String entityId,
      String label) {
  }
}
