package com.calvitra.activitylog.dto;

import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.ActivitySourceType;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;

import java.util.Collections;
import java.util.Map;

/**
 * Immutable, fully-resolved activity event. Produced by {@link Builder#build()}.
 *
 * <p>{@code metadata}, {@code entityId} and {@code ownerId} are typed {@code Object}
 * because their values vary by area and entity. {@code ownerId} is the entity id
 * of the item the event is part of.
 */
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

    /**
     * Starts an empty builder. Only area and action are checked when build() runs.
     */
    public static Builder builder() {
        return new Builder();
    }

    /** Returns a copy of this event carrying the given source. */
    public ActivityEvent withSource(ActivitySourceType resolvedSource) {
        return new ActivityEvent(actorUserName, workspaceId, area, subArea, action, description,
                entityType, entityId, ownerType, ownerId, metadata, resolvedSource);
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

        private Builder() {
        }

        public Builder actor(String actorUserName) {
            this.actorUserName = actorUserName;
            return this;
        }

        /**
         * This takes an int, so workspaceId can only be null when this method is never called.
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

        /**
         * Type and id are always set together. The owner may later default to this pair.
         */
        public Builder entity(ActivityEntityType entityType, Object entityId) {
            this.entityType = entityType;
            this.entityId = entityId;
            return this;
        }

        /**
         * The item the event is part of. Optional for tracked items: the owner is
         * inferred from {@link #entity} when no owner is supplied and the entity is
         * a tracked item type.
         */
        public Builder owner(ActivityEntityType ownerType, Object ownerId) {
            this.ownerType = ownerType;
            this.ownerId = ownerId;
            return this;
        }

        public Builder metadata(Object metadata) {
            this.metadata = metadata;
            return this;
        }

        /** Formats {@code description} from the args and stores the first arg as the {@code name} metadata entry. */
        public Builder describedAs(ActivityEventDescription description, Object... args) {
            // This replaces any metadata set earlier, and a later metadata() call replaces this
            // map. The order of calls therefore decides which one wins. With no args the name
            // entry is null.
            this.description = description.format(args);
            // singletonMap, not Map.of(): the value may be null
            this.metadata = Collections.singletonMap("name", args.length > 0 ? args[0] : null);
            return this;
        }

        public Builder source(ActivitySourceType source) {
            this.source = source;
            return this;
        }

        /**
         * A missing area or action throws. Null metadata becomes an empty map, so the metadata
         * component is never null.
         */
        public ActivityEvent build() {
            if (area == null) {
                throw new IllegalArgumentException("area must be set");
            }
            if (action == null) {
                throw new IllegalArgumentException("action must be set");
            }

            // Owner defaulting: if the event is about a specific tracked item,
            // the owner defaults to that tracked item itself.
            ActivityEntityType resolvedOwnerType = ownerType;
            Object resolvedOwnerId = ownerId;
            // The owner defaults only when no owner type was given, so an explicit owner always
            // wins. If the entity is not one of the tracked item types and no owner is given, the
            // owner stays null.
            if (resolvedOwnerType == null && isTrackedItemType(entityType)) {
                resolvedOwnerType = entityType;
                resolvedOwnerId = entityId;
            }

            return new ActivityEvent(actorUserName, workspaceId, area, subArea, action, description,
                    entityType, entityId, resolvedOwnerType, resolvedOwnerId,
                    metadata == null ? Map.of() : metadata, source);
        }

        /**
         * These are the only entity types whose events default their owner to themselves.
         */
        private static boolean isTrackedItemType(ActivityEntityType type) {
            return type == ActivityEntityType.PROPOSAL
                    || type == ActivityEntityType.OPPORTUNITY
                    || type == ActivityEntityType.CONTRACT
                    || type == ActivityEntityType.MISC_ANALYSIS;
        }
    }
}
