/*
 * Summary of activity per user over a date range: each user row holds a total plus area totals
 * split into sub-area counts.
 */
package com.calvitra.activitylog.dto;

import java.util.List;

public record ActivitySummaryByUserResponseDto(
    ActivityRangeDto range,
    String source,
    int periodDays,
    List<UserSummaryRowDto> users) {

  public record UserSummaryRowDto(
      String userName,
      int total,
      List<AreaSummaryDto> areas) {}

  /**
   * A separate type from the same-named record in the by-area response, though the fields match.
   */
  public record AreaSummaryDto(
      String area,
      int total,
      List<FeatureCountDto> features) {}

  public record FeatureCountDto(
      String subArea,
      int value) {}
}
