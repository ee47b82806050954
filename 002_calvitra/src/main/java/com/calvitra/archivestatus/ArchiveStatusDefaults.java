/*
 * Holds the default archive status names for each entity type as unmodifiable List.of lists, plus
 * a fixed user-name constant.
 */
package com.calvitra.archivestatus;

import java.util.List;

public final class ArchiveStatusDefaults {
    public static final String SYSTEM_USER = "System";

    public static final List<String> TRACKED_OPPORTUNITY = List.of(
            "No Bid", "Cancelled", "Expired", "Disqualified", "Duplicate", "Other");

    public static final List<String> PROPOSAL = List.of(
            "Submitted", "Won", "Lost", "Withdrawn", "Cancelled", "Other");

    public static final List<String> CONTRACT = List.of(
            "Completed", "Terminated", "Expired", "Other");

    public static final List<String> MISC_ANALYSIS = List.of(
            "Complete", "Duplicate", "No Longer Required", "Other");

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private ArchiveStatusDefaults() {
    }
}
