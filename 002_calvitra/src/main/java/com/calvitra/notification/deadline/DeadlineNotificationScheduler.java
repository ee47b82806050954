package com.calvitra.notification.deadline;

import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;
import com.calvitra.notification.connection.ConnectedUserResolver;
import com.calvitra.notification.deadline.repository.EntityDeadlineRepository;
import com.calvitra.notification.deadline.repository.NotificationDeadlineNoticeRepository;
import com.calvitra.notification.fanout.NotificationLabelResolver;
import com.calvitra.notification.inapp.NotificationType;
import com.calvitra.notification.inapp.dto.NotificationCreateRequest;
import com.calvitra.notification.inapp.dto.NotificationMessage;
import com.calvitra.notification.inapp.service.InAppNotificationService;
import com.calvitra.notification.settings.repository.NotificationSettingsRepository;
import com.calvitra.targetref.TargetRef;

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
 * Hourly sweep that raises deadline reminders and passed-deadline notices to every person
 * connected to the affected entity.
 *
 * <p>A notice for a (notice kind, entity, deadline) tuple is claimed through
 * {@link NotificationDeadlineNoticeRepository#claim} before delivery, so a claimed tuple is not
 * raised again by later sweeps. Recipients are resolved at send time. If nobody could be reached
 * (every delivery failed, or nobody was connected), or delivery threw, the claim is released and
 * the tuple is offered again by a later sweep while it is still inside the sweep window.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class DeadlineNotificationScheduler {

    /**
     * How long after a passed deadline the "passed its deadline" notice may still be raised — and,
     * equally, how far back the sweep fetches deadlines.
     */
    private static final int PASSED_NOTICE_WINDOW_HOURS = 6;

    private final EntityDeadlineRepository entityDeadlineRepository;
    private final NotificationDeadlineNoticeRepository notificationDeadlineNoticeRepository;
    private final NotificationSettingsRepository notificationSettingsRepository;
    private final ConnectedUserResolver connectedUserResolver;
    private final InAppNotificationService inAppNotificationService;
    private final FeatureFlagService featureFlagService;
    private final NotificationLabelResolver notificationLabelResolver;

    /**
     * Spring six-field cron: second 0, minute 0 of every hour. With a six-hour passed window, a
     * released passed-deadline tuple gets about six more chances before it drops out.
     */
    @Scheduled(cron = "0 0 * * * *")
    public void checkDeadlines() {
        checkDeadlines(OffsetDateTime.now());
    }

    /**
     * All window checks in one sweep compare against this single now, so a deadline cannot fall
     * between the reminder and passed checks partway through the sweep. Tests can pass a fixed
     * time.
     */
    void checkDeadlines(OffsetDateTime now) {
        if (!featureFlagService.isEnabled(FeatureFlag.IN_APP_NOTIFICATIONS)) {
            return;
        }
        int reminders = 0;
        int passed = 0;
        // Each workspace's lead time is read at most once per sweep. The map is rebuilt every
        // sweep, so a settings change takes effect on the next hour.
        Map<Integer, Integer> leadTimeDaysByWorkspace = new HashMap<>();
        OffsetDateTime windowStart = now.minusHours(PASSED_NOTICE_WINDOW_HOURS);
        // The fetch spans from six hours back to the largest lead time of any workspace. For
        // example, now 12:00 with a max of 7 days fetches from 06:00 today to 12:00 seven days on.
        // Each workspace's own lead time then narrows this per deadline.
        OffsetDateTime windowEnd = now.plusDays(notificationSettingsRepository.getMaxDeadlineLeadTimeDays());
        for (EntityDeadline deadline : entityDeadlineRepository.findDeadlinesBetween(windowStart, windowEnd)) {
            try {
                int leadTimeDays = leadTimeDaysByWorkspace.computeIfAbsent(
                        deadline.workspaceId(), notificationSettingsRepository::getDeadlineLeadTimeDays);
                // The two checks exclude each other: a reminder needs the deadline after now, a
                // passed notice needs it at or before now. Each deadline therefore gets at most
                // one notice per sweep. Moving a deadline changes deadlineAt, which makes a new
                // tuple that can be reminded again.
                if (isDueForReminder(deadline, now, leadTimeDays)
                        && sendIfClaimed(deadline, NotificationType.DEADLINE_REMINDER.name(),
                                NotificationType.DEADLINE_REMINDER, now)) {
                    reminders++;
                }
                if (hasJustPassed(deadline, now)
                        && sendIfClaimed(deadline, NotificationType.DEADLINE_PASSED.name(),
                                NotificationType.DEADLINE_PASSED, now)) {
                    passed++;
                }
            } catch (Exception e) {
                // One bad tuple must not hold up the rest of the sweep.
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
     * Reminder range is (now, now + leadTimeDays]. With lead 3 and now Monday 12:00, it covers
     * after Monday 12:00 up to Thursday 12:00 inclusive. A lead time of 0 makes the range empty.
     */
    private boolean isDueForReminder(EntityDeadline deadline, OffsetDateTime now, int leadTimeDays) {
        return deadline.deadlineAt().isAfter(now)
                && !deadline.deadlineAt().isAfter(now.plusDays(leadTimeDays));
    }

    /**
     * Passed range is (now - 6h, now]. A deadline exactly at now counts as passed. One exactly six
     * hours old is already out.
     */
    private boolean hasJustPassed(EntityDeadline deadline, OffsetDateTime now) {
        return !deadline.deadlineAt().isAfter(now)
                && deadline.deadlineAt().isAfter(now.minusHours(PASSED_NOTICE_WINDOW_HOURS));
    }

    /** Claims the tuple and delivers to its connected users; returns whether a notice was sent. */
    private boolean sendIfClaimed(EntityDeadline deadline, String noticeKind,
                                  NotificationType type, OffsetDateTime now) {
        // The claim comes before delivery, so repeated or overlapping sweeps see false here and do
        // not notify twice.
        if (!notificationDeadlineNoticeRepository.claim(
                deadline.entityType(), deadline.entityId(), noticeKind, deadline.deadlineAt())) {
            return false;
        }
        DeliveryOutcome outcome;
        try {
            outcome = notifyConnectedUsers(deadline, type, now);
        } catch (RuntimeException e) {
            // An individual delivery failure never reaches here — notifyOne catches those. Release
            // the claim so the tuple is offered again instead of being silently lost.
            notificationDeadlineNoticeRepository.release(
                    deadline.entityType(), deadline.entityId(), noticeKind, deadline.deadlineAt());
            // Rethrown so the sweep loop logs it and moves on to the next deadline.
            throw e;
        }
        if (outcome.delivered() == 0) {
            // Nobody was reachable (zero connections, or every delivery failed): release the claim
            // so a later sweep can offer the tuple again while it is still inside the window.
            notificationDeadlineNoticeRepository.release(
                    deadline.entityType(), deadline.entityId(), noticeKind, deadline.deadlineAt());
            return false;
        }
        if (outcome.delivered() < outcome.attempted()) {
            // Partial success is not retried: re-raising would notify the people who were reached
            // a second time. The shortfall is only logged.
            log.warn("Deadline notice {} for entityType={}, entityId={} reached {} of {} recipients",
                    noticeKind, deadline.entityType(), deadline.entityId(),
                    outcome.delivered(), outcome.attempted());
        }
        return true;
    }

    private DeliveryOutcome notifyConnectedUsers(EntityDeadline deadline, NotificationType type,
                                                 OffsetDateTime now) {
        // Recipients are taken as they stand now, not when the deadline was set.
        Set<Integer> recipientUserIds = connectedUserResolver.resolve(
                deadline.workspaceId(), deadline.entityType(), deadline.entityId());
        // No recipients yields (0, 0), which makes the caller release the claim.
        if (recipientUserIds.isEmpty()) {
            return new DeliveryOutcome(0, 0);
        }
        // The message text is built once and shared by every recipient.
        NotificationMessage message = buildMessage(deadline, type, now);
        // The label is resolved once for the whole batch, not per recipient.
        String entityLabel = notificationLabelResolver.resolveEntityLabel(
                deadline.workspaceId(), deadline.entityType(), deadline.entityId(),
                fallbackEntityLabel(deadline));
        // Isolation is per delivery: one failing recipient must not cost the rest their notice.
        int delivered = 0;
        for (Integer recipientUserId : recipientUserIds) {
            if (notifyOne(deadline, type, recipientUserId, message, entityLabel)) {
                delivered++;
            }
        }
        return new DeliveryOutcome(recipientUserIds.size(), delivered);
    }

    /**
     * An empty result from create counts as not delivered, the same as a thrown exception.
     */
    private boolean notifyOne(EntityDeadline deadline, NotificationType type, Integer recipientUserId,
                              NotificationMessage message, String entityLabel) {
        try {
            // No actor is set: a deadline notice is a system event, not a person's action.
            return inAppNotificationService.create(NotificationCreateRequest.builder()
                    .workspaceId(deadline.workspaceId())
                    .recipientUserId(recipientUserId)
                    .type(type)
                    .entityType(deadline.entityType().name())
                    .entityId(deadline.entityId())
                    .systemEvent(true)
                    .messageSegments(message, null, entityLabel)
                    .targetRef(TargetRef.forEntity(deadline.entityType(), deadline.entityId()))
                    .build())
                    .isPresent();
        } catch (RuntimeException e) {
            log.warn("Failed to raise deadline notice for recipientUserId={}, entityType={}, entityId={}",
                    recipientUserId, deadline.entityType(), deadline.entityId(), e);
            return false;
        }
    }

    /** Label used when the entity's name cannot be resolved, e.g. "This document". */
    private String fallbackEntityLabel(EntityDeadline deadline) {
        // Locale.ROOT keeps the lowercasing the same whatever the JVM default locale is.
        return "This " + deadline.entityType().name().toLowerCase(Locale.ROOT);
    }

    private NotificationMessage buildMessage(EntityDeadline deadline, NotificationType type,
                                             OffsetDateTime now) {
        if (type == NotificationType.DEADLINE_REMINDER) {
            return NotificationMessage.aboutEntity("", " is due " + dueInPhrase(deadline, now));
        }
        return NotificationMessage.aboutEntity("", " passed its deadline on "
                + deadlineDateInSweepZone(deadline, now));
    }

    private String dueInPhrase(EntityDeadline deadline, OffsetDateTime now) {
        // Counts calendar dates in the sweep's offset, not 24-hour spans. Now Monday 23:00 with a
        // deadline Tuesday 01:00 gives 1, so "tomorrow" even though it is two hours away. A
        // reminder deadline is after now, so days is never below 0 here.
        long days = ChronoUnit.DAYS.between(now.toLocalDate(), deadlineDateInSweepZone(deadline, now));
        if (days <= 0) {
            return "today";
        }
        return days == 1 ? "tomorrow" : "in " + days + " days";
    }

    /**
     * The deadline date as seen in the sweep's own offset — the same instant, date only, no time
     * component.
     */
    private LocalDate deadlineDateInSweepZone(EntityDeadline deadline, OffsetDateTime now) {
        // Converts the instant before taking the date. A deadline at 01:00 +02:00, seen from a
        // sweep at offset +00:00, is 23:00 on the previous day.
        return deadline.deadlineAt()
                .withOffsetSameInstant(now.getOffset())
                .toLocalDate();
    }

    /** Result of one tuple's delivery; {@code delivered} may be zero in which case the claim is released. */
    private record DeliveryOutcome(int attempted, int delivered) {
    }
}
