/*
 * Turns actor ids and entity ids into display labels for notification text, using fixed fallbacks
 * on failure. Errors are logged and never thrown.
 */
package com.calvitra.notification.fanout;

import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.connection.EntityTitleRepository;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class NotificationLabelResolver {

    private static final String FALLBACK_ACTOR_LABEL = "A teammate";

    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final EntityTitleRepository entityTitleRepository;

    /**
     * A null id returns a null label rather than the fallback, because system events have no
     * actor.
     */
    public String resolveActorLabel(Integer actorUserId) {
        if (actorUserId == null) {
            return null;
        }
        // If the username lookup throws, the label becomes "A teammate" and the notification still
        // goes out.
        try {
            return workspaceUsersRepository.getUsername(actorUserId);
        } catch (Exception e) {
            log.warn("Failed to resolve display name for actorUserId={}, using fallback label", actorUserId, e);
            return FALLBACK_ACTOR_LABEL;
        }
    }

    /**
     * An empty title and a failed lookup both return the caller's fallback label, e.g. the entity
     * type name in words.
     */
    public String resolveEntityLabel(int workspaceId, EntityType entityType, int entityId, String fallbackLabel) {
        try {
            return entityTitleRepository.findTitle(workspaceId, entityType, entityId).orElse(fallbackLabel);
        } catch (Exception e) {
            log.warn("Failed to resolve title for entityType={}, entityId={}, using fallback label",
                    entityType, entityId, e);
            return fallbackLabel;
        }
    }
}
