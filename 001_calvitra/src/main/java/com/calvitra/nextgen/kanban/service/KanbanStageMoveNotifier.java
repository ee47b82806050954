package com.calvitra.nextgen.kanban.service;

import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.connection.ConnectedUserResolver;
import com.calvitra.notification.fanout.AfterCommit;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.fanout.NotificationTargetRef;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationCreateRequest;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.notification.inapp.service.InAppNotificationService;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Raises an in-app notification when an entity is moved to a different kanban stage.
 * Recipients are the entity's connected users, with the triggering actor excluded via
 * {@link ConnectedUserResolver#resolveExcluding}.
 *
 * <p>Per-recipient creation failures are logged and swallowed so one bad recipient never
 * blocks the others.
 */
@Slf4j
@Component
@AllArgsConstructor
public class KanbanStageMoveNotifier {

    private final InAppNotificationService inAppNotificationService;
    private final ConnectedUserResolver connectedUserResolver;
    private final WorkspaceUsersRepository workspaceUsersRepository;

    /**
     * Notifies all connected users that the entity moved from one stage to another.
     *
     * <p>Everything runs inside {@link AfterCommit#run}, so it fires only after the move has
     * committed. Any failure in the lookups or fan-out is caught and logged so it cannot
     * escape the after-commit callback.
     */
    public void notifyStageMove(int workspaceId,
                                EntityType entityType,
                                int entityId,
                                String entityTitle,
                                String fromStageName,
                                String toStageName,
                                String actorUsername) {
        // Defer fan-out to after-commit so recipients are only ever told about a move that
        // actually persisted.
        AfterCommit.run(() -> {
            try {
                // A failed lookup gives a null actor id instead of aborting. The fan-out still
                // runs, and that null is passed both to the exclusion and to each request's
                // actorUserId.
                Integer actorUserId = resolveWorkspaceUserId(workspaceId, actorUsername);

                Set<Integer> recipients = connectedUserResolver.resolveExcluding(
                        workspaceId, entityType, entityId, actorUserId);

                // With no recipients, return before building the message, label or target
                // reference.
                if (recipients.isEmpty()) {
                    return;
                }

                // The message and label depend only on the move, so they are built once and shared
                // by every recipient.
                NotificationMessage message = buildMessage(fromStageName, toStageName);
                String entityLabel = entityLabel(entityType, entityTitle, entityId);
                // targetRef depends only on the entity; resolve it once rather than per recipient.
                String targetRef = NotificationTargetRef.forEntity(entityType, entityId);

                // raise catches its own failures, so one recipient's error is logged and the loop
                // carries on with the rest.
                for (Integer recipientId : recipients) {
                    raise(workspaceId, recipientId, actorUserId, entityType, entityId,
                            message, entityLabel, actorUsername, targetRef);
                }
            } catch (Exception e) {
                // This catch covers the recipient lookup and message building, which raise does
                // not guard. Nothing may propagate out of the after-commit callback.
                log.warn("Failed to raise stage-move notifications for entityType={} entityId={} in workspace={}",
                        entityType, entityId, workspaceId, e);
            }
        });
    }

    /**
     * Builds the message segments around the entity; a null from/to stage degrades to
     * generic phrasing.
     */
    private NotificationMessage buildMessage(String fromStageName, String toStageName) {
        // A null stage name falls back to generic text. For example, null from and "Done" to gives
        // the suffix " from its previous stage to Done".
        String from = fromStageName != null ? fromStageName : "its previous stage";
        String to = toStageName != null ? toStageName : "a new stage";
        return NotificationMessage.aboutEntity(
                "moved ", " from " + from + " to " + to);
    }

    /**
     * Uses the entity's title when present, otherwise the entity type in words followed
     * by its id.
     */
    private String entityLabel(EntityType entityType, String entityTitle, int entityId) {
        // With a null title, the label is EntityLabels.toWords of the enum name, a space, then the
        // id. For example, entity id 42 gives toWords("OPPORTUNITY") + " 42". An empty title is
        // kept as is.
        return entityTitle != null ? entityTitle : EntityLabels.toWords(entityType.name()) + " " + entityId;
    }

    /**
     * Returns null on any repository exception, so the caller never has to handle a lookup
     * failure.
     */
    private Integer resolveWorkspaceUserId(int workspaceId, String username) {
        try {
            return workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);
        } catch (Exception e) {
            log.warn("Failed to resolve workspace user id for username={} in workspace={}",
                    username, workspaceId, e);
            return null;
        }
    }

    private void raise(int workspaceId,
                       int recipientUserId,
                       Integer actorUserId,
                       EntityType entityType,
                       int entityId,
                       NotificationMessage message,
                       String entityLabel,
                       String actorUsername,
                       String targetRef) {
        try {
            // Recorded as a user action rather than a system event. The actor id may be null here.
            inAppNotificationService.create(NotificationCreateRequest.builder()
                    .workspaceId(workspaceId)
                    .recipientUserId(recipientUserId)
                    .type(NotificationType.STAGE_MOVE)
                    .entityType(entityType.name())
                    .entityId(entityId)
                    .actorUserId(actorUserId)
                    .systemEvent(false)
                    .messageSegments(message, actorUsername, entityLabel)
                    .targetRef(targetRef)
                    .build());
        } catch (Exception e) {
            log.warn("Failed to raise stage-move notification for recipientUserId={}, entityType={}, entityId={}",
                    recipientUserId, entityType, entityId, e);
        }
    }
}
