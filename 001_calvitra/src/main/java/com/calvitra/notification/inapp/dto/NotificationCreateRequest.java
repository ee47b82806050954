package com.calvitra.notification.inapp.dto;

import com.calvitra.notification.inapp.NotificationType;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;

/**
 * Internal payload used to persist a single in-app notification. Producers either pass
 * a pre-composed {@code message} directly or build the message via
 * {@link NotificationCreateRequestBuilder#messageSegments} from three parts — {@code pre},
 * {@code strong} and {@code post}.
 */
@Value
@Builder(toBuilder = true)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class NotificationCreateRequest {
    int workspaceId;
    int recipientUserId;
    NotificationType type;
    String entityType;
    int entityId;
    /**
     * Wrapper types mark these as optional, unlike the primitive entityId, which always has a
     * value.
     */
    Integer documentId;
    Integer actorUserId;
    boolean systemEvent;
    String message;
    /**
     * messageSegments sets these three together. A producer that sets message directly leaves them
     * null unless it sets them separately.
     */
    String messagePre;
    String messageStrong;
    String messagePost;
    String targetRef;

    /**
     * Builder-only shorthand: composes {@link #message} from the segments' flattened full sentence
     * and keeps the individual {@code pre}/{@code strong}/{@code post} segments too.
     */
    public static class NotificationCreateRequestBuilder {

        public NotificationCreateRequestBuilder messageSegments(
                NotificationMessage segments,
                String actorLabel,
                String entityLabel) {
            // message is derived here from the same segments that are stored below. A later call
            // to message(...) on the builder replaces this text but leaves the segments as they
            // were.
            this.message = segments.flatten(actorLabel, entityLabel);
            this.messagePre = segments.pre();
            this.messageStrong = segments.strong();
            this.messagePost = segments.post();
            return this;
        }
    }
}
