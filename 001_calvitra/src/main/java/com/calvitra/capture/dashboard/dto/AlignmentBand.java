package com.calvitra.capture.dashboard.dto;

import lombok.Getter;

/**
 * The four Best Fit alignment bands used for dashboard aggregation. {@code min} is the lower score
 * bound, except {@link #UNSCORED} which is the fixed label for unscored opportunities.
 */
@Getter
public enum AlignmentBand {
    STRONG(70),
    MODERATE(40),
    WEAK(1),
    /**
     * getMin() returns null here, so callers comparing scores against min must handle this band
     * first.
     */
    UNSCORED(null);

    private final Integer min;

    AlignmentBand(Integer min) {
        this.min = min;
    }
}
