/*
 * Immutable activity event plus a fluent builder that gathers fields in any order and checks them
 * in build(). build() requires area and action, fills a missing owner from the entity for tracked
 * item types, and substitutes an empty map for absent metadata and WEB_APP for an absent source.
 * describedAs sets description and metadata together, so it replaces earlier description() or
 * metadata() calls and is itself overwritten by later ones.
 */
package com.calvitra.activitylog.dto;

import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.ActivitySourceType;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;

import java.util.Collections;
import java.util.Map;

public record ActivityEvent(
    String actorUserName,
    Integer workspaceId,
    Area area,
    SubArea subArea,
    ActionType action,
    String description,
    ActivityEntityType entityType,
    Object entityId,
    ActivityEntityType ownerType,
    Object ownerId,
    Object metadata,
    ActivitySourceType source) {

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private String actorUserName;
    private Integer workspaceId;
    private Area area;
    private SubArea subArea;
    private ActionType action;
    private String description;
    private ActivityEntityType entityType;
    private Object entityId;
    private ActivityEntityType ownerType;
    private Object ownerId;
    private Object metadata;
    private ActivitySourceType source;

    private Builder() {}

    public Builder actor(String actorUserName) {
      this.actorUserName = actorUserName;
      return this;
    }

    /**
     * Takes a primitive int, so once called the workspace is never null; if this is never called
     * it stays null in the built event.
     */
    public Builder workspace(int workspaceId) {
      this.workspaceId = workspaceId;
      return this;
    }

    public Builder area(Area area) {
      this.area = area;
      return this;
    }

    public Builder subArea(SubArea subArea) {
      this.subArea = subArea;
      return this;
    }

    public Builder action(ActionType action) {
      this.action = action;
      return this;
    }

    public Builder description(String description) {
      this.description = description;
      return this;
    }

    public Builder entity(ActivityEntityType entityType, Object entityId) {
      this.entityType = entityType;
      this.entityId = entityId;
      return this;
    }

    public Builder owner(ActivityEntityType ownerType, Object ownerId) {
      this.ownerType = ownerType;
      this.ownerId = ownerId;
      return this;
    }

    public Builder metadata(Object metadata) {
      this.metadata = metadata;
      return this;
    }

    /**
     * Formats the description from the enum template and stores metadata as a one-entry immutable
     * map from "name" to the given name; a later metadata() call replaces that map.
     */
    public Builder describedAs(ActivityEventDescription description, String name) {
      this.description = description.format(name);
      this.metadata = Collections.singletonMap("name", name);
      return this;
    }

    public Builder source(ActivitySourceType source) {
      this.source = source;
      return this;
    }

    public ActivityEvent build() {
      // Only area and action are checked here; the other fields are not validated.
      if (area == null) {
        throw new IllegalArgumentException("area must be set");
      }
      if (action == null) {
        throw new IllegalArgumentException("action must be set");
      }
      // Owner fallback: when no owner type was set and the entity is PROPOSAL, OPPORTUNITY,
      // CONTRACT or MISC_ANALYSIS, the entity becomes its own owner, e.g. entity(CONTRACT, 7) with
      // no owner() yields owner CONTRACT/7. An explicitly set owner type is kept as is, and other
      // entity types leave the owner type null.
      ActivityEntityType resolvedOwnerType = ownerType;
      Object resolvedOwnerId = ownerId;
      if (resolvedOwnerType == null && isTrackedItemType(entityType)) {
        resolvedOwnerType = entityType;
        resolvedOwnerId = entityId;
      }
      return new ActivityEvent(
          actorUserName,
          workspaceId,
          area,
          subArea,
          action,
          description,
          entityType,
          entityId,
          resolvedOwnerType,
          resolvedOwnerId,
          metadata == null ? Map.of() : metadata,
          source == null ? ActivitySourceType.WEB_APP : source);
    }

    private static boolean isTrackedItemType(ActivityEntityType type) {
      return type == ActivityEntityType.PROPOSAL
          || type == ActivityEntityType.OPPORTUNITY
          || type == ActivityEntityType.CONTRACT
          || type == ActivityEntityType.MISC_ANALYSIS;
    }
  }
}
