package com.calvitra.notification.deadline;

import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.notification.connection.ConnectedUserResolver;
import com.calvitra.notification.deadline.repository.EntityDeadlineRepository;
import com.calvitra.notification.deadline.repository.NotificationDeadlineNoticeRepository;
import com.calvitra.notification.fanout.NotificationLabelResolver;
import com.calvitra.notification.fanout.NotificationTargetRef;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationCreateRequest;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.notification.inapp.service.InAppNotificationService;
import com.calvitra.notification.settings.repository.NotificationSettingsRepository;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Raises deadline notices. Runs hourly, only while in-app notifications are enabled, and does two
 * things off one scan:
 *
 * <ul>
 *   <li><b>Reminders</b> – an item whose due date is in the future but within its workspace's
 *       configured lead time triggers one {@code DEADLINE_REMINDER}.</li>
 *   <li><b>Passed notice</b> – an item whose deadline has just tipped into the past raises one
 *       {@code DEADLINE_PASSED}.</li>
 * </ul>
 *
 * Each (entity, notice kind, deadline) triple is claimed at most once in
 * {@code notification_deadline_notice}, so an item is warned at most once per notice kind and
 * changing its deadline re-arms both notices. Recipients are the entity's connected users.
 *
 * <p>Each item is processed independently so an error on one item cannot abort the hour's
 * remaining notices. Archived entities are excluded by the deadline sources themselves.</p>
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class DeadlineNotificationScheduler {

    private final EntityDeadlineRepository entityDeadlineRepository;
    private final NotificationDeadlineNoticeRepository notificationDeadlineNoticeRepository;
    private final NotificationSettingsRepository notificationSettingsRepository;
    private final ConnectedUserResolver connectedUserResolver;
    private final InAppNotificationService inAppNotificationService;
    private final FeatureFlagService featureFlagService;
    private final NotificationLabelResolver notificationLabelResolver;

    /** How long a just-passed deadline still counts as "just" for the deadline-passed notice. */
    private static final int PASSED_NOTICE_WINDOW_HOURS = 6;

    /**
     * Fires at minute zero of every hour. A deadline stays inside the 6-hour passed window for
     * about six sweeps, so a released passed claim gets that many retries. If sweeps stop for
     * longer than the window, the passed notice is never raised.
     */
    @Scheduled(cron = "0 0 * * * *")
    public void checkDeadlines() {
        checkDeadlines(OffsetDateTime.now());
    }

    /**
     * One instant drives the query window, both time checks and the message wording, so every item
     * in a sweep is judged against the same moment.
     */
    void checkDeadlines(final OffsetDateTime now) {
        // While the flag is off nothing is claimed. Any deadline whose window closes during that
        // time never gets its notice.
        if (!featureFlagService.isEnabled(FeatureFlag.IN_APP_NOTIFICATIONS)) {
            return;
        }
        int reminders = 0;
        int passed = 0;
        // Resolve each workspace's lead time once per sweep rather than once per item.
        Map<Integer, Integer> leadTimeDaysByWorkspace = new HashMap<>();
        // Must match the lower bound in hasJustPassed; otherwise items are fetched and never
        // qualify, or qualify but are never fetched.
        final OffsetDateTime windowStart = now.minusHours(PASSED_NOTICE_WINDOW_HOURS);
        // Never look past the longest lead time any workspace may configure.
        final OffsetDateTime windowEnd = now.plusDays(notificationSettingsRepository.getMaxDeadlineLeadTimeDays());
        for (final EntityDeadline deadline : entityDeadlineRepository.findDeadlinesBetween(windowStart, windowEnd)) {
            try {
                // A workspace's lead time is looked up on first use only. If the lookup throws,
                // nothing is cached, that item is skipped, and the next item from the same
                // workspace tries again.
                final int leadTimeDays = leadTimeDaysByWorkspace.computeIfAbsent(
                        deadline.workspaceId(), notificationSettingsRepository::getDeadlineLeadTimeDays);
                // The time check short-circuits, so no claim row is written for an item outside
                // its window. The two checks exclude each other: a reminder needs the deadline
                // after now, a passed notice needs it not after now.
                if (isDueForReminder(deadline, now, leadTimeDays)
                        && sendIfClaimed(deadline, DeadlineNoticeKind.REMINDER, NotificationType.DEADLINE_REMINDER, now)) {
                    reminders++;
                }
                if (hasJustPassed(deadline, now)
                        && sendIfClaimed(deadline, DeadlineNoticeKind.PASSED, NotificationType.DEADLINE_PASSED, now)) {
                    passed++;
                }
            } catch (final Exception e) {
                log.warn("Skipping deadline notices for entityType={}, entityId={} after an error",
                        deadline.entityType(), deadline.entityId(), e);
            }
        }
        if (reminders > 0 || passed > 0) {
            log.info("Deadline notification check: sent {} reminder notice(s), {} passed-deadline notice(s)",
                    reminders, passed);
        }
    }

    /**
     * The interval (now, now + leadTimeDays] is closed at the far end. With now at 10:00 on day 1
     * and a lead of 3, a deadline at 10:00 on day 4 qualifies but 10:01 does not. A lead of 0
     * never yields a reminder.
     */
    private boolean isDueForReminder(final EntityDeadline deadline, final OffsetDateTime now, final int leadTimeDays) {
        return deadline.deadlineAt().isAfter(now)
                && !deadline.deadlineAt().isAfter(now.plusDays(leadTimeDays));
    }

    /**
     * The interval (now - 6h, now] means a deadline exactly at now counts as passed. One exactly 6
     * hours old is fetched by the inclusive query but rejected here.
     */
    private boolean hasJustPassed(final EntityDeadline deadline, final OffsetDateTime now) {
        return !deadline.deadlineAt().isAfter(now)
                && deadline.deadlineAt().isAfter(now.minusHours(PASSED_NOTICE_WINDOW_HOURS));
    }

    /**
     * Claims the once-only slot and, only if it is newly acquired, raises the notice. When the
     * notice lands for no one (no resolvable recipients, or every delivery attempt failed) the
     * claim is released so a later sweep retries instead of the notice being silently lost.
     */
    private boolean sendIfClaimed(
            final EntityDeadline deadline,
            final String noticeKind,
            final NotificationType type,
            final OffsetDateTime now) {
        // Claiming before sending means two overlapping sweeps cannot both notify. Only the caller
        // that inserted the row goes on to send.
        final boolean claimed = notificationDeadlineNoticeRepository.claim(
                deadline.entityType(), deadline.entityId(), noticeKind, deadline.deadlineAt());
        if (!claimed) {
            return false;
        }
        final DeliveryOutcome outcome;
        try {
            outcome = notifyConnectedUsers(deadline, type, now);
        } catch (final RuntimeException e) {
            // The claim must not strand the notice for good: release it and let the next sweep
            // retry rather than dropping the one-shot warning whenever recipient resolution fails.
            notificationDeadlineNoticeRepository.release(
                    deadline.entityType(), deadline.entityId(), noticeKind, deadline.deadlineAt());
            // Rethrown so the sweep loop logs the item and carries on with the next one.
            throw e;
        }
        // A partial delivery keeps the claim. Recipients whose attempt failed are not retried on
        // later sweeps.
        if (outcome.delivered() == 0) {
            // Nobody received it this sweep (no recipients, or every attempt failed): free the
            // slot so a later sweep tries again instead of a transient failure losing the notice.
            notificationDeadlineNoticeRepository.release(
                    deadline.entityType(), deadline.entityId(), noticeKind, deadline.deadlineAt());
            return false;
        }
        if (outcome.delivered() < outcome.attempted()) {
            log.warn("Deadline notice {} for entityType={}, entityId={} reached {} of {} recipients",
                    noticeKind, deadline.entityType(), deadline.entityId(),
                    outcome.delivered(), outcome.attempted());
        }
        return true;
    }

    /**
     * Creates one notification per currently connected user. A failure for one recipient is
     * logged and does not block the others.
     */
    private DeliveryOutcome notifyConnectedUsers(
            final EntityDeadline deadline,
            final NotificationType type,
            final OffsetDateTime now) {
        // An empty set returns (0, 0), which makes the caller release the claim. An item with no
        // connected users is therefore claimed and released again on every sweep while it stays in
        // its window.
        final Set<Integer> recipientUserIds = connectedUserResolver.resolve(
                deadline.workspaceId(), deadline.entityType(), deadline.entityId());
        if (recipientUserIds.isEmpty()) {
            return new DeliveryOutcome(0, 0);
        }
        // The message and label are resolved once and shared by every recipient of this notice.
        final NotificationMessage message = buildMessage(deadline, type, now);
        final String entityLabel = notificationLabelResolver.resolveEntityLabel(
                deadline.workspaceId(), deadline.entityType(), deadline.entityId(), fallbackEntityLabel(deadline));
        int delivered = 0;
        for (final Integer recipientUserId : recipientUserIds) {
            if (notifyOne(deadline, type, recipientUserId, message, entityLabel)) {
                delivered++;
            }
        }
        return new DeliveryOutcome(recipientUserIds.size(), delivered);
    }

    private boolean notifyOne(
            final EntityDeadline deadline,
            final NotificationType type,
            final Integer recipientUserId,
            final NotificationMessage message,
            final String entityLabel) {
        try {
            // An empty result from create counts as not delivered, just like a thrown error.
            return inAppNotificationService.create(NotificationCreateRequest.builder()
                    .workspaceId(deadline.workspaceId())
                    .recipientUserId(recipientUserId)
                    .type(type)
                    .entityType(deadline.entityType().name())
                    .entityId(deadline.entityId())
                    .systemEvent(true)
                    .messageSegments(message, null, entityLabel)
                    .targetRef(NotificationTargetRef.forEntity(deadline.entityType(), deadline.entityId()))
                    .build()).isPresent();
        } catch (final RuntimeException e) {
            log.warn("Failed to raise deadline notice for recipientUserId={}, entityType={}, entityId={}",
                    recipientUserId, deadline.entityType(), deadline.entityId(), e);
            return false;
        }
    }

    /**
     * Human entity reference used when the label resolver has no real name. Never the raw
     * numeric id.
     */
    private String fallbackEntityLabel(final EntityDeadline deadline) {
        // For example, OPPORTUNITY becomes "This opportunity".
        return "This " + deadline.entityType().name().toLowerCase(Locale.ROOT);
    }

    /**
     * Produces the message segments for the given notice type. Reminders phrase the lead time
     * relative to the current calendar date; passed notices reference the due date itself.
     */
    private NotificationMessage buildMessage(
            final EntityDeadline deadline,
            final NotificationType type,
            final OffsetDateTime now) {
        // Every type other than DEADLINE_REMINDER gets the passed wording.
        if (type != NotificationType.DEADLINE_REMINDER) {
            // The due date is rendered in the sweep instant's own offset, matching the reminder's
            // date math below, so both notices phrase the same deadline on the same calendar date
            // wherever the stored timestamp's zone differs from the host's.
            return NotificationMessage.aboutEntity("", " passed its deadline on "
                    + deadlineDateInSweepZone(deadline, now));
        }
        return NotificationMessage.aboutEntity("", " is due " + dueInPhrase(deadline, now));
    }

    /**
     * Phrases the remaining time as {@code today}/{@code tomorrow}/{@code in N days}, computed
     * from calendar dates so a deadline later the same day reads as "today" (never "in 0 days").
     *
     * <p>Both calendar dates are taken in the zone of the sweep instant's offset, so one timeline
     * is measured in one zone regardless of the stored deadline's own offset.</p>
     */
    private String dueInPhrase(final EntityDeadline deadline, final OffsetDateTime now) {
        // Counted in whole calendar dates, not elapsed hours. With now at 23:00 on day 1 and a
        // deadline at 01:00 on day 2, days is 1, so it reads "tomorrow" although only 2 hours
        // remain.
        final long days = ChronoUnit.DAYS.between(now.toLocalDate(), deadlineDateInSweepZone(deadline, now));
        if (days <= 0) {
            return "today";
        }
        return days == 1 ? "tomorrow" : "in " + days + " days";
    }

    /** The deadline's calendar date rendered in the offset of the sweep instant. */
    private LocalDate deadlineDateInSweepZone(final EntityDeadline deadline, final OffsetDateTime now) {
        // A deadline at 23:30 +00:00, seen from a +02:00 sweep, becomes 01:30 the next day, so the
        // later calendar date is used.
        return deadline.deadlineAt().withOffsetSameInstant(now.getOffset()).toLocalDate();
    }

    /**
     * What one sweep delivered: recipients {@code attempted} versus notices actually
     * {@code delivered} (never more than attempted).
     */
    private record DeliveryOutcome(int attempted, int delivered) {
    }
}
