/*
 * Announces that an entity was archived by building a connected-entity notification and passing it
 * to the shared notifier's raiseAfterCommit, with the message, fallback label and target reference
 * all derived from the given entity type and id.
 */
package com.calvitra.notification.entityarchived;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.fanout.ConnectedEntityNotification;
import com.calvitra.notification.fanout.ConnectedEntityNotifier;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.targetref.TargetRef;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class EntityArchivedNotifier {

    private final ConnectedEntityNotifier connectedEntityNotifier;

    public void notifyEntityArchived(int workspaceId, EntityType entityType, int entityId, String actorUsername) {
        // Converted once and reused for both the message text and the fallback label, so the two
        // always agree.
        String entityTypeWords = EntityLabels.toWords(entityType.name());
        connectedEntityNotifier.raiseAfterCommit(ConnectedEntityNotification.builder()
                .workspaceId(workspaceId)
                .entityType(entityType).entityId(entityId)
                .type(NotificationType.ENTITY_ARCHIVED)
                .actorUsername(actorUsername)
                .message(() -> NotificationMessage.aboutEntity("archived the " + entityTypeWords + " ", ""))
                .entityLabelFallback(entityTypeWords)
                .targetRef(TargetRef.forEntity(entityType, entityId))
                .build());
    }
}
