package com.calvitra.proposaloutline.dto;

/**
 * Lifecycle status of an extracted requirement. {@code REMOVED} marks a
 * requirement that is no longer active.
 */
public enum RequirementStatus {
    /**
     * Removed requirements remain representable, so active-only views must filter on status.
     */
    ACTIVE,
    REMOVED
}
