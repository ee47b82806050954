package com.calvitra.notification.deadline;

/**
 * Stable identifiers for the two kinds of one-shot deadline notices, persisted as
 * {@code notification_deadline_notice.notice_kind}.
 */
public final class DeadlineNoticeKind {

    /**
     * These strings are stored and form part of the claim key. Renaming one means existing rows no
     * longer match, so every notice of that kind becomes claimable again.
     */
    public static final String REMINDER = "DEADLINE_REMINDER";
    public static final String PASSED = "DEADLINE_PASSED";

    private DeadlineNoticeKind() {}
}
