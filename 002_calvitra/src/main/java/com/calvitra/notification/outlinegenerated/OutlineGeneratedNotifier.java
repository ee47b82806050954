package com.calvitra.notification.outlinegenerated;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.fanout.ConnectedEntityNotification;
import com.calvitra.notification.fanout.ConnectedEntityNotifier;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.targetref.TargetRef;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Notifies an entity's connected users that an outline was generated for it.
 */
@Component
@RequiredArgsConstructor
public class OutlineGeneratedNotifier {

    private final ConnectedEntityNotifier connectedEntityNotifier;

    /**
     * Raises an {@code OUTLINE_GENERATED} notification on the entity after the transaction commits.
     *
     * @param workspaceId   workspace scope
     * @param entityType    the entity's type
     * @param entityId      the entity's id
     * @param actorUsername generating user
     */
    public void notifyOutlineGenerated(
            int workspaceId, EntityType entityType, int entityId, String actorUsername) {
        // The message is supplied lazily, so it is built only when the notifier uses it. The pre
        // text ends in a space to separate it from what follows, and the post text is empty. The
        // label fallback uses the same title-casing of the type name as the mapper's entity type
        // label.
        connectedEntityNotifier.raiseAfterCommit(ConnectedEntityNotification.builder()
                .workspaceId(workspaceId)
                .entityType(entityType)
                .entityId(entityId)
                .type(NotificationType.OUTLINE_GENERATED)
                .actorUsername(actorUsername)
                .message(() -> NotificationMessage.aboutEntity("created the outline for ", ""))
                .entityLabelFallback(EntityLabels.toTitleCase(entityType.name()))
                .targetRef(TargetRef.forEntity(entityType, entityId))
                .build());
    }
}
