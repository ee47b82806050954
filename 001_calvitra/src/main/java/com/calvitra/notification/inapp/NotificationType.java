package com.calvitra.notification.inapp;

import lombok.Getter;

/**
 * Categories of in-app notifications the system can produce. Every type maps to a
 * {@link NotificationCategory} tab used by the notification panel.
 */
@Getter
public enum NotificationType {
    ASSIGNMENT(NotificationCategory.ASSIGNMENTS),
    DOCUMENT_ADDED(NotificationCategory.UPDATES),
    STAGE_MOVE(NotificationCategory.UPDATES),
    COMMENT_MENTION(NotificationCategory.COMMENTS_AND_MENTIONS),
    DEADLINE_REMINDER(NotificationCategory.DUE_DATES),
    DEADLINE_PASSED(NotificationCategory.DUE_DATES),
    OUTLINE_DOC_CHANGE(NotificationCategory.UPDATES),
    OUTLINE_GENERATED(NotificationCategory.UPDATES),
    REPORT_CREATED(NotificationCategory.UPDATES),
    PROPOSAL_STARTED(NotificationCategory.UPDATES),
    ENTITY_ARCHIVED(NotificationCategory.UPDATES);

    /**
     * Several types share the UPDATES and DUE_DATES tabs, so a category filter matches many types.
     * Each new type must pick its tab here.
     */
    private final NotificationCategory category;

    NotificationType(NotificationCategory category) {
        this.category = category;
    }
}
