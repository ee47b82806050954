/*
 * Response shapes for a cloud-usage listing: the date range covered, workspace counters, whether
 * the list was cut short, and one row per workspace with licence details, sign-in and activity
 * figures.
 */
package com.calvitra.cloudusage.dto;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

public record CloudUsageResponseDto(CoverageDto coverage, CountersDto counters, int workspaceCount,
                                    boolean truncated,
                                    List<WorkspaceRowDto> rows) {

    public record CoverageDto(String rangeId, String label, LocalDate from, LocalDate to) {}

    public record CountersDto(int total, int active, int inactive) {}

    public record WorkspaceRowDto(
            int workspaceId,
            String workspaceName,
            String licenseType,
            String licenseTypeLabel,
            boolean internal,
            LocalDate expiryDate,
            int totalLicences,
            int licencesUsed,
            int signIns,
            OffsetDateTime lastActive,
            int totalActions,
            Map<String, Integer> sections) {}
}
