package com.calvitra.nextgen.enums;

/**
 * Outcome of a gate evaluation. ANSWERED = user answered the question. SKIPPED =
 * gating condition matched, question not shown. UNGATED = gating condition did not match, question
 * shown and answered.
 */
public enum GateOutcome {
    /**
     * Declaration order fixes ordinal() and compareTo, so reordering these constants changes both.
     */
    ANSWERED,
    SKIPPED,
    UNGATED
}
