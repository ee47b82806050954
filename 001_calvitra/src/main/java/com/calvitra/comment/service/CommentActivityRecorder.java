package com.calvitra.comment.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.enums.CommentOwnerType;
import com.calvitra.comment.enums.CommentSurface;

import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Writes the activity-log entry for a comment written by {@link CommentCommandService}.
 * <p>
 * Entries carry only the item's display label; comment bodies are never written to
 * the activity log.
 * </p>
 */
@Component
@AllArgsConstructor
public class CommentActivityRecorder {

    private static final String METADATA_NAME = "name";
    private static final String METADATA_COMMENT_ID = "commentId";
    private static final String METADATA_ITEM_COUNT = "itemCount";

    private final ActivityLogService activityLogService;

    /**
     * Records a single-item comment (root or reply).
     *
     * @param container the comment owner the item belongs to
     * @param itemLabel the item's display label
     * @param commentId the new comment's id
     * @param actor     the acting username
     */
    public void recordCreate(CommentContainer container, String itemLabel, long commentId, String actor) {
        // Map.of rejects null keys and values, so a null itemLabel throws NullPointerException
        // before anything is recorded.
        recordEvent(container, itemLabel, actor,
                Map.of(METADATA_NAME, itemLabel, METADATA_COMMENT_ID, commentId));
    }

    /**
     * Records a bulk comment.
     *
     * @param container the comment owner the items belong to
     * @param itemLabel the first item's display label
     * @param itemCount the number of items that received the comment
     * @param actor     the acting username
     */
    public void recordBulk(CommentContainer container, String itemLabel, int itemCount, String actor) {
        // Bulk entries carry the item count in place of a comment id. The name is the first item's
        // label only.
        recordEvent(container, itemLabel, actor,
                Map.of(METADATA_NAME, itemLabel, METADATA_ITEM_COUNT, itemCount));
    }

    private void recordEvent(CommentContainer container, String itemLabel, String actor,
                             Map<String, Object> metadata) {
        // Only the label reaches the description and metadata. No comment body is passed anywhere
        // in this call.
        activityLogService.record(ActivityEvent.builder()
                .actor(actor)
                .workspace(container.workspaceId())
                .area(areaOf(container.ownerType()))
                .subArea(subAreaOf(container.surface()))
                .action(ActionType.COMMENT)
                .description(descriptionOf(container.surface()).format(itemLabel))
                .entity(entityTypeOf(container.surface()), container.containerId())
                .owner(ownerTypeOf(container.ownerType()), container.ownerId())
                .metadata(metadata)
                .build());
    }

    private static Area areaOf(CommentOwnerType ownerType) {
        // These switch expressions have no default branch. A new CommentOwnerType or
        // CommentSurface constant stops compilation until every mapping below covers it.
        return switch (ownerType) {
            case PROPOSAL -> Area.PROPOSALS;
            case OPPORTUNITY -> Area.BD_CAPTURE;
            case MISC_ANALYSIS -> Area.MISC_ANALYSIS;
        };
    }

    private static ActivityEntityType ownerTypeOf(CommentOwnerType ownerType) {
        return switch (ownerType) {
            case PROPOSAL -> ActivityEntityType.PROPOSAL;
            case OPPORTUNITY -> ActivityEntityType.OPPORTUNITY;
            case MISC_ANALYSIS -> ActivityEntityType.MISC_ANALYSIS;
        };
    }

    private static SubArea subAreaOf(CommentSurface surface) {
        return switch (surface) {
            // Both shred surfaces share one sub-area, entity type and description. In the log they
            // differ only by label.
            case SHRED_PARAGRAPH, SHRED_SENTENCE -> SubArea.SHREDDING;
            case COMPARE_RESULT -> SubArea.COMPARE_DOCS;
            case ACRONYM_ENTRY -> SubArea.ACRONYM;
            case OUTLINE_SECTION -> SubArea.OUTLINE;
        };
    }

    private static ActivityEntityType entityTypeOf(CommentSurface surface) {
        return switch (surface) {
            case SHRED_PARAGRAPH, SHRED_SENTENCE -> ActivityEntityType.SHRED_REPORT;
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
