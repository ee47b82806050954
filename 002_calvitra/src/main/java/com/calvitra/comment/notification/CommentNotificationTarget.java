package com.calvitra.comment.notification;

import com.calvitra.comment.domain.CommentContainer;
import com.calvitra.comment.dto.ItemRef;
import com.calvitra.comment.enums.CommentOwnerType;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.targetref.TargetRef;

import java.util.Optional;

/**
 * The deep-linkable target a comment notification carries in its metadata — the {@code targetRef}
 * convention (see {@link TargetRef}). The container's owner is the ENTITY; the commented item is
 * composed onto it as a DETAIL:
 *
 * <ul>
 *   <li>{@code OutlineSectionItemRef} — DETAIL = the outline section
 *       ({@code outline-section}, keyed by the outline item id, relative to the entity ref).</li>
 *   <li>{@code ShredParagraphItemRef} / {@code ShredSentenceItemRef} / {@code CompareResultItemRef} /
 *       {@code AcronymEntryItemRef} — DETAIL = the report
 *       ({@code shred-report}, {@code compare-report}, {@code acronym-report}), keyed by the
 *       container's {@code containerId}, followed by the item's own detail
 *       ({@code shred-paragraph}, {@code shred-sentence} + sentence start offset,
 *       {@code compare-result} + raw start index, {@code acronym-entry} + paragraph index + location).</li>
 * </ul>
 *
 * <p>An absent optional acronym segment (e.g. a null paragraph index) encodes as the stable placeholder
 * {@code -} so the segment stays addressable rather than being dropped; present ones are encoded via
 * {@link TargetRef#encodeSegment}.
 */
public record CommentNotificationTarget(EntityType entityType, int entityId, String targetRef) {

    private static final String SHRED_REPORT_TOKEN = "shred-report";
    private static final String COMPARE_REPORT_TOKEN = "compare-report";
    private static final String ACRONYM_REPORT_TOKEN = "acronym-report";
    private static final String OUTLINE_SECTION_TOKEN = "outline-section";
    private static final String SEPARATOR = "/";
    /** Stable placeholder for an absent optional segment (e.g. a null paragraph index). */
    private static final String ABSENT_SEGMENT = "-";

    /**
     * Builds the deep-linkable target for {@code itemRef} in {@code container}, or empty when the
     * container has no owner type.
     *
     * @param container the resolved comment container
     * @param itemRef   the typed comment anchor as parsed at creation
     */
    public static Optional<CommentNotificationTarget> from(CommentContainer container, ItemRef itemRef) {
        // A container with no owner type yields no target, and callers then omit the targetRef.
        CommentOwnerType ownerType = container.ownerType();
        if (ownerType == null) {
            return Optional.empty();
        }
        // Every CommentOwnerType name must also exist in EntityType, or valueOf throws
        // IllegalArgumentException.
        EntityType entityType = EntityType.valueOf(ownerType.name());
        String entityRef = TargetRef.forEntity(entityType, container.ownerId());
        return Optional.of(new CommentNotificationTarget(
                entityType, container.ownerId(), targetRef(entityRef, container, itemRef)));
    }

    private static String targetRef(String entityRef, CommentContainer container, ItemRef itemRef) {
        if (itemRef instanceof ItemRef.OutlineSectionItemRef outline) {
            // An outline section hangs directly off the entity ref, with no report segment.
            return TargetRef.forDetail(entityRef, OUTLINE_SECTION_TOKEN, outline.outlineItemId());
        }
        if (itemRef instanceof ItemRef.ShredParagraphItemRef paragraph) {
            return TargetRef.forDetail(
                    reportRef(entityRef, SHRED_REPORT_TOKEN, container), "shred-paragraph", paragraph.paragraphId());
        }
        if (itemRef instanceof ItemRef.ShredSentenceItemRef sentence) {
            String base = TargetRef.forDetail(
                    reportRef(entityRef, SHRED_REPORT_TOKEN, container), "shred-sentence", sentence.paragraphId());
            // The start offset is appended as-is, without encodeSegment.
            return base + SEPARATOR + sentence.sentenceStartOffset();
        }
        if (itemRef instanceof ItemRef.CompareResultItemRef compare) {
            String base = TargetRef.forDetail(
                    reportRef(entityRef, COMPARE_REPORT_TOKEN, container), "compare-result", compare.sheetName());
            // The sheet name is the detail key. The raw start index is appended as-is, without
            // encodeSegment.
            return base + SEPARATOR + compare.rawStartIndex();
        }
        if (itemRef instanceof ItemRef.AcronymEntryItemRef acronym) {
            String base = TargetRef.forDetail(
                    reportRef(entityRef, ACRONYM_REPORT_TOKEN, container), "acronym-entry", acronym.name());
            // Both trailing segments are always present, so paragraph index and location stay
            // positional. For example a null index with location "x" ends in "/-/x".
            return base + SEPARATOR + segment(acronym.paragraphIndex())
                    + SEPARATOR + segment(acronym.location());
        }
        // Any other ItemRef type, and a null itemRef, links to the entity alone.
        return entityRef;
    }

    /** The report ref for a shred/compare/acronym item, keyed by the container's id. */
    private static String reportRef(String entityRef, String reportToken, CommentContainer container) {
        return TargetRef.forDetail(entityRef, reportToken, container.containerId());
    }

    /** A coordinate as an encoded path segment, or the stable placeholder when absent. */
    private static String segment(Object value) {
        // A blank value is treated the same as null.
        return value == null || value.toString().isBlank()
                ? ABSENT_SEGMENT
                : TargetRef.encodeSegment(value.toString());
    }
}
