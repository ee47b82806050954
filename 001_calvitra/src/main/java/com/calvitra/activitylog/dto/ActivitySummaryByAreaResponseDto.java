/*
 * Summary of activity by area over a date range: the source, a total action count, per-area totals
 * split into sub-area counts, workspace volume items keyed by area, user engagement counts, and a
 * separate legacy document block that reuses FeatureCountDto.
 */
package com.calvitra.activitylog.dto;

import java.util.List;

public record ActivitySummaryByAreaResponseDto(
    ActivityRangeDto range,
    String source,
    int totalActions,
    List<AreaSummaryDto> areas,
    List<WorkspaceVolumeItemDto> workspaceVolume,
    EngagementDto engagement,
    LegacyVtDocsDto legacyVtDocs) {

  public record AreaSummaryDto(
      String area,
      int total,
      List<FeatureCountDto> features) {}

  public record FeatureCountDto(
      String subArea,
      int value) {}

  public record WorkspaceVolumeItemDto(
      String key,
      String area,
      int value) {}

  public record EngagementDto(
      int activeUsers,
      int totalUsers,
      int usersLoggedIn,
      int usersNotLoggedIn) {}

  public record LegacyVtDocsDto(
      int total,
      List<FeatureCountDto> features) {}
}
