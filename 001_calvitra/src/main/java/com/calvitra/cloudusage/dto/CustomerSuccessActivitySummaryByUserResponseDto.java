/*
 * Response shapes for per-user activity over a range and source, where each user row carries a
 * total, per-area breakdowns reused from the activity-log summary type, and a last-active time.
 */
package com.calvitra.cloudusage.dto;

import com.calvitra.activitylog.dto.ActivityRangeDto;
import com.calvitra.activitylog.dto.ActivitySummaryByUserResponseDto;

import java.time.OffsetDateTime;
import java.util.List;

public record CustomerSuccessActivitySummaryByUserResponseDto(ActivityRangeDto range, String source, int periodDays, List<CustomerSuccessUserSummaryRowDto> users) {

    public record CustomerSuccessUserSummaryRowDto(String userName, int total, List<ActivitySummaryByUserResponseDto.AreaSummaryDto> areas, OffsetDateTime lastActive) {
    }
}
