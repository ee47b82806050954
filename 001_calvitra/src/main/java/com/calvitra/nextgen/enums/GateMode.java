package com.calvitra.nextgen.enums;

/**
 * Mode for gating a question based on a previous answer. NO_GATE = no gating, question is
 * independently relevant. SOFT_GATE = shown but flagged as potentially redundant. HARD_GATE = automatically
 * skipped without showing to user.
 */
public enum GateMode {
    /**
     * Declaration order fixes ordinal() and compareTo, so reordering these constants changes both.
     */
    NO_GATE,
    SOFT_GATE,
    HARD_GATE
}
