/*
 * Static helpers shared by dashboard reports: resolving a reporting period from optional dates in
 * the CommonUtils zone, computing percentages of a total, mapping scores to alignment bands, and
 * building owner display names.
 */
package com.calvitra.capture.dashboard.util;

import com.calvitra.capture.dashboard.dto.AlignmentBand;
import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.utils.CommonUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;

import lombok.experimental.UtilityClass;

@UtilityClass
public class DashboardReportingUtils {

    private static final int DEFAULT_PERIOD_DAYS = 30;
    private static final int PERCENTAGE_SCALE = 1;

    /**
     * When the end is null it becomes the last instant of today; when the start is null it becomes
     * midnight 29 days before the end date. With both null the period spans 30 calendar days
     * ending today, both days included.
     */
    public static DashboardReportingPeriod parse(LocalDate periodStart, LocalDate periodEnd) {
        OffsetDateTime resolvedEnd = periodEnd == null
                ? OffsetDateTime.now(CommonUtils.zoneId).with(LocalTime.MAX)
                : periodEnd.atTime(LocalTime.MAX).atZone(CommonUtils.zoneId).toOffsetDateTime();
        OffsetDateTime resolvedStart = periodStart == null
                ? resolvedEnd.toLocalDate().minusDays(DEFAULT_PERIOD_DAYS - 1L).atStartOfDay(CommonUtils.zoneId).toOffsetDateTime()
                : periodStart.atStartOfDay(CommonUtils.zoneId).toOffsetDateTime();
        return new DashboardReportingPeriod(resolvedStart, resolvedEnd);
    }

    public static BigDecimal percentageOfTotal(BigDecimal value, BigDecimal totalValue) {
        // A zero total returns 0.0 rather than dividing by zero, which would throw
        // ArithmeticException.
        if (totalValue.signum() == 0) {
            return BigDecimal.ZERO.setScale(PERCENTAGE_SCALE, RoundingMode.HALF_UP);
        }
        // Multiplying before dividing keeps precision; for example, 1 out of 3 gives 100 / 3,
        // which rounds to 33.3 with HALF_UP at one decimal place.
        return value.multiply(BigDecimal.valueOf(100))
                .divide(totalValue, PERCENTAGE_SCALE, RoundingMode.HALF_UP);
    }

    /**
     * Bands are tested from the highest minimum down, so a score exactly at STRONG's minimum is
     * STRONG, anything below MODERATE's minimum is WEAK, and null is UNSCORED.
     */
    public static AlignmentBand asAlignmentBand(Integer score) {
        if (score == null) {
            return AlignmentBand.UNSCORED;
        }
        if (score >= AlignmentBand.STRONG.getMin()) {
            return AlignmentBand.STRONG;
        }
        if (score >= AlignmentBand.MODERATE.getMin()) {
            return AlignmentBand.MODERATE;
        }
        return AlignmentBand.WEAK;
    }

    /**
     * Falls back to the username only when both name parts are null; trim drops the trailing space
     * when only a first name exists, so "Ana" with no last name gives "Ana".
     */
    public static String displayName(AssigneeDTO owner) {
        if (owner.getFirstName() == null && owner.getLastName() == null) {
            return owner.getUserName();
        }
        String firstName = owner.getFirstName() == null ? "" : owner.getFirstName() + " ";
        String lastName = owner.getLastName() == null ? "" : owner.getLastName();
        return (firstName + lastName).trim();
    }
}
