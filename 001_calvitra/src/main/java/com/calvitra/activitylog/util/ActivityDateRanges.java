package com.calvitra.activitylog.util;

import com.calvitra.activitylog.enums.ActivitySourceType;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.IsoFields;
import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;

/**
 * Resolves the Activity Log date-range control into a concrete inclusive {@code [from, to]}
 * window. Pure logic with no Spring or JPA dependencies.
 * <p>
 * Every window is inclusive on both ends. The shortcut ranges are anchored to "today" (the caller
 * passes it in), quarters are calendar-aligned (the current quarter runs from the 1st of its first
 * month through today; the last quarter runs from the 1st of the three months before the current
 * quarter through the day before it starts), and "All time" reaches back to the earliest recorded
 * activity date ({@code earliestRecordedOn}).
 */
public final class ActivityDateRanges {

    /**
     * Ids of the date-range shortcuts, stored as each Window's id.
     */
    public static final String LAST_7 = "last7";
    public static final String LAST_30 = "last30";
    public static final String CURRENT_QUARTER = "cq";
    public static final String LAST_QUARTER = "lq";
    public static final String ALL_TIME = "all";
    public static final String CUSTOM = "custom";

    /**
     * SOURCE_ALL shares the value "all" with ALL_TIME, but it is matched only against the source
     * filter.
     */
    public static final String SOURCE_ALL = "all";
    public static final String SOURCE_WEB_APP = "web_app";
    public static final String SOURCE_ADD_IN = "add_in";
    public static final String SOURCE_MCP_SERVER = "mcp_server";

    private static final int LAST_7_DAYS = 7;
    private static final int LAST_30_DAYS = 30;
    private static final int MONTHS_PER_QUARTER = 3;

    private ActivityDateRanges() {}

    /** A labelled inclusive date window; {@code from}/{@code to} are UTC calendar days. */
    public record Window(String id, String label, LocalDate from, LocalDate to) {
    }

    /** Last 7 days: seven calendar days ending today, inclusive. */
    public static Window last7(LocalDate today) {
        // Subtracts 6, not 7, because both ends are inclusive: day 4 through day 10 is seven days.
        return new Window(LAST_7, "Last 7 days", today.minusDays(LAST_7_DAYS - 1), today);
    }

    /** Last 30 days: thirty calendar days ending today, inclusive. */
    public static Window last30(LocalDate today) {
        return new Window(LAST_30, "Last 30 days", today.minusDays(LAST_30_DAYS - 1), today);
    }

    /** Current quarter: the 1st of the quarter's first month through today. */
    public static Window currentQuarter(LocalDate today) {
        int quarter = today.get(IsoFields.QUARTER_OF_YEAR);
        // Quarter 1..4 maps to first month 1, 4, 7 or 10. Quarter 3 gives (3-1)*3+1 = 7.
        LocalDate from = LocalDate.of(today.getYear(), (quarter - 1) * MONTHS_PER_QUARTER + 1, 1);
        return new Window(CURRENT_QUARTER, "Current quarter", from, today);
    }

    /** Last quarter: the full three months before the current quarter, through the day before it starts. */
    public static Window lastQuarter(LocalDate today) {
        LocalDate currentQuarterFrom = currentQuarter(today).from();
        LocalDate lastQuarterTo = currentQuarterFrom.minusDays(1);
        // lastQuarterTo is the last day of the previous quarter. Going back to the 1st of that
        // month and then two more months gives that quarter's start. If the current quarter starts
        // in month 1, the window is month 10 through the end of month 12 of the prior year.
        LocalDate lastQuarterFrom = lastQuarterTo.withDayOfMonth(1).minusMonths(MONTHS_PER_QUARTER - 1);
        return new Window(LAST_QUARTER, "Last quarter", lastQuarterFrom, lastQuarterTo);
    }

    /** All time: the earliest recorded activity date through today. */
    public static Window allTime(LocalDate earliestRecordedOn, LocalDate today) {
        // earliestRecordedOn is taken as given; no ordering check against today is made here.
        return new Window(ALL_TIME, "All time", earliestRecordedOn, today);
    }

    /** A custom range straight from the date picker. */
    public static Window custom(LocalDate from, LocalDate to) {
        return new Window(CUSTOM, "Custom", from, to);
    }

    /** True when either end of the range is missing. */
    public static boolean isIncomplete(LocalDate from, LocalDate to) {
        // Call this first: isReversed and endsInTheFuture dereference their arguments and throw
        // NullPointerException on null.
        return from == null || to == null;
    }

    /** True when the range is reversed (from falls after to). */
    public static boolean isReversed(LocalDate from, LocalDate to) {
        return from.isAfter(to);
    }

    /** True when {@code to} reaches past today. */
    public static boolean endsInTheFuture(LocalDate to, LocalDate today) {
        return to.isAfter(today);
    }

    /** The source types a source filter maps to ({@code null} means all); empty means the source is unrecognized. */
    public static Optional<Set<ActivitySourceType>> sourceTypesFor(String source) {
        // Null means no filter, so it maps to every source type. An unrecognized value returns
        // empty rather than all types, so the caller can tell it apart.
        return switch (source == null ? SOURCE_ALL : source) {
            case SOURCE_ALL -> Optional.of(EnumSet.allOf(ActivitySourceType.class));
            case SOURCE_WEB_APP -> Optional.of(EnumSet.of(ActivitySourceType.WEB_APP));
            case SOURCE_ADD_IN -> Optional.of(EnumSet.of(ActivitySourceType.ADD_IN));
            case SOURCE_MCP_SERVER -> Optional.of(EnumSet.of(ActivitySourceType.MCP_SERVER));
            default -> Optional.empty();
        };
    }

    /** Inclusive lower bound for a resolved window: the start of {@code from}'s day, in UTC. */
    public static OffsetDateTime startOfDayUtc(LocalDate from) {
        return from.atStartOfDay(ZoneOffset.UTC).toOffsetDateTime();
    }

    /** Exclusive upper bound for a resolved window: the start of the day after {@code to}, in UTC. */
    public static OffsetDateTime endExclusiveUtc(LocalDate to) {
        // Pairs with startOfDayUtc as [start, end). Every instant on the last day, up to its final
        // nanosecond, falls under a strict < comparison.
        return to.plusDays(1).atStartOfDay(ZoneOffset.UTC).toOffsetDateTime();
    }

    /** "Today" in UTC, the calendar the window bounds are anchored to. */
    public static LocalDate todayUtc() {
        // Uses UTC rather than the system zone so "today" matches the UTC bounds; otherwise
        // windows shift by a day near midnight.
        return LocalDate.now(ZoneOffset.UTC);
    }
}
