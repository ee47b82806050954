package com.calvitra.notification.outlinegenerated;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.fanout.ConnectedEntityNotification;
import com.calvitra.notification.fanout.ConnectedEntityNotifier;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.fanout.NotificationTargetRef;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationMessage;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Raises an outline-generated notification for an entity's connected parties through
 * {@link ConnectedEntityNotifier}, after the current transaction commits. The message reads
 * "created the outline for &lt;entity&gt;"; the entity label falls back to the title-cased type name.
 */
@Component
@RequiredArgsConstructor
public class OutlineGeneratedNotifier {

    private final ConnectedEntityNotifier connectedEntityNotifier;

    public void notifyOutlineGenerated(int workspaceId, EntityType entityType, int entityId, String actorUsername) {
        // The message is passed as a supplier, so it is built only when the notifier asks for it.
        connectedEntityNotifier.raiseAfterCommit(ConnectedEntityNotification.builder()
                .workspaceId(workspaceId)
                .entityType(entityType)
                .entityId(entityId)
                .type(NotificationType.OUTLINE_GENERATED)
                .actorUsername(actorUsername)
                .message(() -> NotificationMessage.aboutEntity("created the outline for ", ""))
                .entityLabelFallback(EntityLabels.toTitleCase(entityType.name()))
                .targetRef(NotificationTargetRef.forEntity(entityType, entityId))
                .build());
    }
}
