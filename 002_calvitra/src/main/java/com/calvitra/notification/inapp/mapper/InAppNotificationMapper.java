package com.calvitra.notification.inapp.mapper;

import com.calvitra.documentstore.db.tables.pojos.Notification;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.inapp.NotificationCategory;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationResponse;

/** Maps persisted notification rows to API response objects. */
public final class InAppNotificationMapper {

    private InAppNotificationMapper() {
        // Utility class
    }

    /**
     * No actor name or entity title is passed here. A segmented row with no stored strong segment
     * therefore renders with all segments null. Both liveness flags are false.
     */
    public static NotificationResponse toResponse(Notification notification) {
        return toResponse(notification, null, null);
    }

    /**
     * Overload with an actor name and entity title; both liveness flags default to {@code false}.
     */
    public static NotificationResponse toResponse(
            Notification notification, String actorName, String entityTitle) {
        return toResponse(notification, actorName, entityTitle, false, false);
    }

    /**
     * Full projection including the liveness flags supplied by the service/enricher layer.
     */
    public static NotificationResponse toResponse(
            Notification notification,
            String actorName,
            String entityTitle,
            boolean targetMissing,
            boolean targetArchived) {
        // When the stored row is segmented, messagePre / strong / messagePost render the body.
        // Otherwise the segmentation fields stay null and the title is passed as context.
        Segments segments = resolveSegments(notification, entityTitle);

        // valueOf throws for a stored type or category string that matches no constant, so one
        // such row fails the whole mapping. Boolean.TRUE.equals maps a null system-event or read
        // column to false.
        return NotificationResponse.builder()
                .messagePre(segments.pre())
                .messageStrong(segments.strong())
                .messagePost(segments.post())
                .actorName(actorName)
                .entityTitle(segments.context())
                // Stored-column identity / display fields.
                .id(notification.getId())
                .type(NotificationType.valueOf(notification.getType()))
                .category(NotificationCategory.valueOf(notification.getCategory()))
                .entityType(notification.getEntityType())
                .entityTypeLabel(resolveEntityTypeLabel(notification.getEntityType()))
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
     * Title-cased label for a known entity type; null when the type is not recognised.
     */
    private static String resolveEntityTypeLabel(String entityType) {
        // Only IllegalArgumentException counts as an unrecognised type and yields a null label;
        // any other exception from the lookup propagates.
        try {
            return EntityLabels.toTitleCase(EntityType.fromString(entityType).name());
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * The four body segments as decided for one row, held together so they cannot disagree.
     */
    private record Segments(String pre, String strong, String post, String context) {
        static Segments unsegmented(String context) {
            return new Segments(null, null, null, context);
        }
    }

    /**
     * Decides which body shape to emit. A segmented row never carries the entity title as
     * trailing context; it is either the strong segment or dropped.
     */
    private static Segments resolveSegments(Notification notification, String entityTitle) {
        // Only pre or post decide segmentation. A row with just a stored strong segment is treated
        // as unsegmented, and that strong text is dropped.
        boolean segmented =
                notification.getMessagePre() != null || notification.getMessagePost() != null;
        if (!segmented) {
            return Segments.unsegmented(entityTitle);
        }
        // With no strong segment and no resolved title, the stored pre and post are discarded too,
        // so the body falls back to the message field alone.
        if (notification.getMessageStrong() == null) {
            /*
             * No stored strong segment: use the resolved entity title in its place, or fall
             * back to an empty unsegmented render when no title was resolved.
             */
            return entityTitle == null
                    ? Segments.unsegmented(null)
                    : new Segments(notification.getMessagePre(), entityTitle, notification.getMessagePost(), null);
        }
        // With a stored strong segment, the resolved title is still passed through as context.
        return new Segments(
                notification.getMessagePre(),
                notification.getMessageStrong(),
                notification.getMessagePost(),
                entityTitle);
    }
}
