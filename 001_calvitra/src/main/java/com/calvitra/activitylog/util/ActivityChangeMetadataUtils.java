package com.calvitra.activitylog.util;

import com.calvitra.activitylog.dto.ActivityChangeMetadata;

import java.util.List;

/**
 * Caps a {@link ActivityChangeMetadata} payload against the activity row metadata budget.
 * Change entries are kept in order while they fit the space left after the description and the
 * fixed envelope. The first entry that does not fit gets one chance to be shrunk: its free-text
 * field is truncated to the remaining budget and a truncation marker is appended. That entry, if
 * it cannot be shrunk, and every entry after it are dropped, and the truncated flag is set.
 */
public class ActivityChangeMetadataUtils {

    /** Total character budget shared by the description and the serialized metadata. */
    private static final int MAX_ACTIVITY_METADATA_LENGTH = 5000;

    /** Appended to a shrunk free-text field so the reader can tell the text was cut short. */
    private static final String TRUNCATION_MARKER = "…";

    /** When shrinking a text field can't keep at least this much content, the entry is dropped
     *  instead — a worthless stub ("x…") is just noise. */
    private static final int MIN_SHRUNK_CONTENT_LENGTH = 20;

    private ActivityChangeMetadataUtils() {
    }

    /**
     * The total count is the full input size, so a reader sees how many changes existed even when
     * some were dropped. The budget is 5000 minus the description length, floored at zero; a
     * 1,200-char description leaves 3,800. When the envelope alone exceeds that, remaining goes
     * negative, no entry fits and truncated is set, unless the list is empty.
     */
    public static ActivityChangeMetadata of(String descriptionToAppend, String storyChunkRef,
                                            List<ActivityChangeMetadata.ChangeEntry> entries) {
        int totalCount = entries.size();
        int budget = Math.max(0, MAX_ACTIVITY_METADATA_LENGTH - safeLength(descriptionToAppend));
        // Room left for the entries once the envelope (with an empty entry list) is accounted for.
        int remaining = budget - ActivityMetadataBudget.serializedLength(
                new ActivityChangeMetadata(storyChunkRef, 1, totalCount, false, List.of()));
        ActivityMetadataBudget.Fitted<ActivityChangeMetadata.ChangeEntry> fitted = ActivityMetadataBudget.fit(
                remaining, entries, ActivityMetadataBudget::serializedLength,
                ActivityChangeMetadataUtils::shrinkToFit);
        return new ActivityChangeMetadata(storyChunkRef, 1, totalCount, fitted.truncated(), fitted.kept());
    }

    /**
     * Receives the budget left after the ',' joiner. Returning null drops the entry and everything
     * after it.
     */
    private static ActivityChangeMetadata.ChangeEntry shrinkToFit(ActivityChangeMetadata.ChangeEntry entry,
                                                                  int budget) {
        if (budget <= 0) return null;
        String content = shrinkableContent(entry);
        if (content == null) return null;
        // Measure the entry with empty content to learn its fixed overhead (field names, enum,
        // reference, JSON quotes) — everything that isn't the free-text payload.
        int fixedCost = ActivityMetadataBudget.serializedLength(withContent(entry, ""));
        int availableForContent = budget - fixedCost;
        // At least 20 content chars plus the one-char marker must fit. With a fixed cost of 80 and
        // a budget of 100, only 20 are left, so the entry is dropped.
        if (availableForContent < MIN_SHRUNK_CONTENT_LENGTH + TRUNCATION_MARKER.length()) return null;
        // If 150 chars are available, up to 149 are kept and the marker takes the last one.
        int keep = Math.min(content.length(), availableForContent - TRUNCATION_MARKER.length());
        ActivityChangeMetadata.ChangeEntry shrunk = withContent(entry, content.substring(0, keep) + TRUNCATION_MARKER);
        // Defensive: an escape-heavy string can exceed the estimate, so verify before trusting it.
        return ActivityMetadataBudget.serializedLength(shrunk) <= budget ? shrunk : null;
    }

    /** The entry's one shrinkable free-text field — the added, new or removed note text — or
     *  {@code null} when it has none (criticality changes are dropped instead of shrunk). */
    private static String shrinkableContent(ActivityChangeMetadata.ChangeEntry entry) {
        // An exhaustive switch over the enum with no default. A new change type will not compile
        // until it is given a shrinkable field here or null.
        return switch (entry.type()) {
            case NOTE_ADDED -> entry.text();
            case NOTE_CHANGED -> entry.to();
            case NOTE_REMOVED -> entry.from();
            case CRITICALITY -> null;
        };
    }

    /**
     * Must write to the same field that shrinkableContent reads, or the measured and the shrunk
     * text would diverge. CRITICALITY never gets here, because it has no shrinkable content.
     */
    private static ActivityChangeMetadata.ChangeEntry withContent(ActivityChangeMetadata.ChangeEntry entry,
                                                                  String content) {
        return switch (entry.type()) {
            case NOTE_ADDED -> new ActivityChangeMetadata.ChangeEntry(entry.type(), entry.paragraph(), entry.sheet(),
                    entry.from(), entry.to(), content);
            case NOTE_CHANGED -> new ActivityChangeMetadata.ChangeEntry(entry.type(), entry.paragraph(), entry.sheet(),
                    entry.from(), content, entry.text());
            case NOTE_REMOVED -> new ActivityChangeMetadata.ChangeEntry(entry.type(), entry.paragraph(), entry.sheet(),
                    content, entry.to(), entry.text());
            case CRITICALITY -> entry;
        };
    }

    /**
     * A null description takes nothing from the budget.
     */
    private static int safeLength(String value) {
        return value == null ? 0 : value.length();
    }
}
