package com.calvitra.notification.inapp.mapper;

import com.calvitra.documentstore.db.tables.pojos.Notification;
import com.calvitra.notification.inapp.NotificationCategory;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationResponse;

/**
 * Mapper from {@link Notification} (jOOQ POJO) to {@link NotificationResponse} (API type).
 */
public final class InAppNotificationMapper {

    /**
     * Static utility holder; the private constructor stops instantiation.
     */
    private InAppNotificationMapper() {
    }

    /** Variant without actor name or entity title. */
    public static NotificationResponse toResponse(Notification notification) {
        // Both target flags end up false and no title is available, so a stored pre/post row
        // without a stored strong segment maps as unsegmented.
        return toResponse(notification, null, null);
    }

    /** Overload without explicit target state flags — defaults both to false (the active/present case). */
    public static NotificationResponse toResponse(Notification notification, String actorName, String entityTitle) {
        return toResponse(notification, actorName, entityTitle, false, false);
    }

    public static NotificationResponse toResponse(
        Notification notification, String actorName, String entityTitle, boolean targetMissing, boolean targetArchived) {
        // The response's entityTitle is the segment context, not the raw title. When the title is
        // promoted into the strong segment, entityTitle is null, so the client never shows it
        // twice.
        var segments = resolveSegments(notification, entityTitle);
        // valueOf throws IllegalArgumentException if the stored type or category text matches no
        // enum constant. Null read and system-event flags map to false.
        return NotificationResponse.builder()
            .messagePre(segments.pre())
            .messageStrong(segments.strong())
            .messagePost(segments.post())
            .actorName(actorName)
            .entityTitle(segments.context())
            .id(notification.getId())
            .type(NotificationType.valueOf(notification.getType()))
            .category(NotificationCategory.valueOf(notification.getCategory()))
            .entityType(notification.getEntityType())
            .entityId(notification.getEntityId())
            .documentId(notification.getDocumentId())
            .actorUserId(notification.getActorUserId())
            .systemEvent(Boolean.TRUE.equals(notification.getIsSystemEvent()))
            .message(notification.getMessage())
            .targetRef(notification.getTargetRef())
            .targetMissing(targetMissing)
            .targetArchived(targetArchived)
            .read(Boolean.TRUE.equals(notification.getIsRead()))
            .readAt(notification.getReadAt())
            .createdAt(notification.getCreatedAt())
            .build();
    }

    /**
     * Message segmentation for the client. Rows carrying {@code message_pre} or {@code message_post} are
     * segmented: without a stored {@code messageStrong} the resolved {@code entityTitle} becomes the strong
     * segment (or nothing is segmented when there is no title); with a stored {@code messageStrong} the
     * title is passed as context. Rows with neither pre nor post stay unsegmented and keep the title as
     * context.
     */
    private record Segments(String pre, String strong, String post, String context) {

        static Segments unsegmented(String title) {
            return new Segments(null, null, null, title);
        }
    }

    private static Segments resolveSegments(Notification notification, String entityTitle) {
        // Only null counts as absent. An empty-string pre or post still makes the row segmented.
        boolean segmented = notification.getMessagePre() != null || notification.getMessagePost() != null;
        if (!segmented) {
            return Segments.unsegmented(entityTitle);
        }
        if (notification.getMessageStrong() == null) {
            // Example: pre "Comment on", strong null, title "Q3 Plan" gives strong "Q3 Plan" and
            // context null. With title null, pre and post are dropped entirely.
            return entityTitle == null ? Segments.unsegmented(null)
                : new Segments(notification.getMessagePre(), entityTitle, notification.getMessagePost(), null);
        }
        // Stored strong segment is kept; the resolved entity title is passed as context.
        return new Segments(notification.getMessagePre(), notification.getMessageStrong(),
            notification.getMessagePost(), entityTitle);
    }

}
