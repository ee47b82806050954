/*
 * An immutable event that a notifier builds and ConnectedEntityNotifier turns into per-recipient
 * in-app notifications. The constructor is package-level, so code in other packages must use the
 * builder.
 */
package com.calvitra.notification.fanout;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationMessage;

import java.util.function.Supplier;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public final class ConnectedEntityNotification {

    private final int workspaceId;
    private final EntityType entityType;
    private final int entityId;
    private final NotificationType type;
    /**
     * When set, this username takes priority and actorUserId is ignored; when both are null, the
     * event is treated as a system event.
     */
    private final String actorUsername;
    private final Integer actorUserId;
    private final Integer documentId;
    /**
     * Equality and hashing include this supplier, so two otherwise identical notifications with
     * separate lambdas are unequal.
     */
    private final Supplier<NotificationMessage> message;
    private final String entityLabelFallback;
    private final String targetRef;
}
