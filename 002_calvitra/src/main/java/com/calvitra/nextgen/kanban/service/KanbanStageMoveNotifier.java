package com.calvitra.nextgen.kanban.service;

import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.connection.ConnectedUserResolver;
import com.calvitra.notification.fanout.AfterCommit;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationCreateRequest;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.notification.inapp.service.InAppNotificationService;
import com.calvitra.targetref.TargetRef;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/** The stage-move fanout: when a work item moves from one stage to another, raise one
 *  {@link NotificationType#STAGE_MOVE} to every connected participant the resolver finds,
 *  excluding the actor.
 *
 *  <p>One notification per recipient per move.</p>
 *
 *  <p><b>Never fails a move.</b> The whole fanout runs under {@link AfterCommit#run} and swallows
 *  every failure. The caller passes the entity's type, display title, both stage names, and the
 *  acting username.</p> */
@Slf4j
@Component
@AllArgsConstructor
public class KanbanStageMoveNotifier {

    private final InAppNotificationService inAppNotificationService;
    private final ConnectedUserResolver connectedUserResolver;
    private final WorkspaceUsersRepository workspaceUsersRepository;

    /**
     * Fans a stage-move notification out to the connected participants. The fanout is handed to
     * {@link AfterCommit#run}.
     *
     * @param workspaceId   the workspace the board belongs to
     * @param entityType    the entity type that moved
     * @param entityId      the moved entity's id
     * @param entityTitle   the entity's display title, or null to fall back to its type + id
     * @param fromStageName the stage it moved from, or null when there's nothing to name
     * @param toStageName   the stage it moved to, or null when there's nothing to name
     * @param actorUsername who moved it (username) — excluded from their own notification
     */
    public void notifyStageMove(int workspaceId, EntityType entityType, int entityId,
        String entityTitle, String fromStageName, String toStageName, String actorUsername) {
        // The whole fanout is deferred to AfterCommit, and all of its failures are caught inside
        // notify. Nothing is thrown back to the mover.
        AfterCommit.run(() -> notify(workspaceId, entityType, entityId, entityTitle, fromStageName,
            toStageName, actorUsername));
    }

    private void notify(int workspaceId, EntityType entityType, int entityId, String entityTitle,
        String fromStageName, String toStageName, String actorUsername) {
        // Any failure here, including resolving recipients, is logged and swallowed so the move is
        // unaffected.
        try {
            // Workspace-local user id of the mover, excluded from their own notification; null when
            // it can't be resolved.
            Integer actorUserId = resolveWorkspaceUserId(workspaceId, actorUsername);
            // The connected set, minus the acting user.
            Set<Integer> recipients = connectedUserResolver.resolveExcluding(workspaceId, entityType,
                entityId, actorUserId);
            // With no recipients, no message, label or target reference is built.
            if (recipients.isEmpty()) {
                return;
            }
            // The message, label and target reference are built once and shared by every
            // recipient.
            NotificationMessage message = buildMessage(fromStageName, toStageName);
            String entityLabel = entityLabel(entityType, entityTitle, entityId);
            String targetRef = TargetRef.forEntity(entityType, entityId);
            // Each create call is individually guarded in raise, so one failed recipient does not
            // stop the rest.
            for (Integer recipientId : recipients) {
                raise(workspaceId, recipientId, actorUserId, entityType, entityId, message,
                    entityLabel, actorUsername, targetRef);
            }
        } catch (Exception e) {
            log.warn("Failed to raise stage-move notifications for entityType={} entityId={} in workspace={}",
                entityType, entityId, workspaceId, e);
        }
    }

    /** Builds the "moved … from {from} to {to}" message around the entity. */
    private NotificationMessage buildMessage(String fromStageName, String toStageName) {
        // Null stage names get generic wording instead of the text "null".
        String from = fromStageName != null ? fromStageName : "its previous stage";
        String to = toStageName != null ? toStageName : "a new stage";
        return NotificationMessage.aboutEntity("moved ", " from " + from + " to " + to);
    }

    /** The moved entity's display title, or its type + id when the caller has none. */
    private String entityLabel(EntityType entityType, String entityTitle, int entityId) {
        // Without a title, the label is the type in words plus the id, for example the type's
        // words followed by " 42".
        return entityTitle != null ? entityTitle
            : EntityLabels.toWords(entityType.name()) + " " + entityId;
    }

    /** Looks up the mover's workspace-local user id; null when the lookup fails. */
    private Integer resolveWorkspaceUserId(int workspaceId, String username) {
        try {
            // A failed lookup yields null instead of aborting the fanout. The actor id then passed
            // to the resolver and the notifications is null.
            return workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);
        } catch (Exception e) {
            log.warn("Failed to resolve workspace user id for username={} in workspace={}", username,
                workspaceId, e);
            return null;
        }
    }

    private void raise(int workspaceId, int recipientUserId, Integer actorUserId,
        EntityType entityType, int entityId, NotificationMessage message, String entityLabel,
        String actorUsername, String targetRef) {
        try {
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
