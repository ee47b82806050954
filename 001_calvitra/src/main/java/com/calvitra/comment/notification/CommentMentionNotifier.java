package com.calvitra.comment.notification;

import com.calvitra.comment.enums.CommentSurface;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.notification.fanout.AfterCommit;
import com.calvitra.notification.fanout.EntityLabels;
import com.calvitra.notification.fanout.NotificationLabelResolver;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationCreateRequest;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.notification.inapp.service.InAppNotificationService;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * The in-app notification channel for comment events, split by who is notified:
 *
 * <ul>
 *   <li>{@code COMMENT_MENTION} (“{@code U} mentioned you in a comment on …”) to the
 *       mentioned users that resolve to a workspace user.</li>
 *   <li>{@code COMMENT_MENTION} (“{@code V} commented on …”) to the context audience the
 *       comment is *about* (see {@link CommentContextAudience}), minus any directly
 *       mentioned user and the commenter.</li>
 * </ul>
 *
 * <p>Delivery is deferred until after commit, and per-recipient failures are logged and
 * swallowed so a notification problem never undoes a comment add.
 */
@Component
@AllArgsConstructor
@Slf4j
public class CommentMentionNotifier implements CommentNotificationPublisher {

    private static final String MENTIONED_YOU = "mentioned you in a comment on ";
    private static final String COMMENTED_ON = "commented on ";

    private final InAppNotificationService inAppNotificationService;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final NotificationLabelResolver notificationLabelResolver;
    private final CommentContextAudience commentContextAudience;
    private final FeatureFlagService featureFlagService;

    @Override
    public void publish(CommentRecipients recipients) {
        // The flag is read when publish is called, not at delivery, and the comment is stored
        // either way.
        if (!featureFlagService.isEnabled(FeatureFlag.IN_APP_NOTIFICATIONS)) {
            return;
        }
        Optional<CommentNotificationTarget> target = CommentNotificationTarget.from(
            recipients.container(), recipients.itemRef());
        // A comment whose container has no owning entity has nothing to link to, so no
        // notification is raised.
        if (target.isEmpty()) {
            log.debug("Comment {} has no owning entity; no notification raised", recipients.commentId());
            return;
        }
        // Deferred until after commit, so nobody is notified about a comment whose transaction
        // rolls back.
        AfterCommit.run(() -> deliver(recipients, target.get()));
    }

    private void deliver(CommentRecipients recipients, CommentNotificationTarget target) {
        int workspaceId = recipients.container().workspaceId();
        // The actor id is null when the commenter's name does not resolve; removing null from the
        // sets below then has no effect.
        Integer actorUserId = findUserId(workspaceId, recipients.actorUserName()).orElse(null);

        Set<Integer> mentionedUserIds = resolveAll(workspaceId, recipients.mentionedUserNames());
        // Copied because it is edited below, and the audience may return an immutable empty set,
        // which would throw on removal.
        Set<Integer> contextUserIds = new LinkedHashSet<>(
            commentContextAudience.resolve(recipients.container(), target.entityType(), target.entityId()));

        // Don't notify the commenter, and a @-mention takes precedence over context
        // audience: a user who is both mentioned and in the audience gets only
        // "U mentioned you".
        mentionedUserIds.remove(actorUserId);
        contextUserIds.remove(actorUserId);
        contextUserIds.removeAll(mentionedUserIds);

        // Returning here skips both label lookups when nobody is left to notify.
        if (mentionedUserIds.isEmpty() && contextUserIds.isEmpty()) {
            return;
        }
        // Built once per comment, so the actor and entity labels are resolved once rather than
        // once per recipient.
        Delivery delivery = new Delivery(
            workspaceId,
            target,
            actorUserId,
            notificationLabelResolver.resolveActorLabel(actorUserId),
            entityLabel(workspaceId, target));

        // Both groups get the COMMENT_MENTION type; only the message text differs. A user appears
        // in at most one group.
        notifyAll(delivery, mentionedUserIds, message(recipients, MENTIONED_YOU));
        notifyAll(delivery, contextUserIds, message(recipients, COMMENTED_ON));
    }

    /**
     * Builds the notification message — about the named item for an Outline-section comment
     * with an item label, or about the owning entity otherwise.
     */
    private NotificationMessage message(CommentRecipients recipients, String prefix) {
        String itemLabel = recipients.itemLabel();
        // A missing or blank label falls back to the entity-level message.
        if (recipients.container().surface() == CommentSurface.OUTLINE_SECTION
            && itemLabel != null && !itemLabel.isBlank()) {
            return NotificationMessage.aboutDetail(prefix, itemLabel, "");
        }
        return NotificationMessage.aboutEntity(prefix, "");
    }

    private Set<Integer> resolveAll(int workspaceId, Set<String> userNames) {
        Set<Integer> userIds = new LinkedHashSet<>();
        // Names that do not resolve are dropped silently; a failed lookup is logged and skipped,
        // so one bad name keeps the others.
        for (String userName : userNames) {
            try {
                findUserId(workspaceId, userName).ifPresent(userIds::add);
            } catch (Exception e) {
                log.warn("Failed to resolve mentioned userName={} in workspaceId={}", userName, workspaceId, e);
            }
        }
        return userIds;
    }

    /** The owning entity's label, falling back to its type name in title case. */
    private String entityLabel(int workspaceId, CommentNotificationTarget target) {
        return notificationLabelResolver.resolveEntityLabel(
            workspaceId,
            target.entityType(),
            target.entityId(),
            EntityLabels.toTitleCase(target.entityType().name()));
    }

    private void notifyAll(Delivery delivery, Set<Integer> recipientUserIds, NotificationMessage message) {
        for (Integer recipientUserId : recipientUserIds) {
            // One recipient's failure is logged and the loop moves on to the rest.
            try {
                notify(delivery, recipientUserId, message);
            } catch (Exception e) {
                log.warn("Failed to raise comment notification for recipientUserId={}, entityType={}, entityId={}",
                    recipientUserId, delivery.target().entityType(), delivery.target().entityId(), e);
            }
        }
    }

    private Optional<Integer> findUserId(int workspaceId, String userName) {
        return workspaceUsersRepository.findWorkspaceUserId(workspaceId, userName);
    }

    /** One notification's fixed context, shared by every recipient raised for a single comment. */
    private record Delivery(
        int workspaceId,
        CommentNotificationTarget target,
        Integer actorUserId,
        String actorLabel,
        String entityLabel) {}

    private void notify(Delivery delivery, int recipientUserId, NotificationMessage message) {
        inAppNotificationService.create(NotificationCreateRequest.builder()
            .workspaceId(delivery.workspaceId())
            .recipientUserId(recipientUserId)
            .type(NotificationType.COMMENT_MENTION)
            .entityType(delivery.target().entityType().name())
            .entityId(delivery.target().entityId())
            .actorUserId(delivery.actorUserId())
            .systemEvent(false)
            .messageSegments(message, delivery.actorLabel(), delivery.entityLabel())
            .targetRef(delivery.target().targetRef())
            .build());
    }
}
