package com.calvitra.capture.dashboard.dto;

import java.time.OffsetDateTime;

/**
 * Time window applied to a Capture dashboard response. Either bound may be {@code null}; when both are set,
 * {@link #periodStart()} must not be after {@link #periodEnd()}.
 */
public record DashboardReportingPeriod(OffsetDateTime periodStart, OffsetDateTime periodEnd) {

    public DashboardReportingPeriod {
        // Equal bounds pass, so a zero-length window is valid; a null bound skips the check
        // entirely.
        if (periodStart != null && periodEnd != null && periodStart.isAfter(periodEnd)) {
            throw new IllegalArgumentException("periodStart must be before periodEnd");
        }
    }
}
