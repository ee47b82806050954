package com.calvitra.comment.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.dto.ItemRef;
import com.calvitra.comment.enums.CommentOwnerType;
import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.comment.notification.CommentNotificationTarget;

import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Records a comment, or a bulk of comments, to the activity log. The event's entity is the
 * comment container (e.g. a Shredding Report) and its owner is the container's owner.
 */
@Component
@RequiredArgsConstructor
public class CommentActivityRecorder {

    /** Metadata key for the surfaced-item label, shared by the single and bulk events. */
    private static final String METADATA_NAME = "name";
    private static final String METADATA_COMMENT_ID = "commentId";
    private static final String METADATA_ITEM_COUNT = "itemCount";
    /** The deep-link {@code targetRef} the events carry (see {@link CommentNotificationTarget}). */
    private static final String METADATA_TARGET_REF = "targetRef";

    private final ActivityLogService activityLogService;

    /**
     * Records a single comment.
     *
     * @param container the resolved container
     * @param itemRef   the typed anchor the comment targeted (resolved down to its deep-linkable {@code targetRef})
     * @param itemLabel the human label of the surfaced item
     * @param commentId the new comment's id
     * @param actor     the session user
     */
    public void recordCreate(CommentContainer container, ItemRef itemRef, String itemLabel, long commentId,
            String actor) {
        // Map.of rejects null values, so a null itemLabel throws NullPointerException here. The
        // commentId is boxed to a Long.
        recordEvent(container, itemRef, itemLabel, actor,
                Map.of(METADATA_NAME, itemLabel, METADATA_COMMENT_ID, commentId));
    }

    /**
     * Records one event covering every comment written in one bulk request. The
     * {@code itemRef} is the typed anchor to link the event to, resolved down to its {@code targetRef}.
     *
     * @param container the resolved container
     * @param itemRef   the typed anchor to link to
     * @param itemLabel the human label of the surfaced item
     * @param itemCount how many comments this one event covers
     * @param actor     the session user
     */
    public void recordBulk(CommentContainer container, ItemRef itemRef, String itemLabel, int itemCount,
            String actor) {
        // itemCount is the number of comments the write reports as created, not the number of
        // items requested.
        recordEvent(container, itemRef, itemLabel, actor,
                Map.of(METADATA_NAME, itemLabel, METADATA_ITEM_COUNT, itemCount));
    }

    /** Builds and records one comment activity event from the extra metadata of its kind. */
    private void recordEvent(CommentContainer container, ItemRef itemRef, String itemLabel, String actor,
            Map<String, Object> metadata) {
        // The event's entity is the container (its id). Its owner is the container's owner (owner
        // id). The description is the surface template formatted with the item label.
        activityLogService.record(ActivityEvent.builder()
                .actor(actor)
                .workspace(container.workspaceId())
                .area(areaOf(container.ownerType()))
                .subArea(subAreaOf(container.surface()))
                .action(ActionType.COMMENT)
                .description(descriptionOf(container.surface()).format(itemLabel))
                .entity(entityTypeOf(container.surface()), container.containerId())
                .owner(ownerTypeOf(container.ownerType()), container.ownerId())
                .metadata(withTargetRef(container, itemRef, metadata))
                .build());
    }

    /**
     * Adds the deep-link {@code targetRef} to the event metadata when one can be built
     * (see {@link CommentNotificationTarget}); otherwise returns the metadata unchanged.
     */
    private static Map<String, Object> withTargetRef(CommentContainer container, ItemRef itemRef,
            Map<String, Object> metadata) {
        // Without an anchor the event carries no targetRef.
        if (itemRef == null) {
            return metadata;
        }
        return CommentNotificationTarget.from(container, itemRef)
                .map(target -> {
                    // Copies first because Map.of results are immutable, and put on them would
                    // throw UnsupportedOperationException.
                    Map<String, Object> merged = new HashMap<>(metadata);
                    merged.put(METADATA_TARGET_REF, target.targetRef());
                    return merged;
                })
                .orElse(metadata);
    }

    /** Maps the owner to its top-level log area; an opportunity belongs to BD capture. */
    private static Area areaOf(CommentOwnerType ownerType) {
        // This and the other switches have no default. A new enum constant stops compilation until
        // it is mapped here, and a null owner type or surface throws NullPointerException.
        return switch (ownerType) {
            case PROPOSAL -> Area.PROPOSALS;
            case OPPORTUNITY -> Area.BD_CAPTURE;
            case MISC_ANALYSIS -> Area.MISC_ANALYSIS;
        };
    }

    /** Maps the owner to its activity entity type. */
    private static ActivityEntityType ownerTypeOf(CommentOwnerType ownerType) {
        return switch (ownerType) {
            case PROPOSAL -> ActivityEntityType.PROPOSAL;
            case OPPORTUNITY -> ActivityEntityType.OPPORTUNITY;
            case MISC_ANALYSIS -> ActivityEntityType.MISC_ANALYSIS;
        };
    }

    private static SubArea subAreaOf(CommentSurface surface) {
        return switch (surface) {
            case SHRED_PARAGRAPH, SHRED_SENTENCE -> SubArea.SHREDDING;
            case COMPARE_RESULT -> SubArea.COMPARE_DOCS;
            case ACRONYM_ENTRY -> SubArea.ACRONYM;
            case OUTLINE_SECTION -> SubArea.OUTLINE;
        };
    }

    private static ActivityEntityType entityTypeOf(CommentSurface surface) {
        return switch (surface) {
            case SHRED_PARAGRAPH, SHRED_SENTENCE -> ActivityEntityType.SHRED_REPORT;
            // Compare-result comments are logged against the AMENDMENT entity type and
            // description.
            case COMPARE_RESULT -> ActivityEntityType.AMENDMENT;
            case ACRONYM_ENTRY -> ActivityEntityType.ACRONYM_REPORT;
            case OUTLINE_SECTION -> ActivityEntityType.OUTLINE;
        };
    }

    private static ActivityEventDescription descriptionOf(CommentSurface surface) {
        return switch (surface) {
            case SHRED_PARAGRAPH, SHRED_SENTENCE -> ActivityEventDescription.SHREDDING_COMMENT;
            case COMPARE_RESULT -> ActivityEventDescription.AMENDMENT_COMMENT;
            case ACRONYM_ENTRY -> ActivityEventDescription.ACRONYM_COMMENT;
            case OUTLINE_SECTION -> ActivityEventDescription.OUTLINE_COMMENT;
        };
    }
}
