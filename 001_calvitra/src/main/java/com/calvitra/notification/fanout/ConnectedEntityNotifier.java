/*
 * Delivers a ConnectedEntityNotification to every user connected to its entity except the actor,
 * creating one in-app notification per recipient. The work is deferred through AfterCommit.run.
 * The deferred step first resolves the actor id, then the recipients, and only then builds a
 * shared request whose message and labels are resolved once. Any failure along the way is logged
 * and swallowed, so a notification error never reaches the code that raised it.
 */
package com.calvitra.notification.fanout;

import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.notification.connection.ConnectedUserResolver;
import com.calvitra.notification.inapp.dto.NotificationCreateRequest;
import com.calvitra.notification.inapp.service.InAppNotificationService;

import java.sql.SQLException;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class ConnectedEntityNotifier {

    private final ConnectedUserResolver connectedUserResolver;
    private final InAppNotificationService inAppNotificationService;
    private final NotificationLabelResolver notificationLabelResolver;
    private final WorkspaceUsersRepository workspaceUsersRepository;

    public void raiseAfterCommit(ConnectedEntityNotification notification) {
        // Only the raise step is deferred; the notification object is captured as it stands.
        AfterCommit.run(() -> raise(notification));
    }

    private void raise(ConnectedEntityNotification notification) {
        // Catching every exception stops a database or label failure from escaping the deferred
        // task; it costs the remaining recipients for this event.
        try {
            // The actor must be resolved first because the recipient query leaves that user out.
            Integer actorUserId = resolveActorUserId(notification);
            Set<Integer> recipientUserIds = connectedUserResolver.resolveExcluding(
                    notification.getWorkspaceId(),
                    notification.getEntityType(),
                    notification.getEntityId(),
                    actorUserId
            );

            // Returning here also skips evaluating the message supplier and the label lookups.
            if (recipientUserIds.isEmpty()) {
                return;
            }

            // The request is built once and copied with toBuilder for each recipient, so the
            // message and labels are resolved once per event.
            NotificationCreateRequest eventRequest = buildRequest(notification, actorUserId);
            for (Integer recipientUserId : recipientUserIds) {
                inAppNotificationService.create(eventRequest.toBuilder()
                        .recipientUserId(recipientUserId)
                        .build());
            }
        } catch (Exception e) {
            log.warn("Failed to raise {} notification for workspaceId={}, entityType={}, entityId={}",
                    notification.getType(), notification.getWorkspaceId(),
                    notification.getEntityType(), notification.getEntityId(), e);
        }
    }

    /**
     * A username is looked up in the workspace; otherwise the given id, possibly null, is used
     * directly.
     */
    private Integer resolveActorUserId(ConnectedEntityNotification notification) throws SQLException {
        if (notification.getActorUsername() == null) {
            return notification.getActorUserId();
        }
        return workspaceUsersRepository.getWorkspaceUserId(notification.getWorkspaceId(), notification.getActorUsername());
    }

    private NotificationCreateRequest buildRequest(ConnectedEntityNotification notification, Integer actorUserId) {
        return NotificationCreateRequest.builder()
                .workspaceId(notification.getWorkspaceId())
                .type(notification.getType())
                .entityType(notification.getEntityType().name())
                .entityId(notification.getEntityId())
                .documentId(notification.getDocumentId())
                .actorUserId(actorUserId)
                .systemEvent(actorUserId == null)
                .messageSegments(
                        notification.getMessage().get(),
                        notificationLabelResolver.resolveActorLabel(actorUserId),
                        notificationLabelResolver.resolveEntityLabel(
                                notification.getWorkspaceId(),
                                notification.getEntityType(),
                                notification.getEntityId(),
                                notification.getEntityLabelFallback()
                        )
                )
                .targetRef(notification.getTargetRef())
                .build();
    }
}
