package com.calvitra.comment.notification;

import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.dto.ItemRef;
import com.calvitra.comment.enums.CommentOwnerType;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.fanout.NotificationTargetRef;

import java.util.Optional;

/**
 * Where a comment-driven {@code COMMENT_MENTION} notification points: the owning entity, plus a
 * {@code targetRef} naming the specific item inside it.
 */
public record CommentNotificationTarget(EntityType entityType, int entityId, String targetRef) {

    /** Shred report. */
    private static final String SHRED_REPORT_TOKEN = "shred-report";
    /** Compare reports. */
    private static final String COMPARE_REPORT_TOKEN = "compare-report";
    /** Acronym reports. */
    private static final String ACRONYM_REPORT_TOKEN = "acronym-report";

    /** Outline section detail token. */
    private static final String OUTLINE_SECTION_TOKEN = "outline-section";

    /** Detail-segment separator inside a target-ref. */
    private static final String SEPARATOR = "/";
    /** Placeholder for an absent detail component, keeping segment positions stable. */
    private static final String ABSENT_SEGMENT = "-";

    /**
     * Builds the {@link CommentNotificationTarget} for the given container and item.
     *
     * @return empty when the comment is not attached to an owning entity.
     */
    public static Optional<CommentNotificationTarget> from(CommentContainer container, ItemRef itemRef) {
        CommentOwnerType ownerType = container.ownerType();
        // A container without an owner type has no entity to point at.
        if (ownerType == null) {
            return Optional.empty();
        }
        // valueOf throws IllegalArgumentException if an owner type has no EntityType constant of
        // the same name.
        EntityType entityType = EntityType.valueOf(ownerType.name());
        int entityId = container.ownerId();
        String entityRef = NotificationTargetRef.forEntity(entityType, entityId);
        return Optional.of(new CommentNotificationTarget(entityType, entityId, targetRef(entityRef, container, itemRef)));
    }

    /** Deepens the entity-level target with the item's in-report coordinates; unknown shapes stay entity-level. */
    private static String targetRef(String entityRef, CommentContainer container, ItemRef itemRef) {
        // Outline sections attach directly to the entity ref; report items first add a report
        // segment carrying the container id.
        if (itemRef instanceof ItemRef.OutlineSectionItemRef sectionRef) {
            return NotificationTargetRef.forDetail(entityRef, OUTLINE_SECTION_TOKEN, sectionRef.outlineItemId());
        }
        if (itemRef instanceof ItemRef.ShredParagraphItemRef paragraphRef) {
            return NotificationTargetRef.forDetail(reportRef(entityRef, SHRED_REPORT_TOKEN, container), "shred-paragraph", paragraphRef.paragraphId());
        }
        if (itemRef instanceof ItemRef.ShredSentenceItemRef sentenceRef) {
            // The sentence offset is appended after a separator without going through
            // encodeSegment.
            return NotificationTargetRef.forDetail(reportRef(entityRef, SHRED_REPORT_TOKEN, container), "shred-sentence", sentenceRef.paragraphId())
                + SEPARATOR + sentenceRef.sentenceStartOffset();
        }
        if (itemRef instanceof ItemRef.CompareResultItemRef compareRef) {
            // The raw start index is appended unencoded, while the sheet name is handed to
            // forDetail.
            return NotificationTargetRef.forDetail(reportRef(entityRef, COMPARE_REPORT_TOKEN, container), "compare-result", compareRef.sheetName())
                + SEPARATOR + compareRef.rawStartIndex();
        }
        if (itemRef instanceof ItemRef.AcronymEntryItemRef acronymRef) {
            // Both trailing coordinates go through segment, so an absent one still holds its
            // position.
            return NotificationTargetRef.forDetail(reportRef(entityRef, ACRONYM_REPORT_TOKEN, container), "acronym-entry", acronymRef.name())
                + SEPARATOR + segment(acronymRef.paragraphIndex())
                + SEPARATOR + segment(acronymRef.location());
        }
        // Any other shape, null included, stays at the entity level.
        return entityRef;
    }

    /** The report-level ref naming the report tab, whose detail carries the container id. */
    private static String reportRef(String entityRef, String reportToken, CommentContainer container) {
        return NotificationTargetRef.forDetail(entityRef, reportToken, container.containerId());
    }

    private static String segment(Object value) {
        // Null or blank becomes the placeholder so later positions stay fixed; other values are
        // encoded as text.
        return value == null || value.toString().isBlank() ? ABSENT_SEGMENT : NotificationTargetRef.encodeSegment(value.toString());
    }
}
