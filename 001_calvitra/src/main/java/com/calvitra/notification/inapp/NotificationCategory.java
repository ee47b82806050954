package com.calvitra.notification.inapp;

import lombok.Getter;

/**
 * Coarse grouping of {@link NotificationType}s used for filtering the notification panel into tabs.
 */
@Getter
public enum NotificationCategory {
    ASSIGNMENTS("Assignments"),
    COMMENTS_AND_MENTIONS("Comments & Mentions"),
    UPDATES("Updates"),
    DUE_DATES("Due Dates");

    /**
     * Display text for the tab. Request parameters bind to the constant name, not to this label.
     */
    private final String label;

    NotificationCategory(String label) {
        this.label = label;
    }
}
