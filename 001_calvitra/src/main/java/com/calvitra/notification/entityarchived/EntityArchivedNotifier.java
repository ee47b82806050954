/*
 * Sends an ENTITY_ARCHIVED notification for an entity through ConnectedEntityNotifier, with the
 * archiving user given by username.
 */
package com.calvitra.notification.entityarchived;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.fanout.ConnectedEntityNotification;
import com.calvitra.notification.fanout.ConnectedEntityNotifier;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.fanout.NotificationTargetRef;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationMessage;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class EntityArchivedNotifier {

    private final ConnectedEntityNotifier connectedEntityNotifier;

    public void notifyEntityArchived(int workspaceId, EntityType entityType,
                                     int entityId, String actorUsername) {
        // Converted once and used twice: inside the message text and as the label used when no
        // entity title can be found.
        String entityTypeWords = EntityLabels.toWords(entityType.name());
        // Hands the notification to the shared notifier, which finds the users to notify and
        // leaves out the archiving user.
        connectedEntityNotifier.raiseAfterCommit(
                ConnectedEntityNotification.builder()
                        .workspaceId(workspaceId)
                        .entityType(entityType)
                        .entityId(entityId)
                        .type(NotificationType.ENTITY_ARCHIVED)
                        .actorUsername(actorUsername)
                        .message(() -> NotificationMessage.aboutEntity(
                                "archived the " + entityTypeWords + " ", ""))
                        .entityLabelFallback(entityTypeWords)
                        .targetRef(NotificationTargetRef.forEntity(entityType, entityId))
                        .build()
        );
    }
}
