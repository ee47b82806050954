/*
 * Serves the per-workspace drill-down of the cloud usage screens: an account header, by-area and
 * by-user activity summaries, and CSV-style exports. Most range and source handling is delegated
 * to ActivitySummaryService, and this class adds cloud-only facts such as licence details, sign-in
 * counts and per-user last-login times. getHeader and getByUser turn the resolved inclusive date
 * range into a half-open UTC timestamp window before querying the activity repository. The other
 * methods pass their arguments straight through to the summary and export services.
 */
package com.calvitra.cloudusage.service;

import com.calvitra.activitylog.dto.ActivityRangeDto;
import com.calvitra.activitylog.dto.ActivitySummaryByAreaResponseDto;
import com.calvitra.activitylog.dto.ActivitySummaryByUserResponseDto;
import com.calvitra.activitylog.repository.ActivitySummaryRepository;
import com.calvitra.activitylog.service.ActivitySummaryExportService;
import com.calvitra.activitylog.service.ActivitySummaryService;
import com.calvitra.cloudusage.dto.CustomerSuccessActivitySummaryByUserResponseDto;
import com.calvitra.cloudusage.dto.WorkspaceAccountHeaderDto;
import com.calvitra.cloudusage.exception.WorkspaceNotFoundException;
import com.calvitra.cloudusage.repository.CloudUsageWorkspaceDetailRepository;
import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.license.entity.CloudLicense;
import com.calvitra.license.entity.LicenseType;
import com.calvitra.license.repository.CloudLicenseRepository;

import java.io.IOException;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * Registered as a bean only when CloudModeCondition matches, so callers must also be limited to
 * cloud mode or injection fails.
 */
@Service
@Conditional(CloudModeCondition.class)
public class CloudUsageWorkspaceDetailService {

  private final CloudUsageWorkspaceDetailRepository repository;
  private final CloudLicenseRepository cloudLicenseRepository;
  private final ActivitySummaryRepository activitySummaryRepository;
  private final ActivitySummaryService activitySummaryService;
  private final ActivitySummaryExportService activitySummaryExportService;

  public CloudUsageWorkspaceDetailService(
      CloudUsageWorkspaceDetailRepository repository,
      CloudLicenseRepository cloudLicenseRepository,
      ActivitySummaryRepository activitySummaryRepository,
      ActivitySummaryService activitySummaryService,
      ActivitySummaryExportService activitySummaryExportService) {
    this.repository = repository;
    this.cloudLicenseRepository = cloudLicenseRepository;
    this.activitySummaryRepository = activitySummaryRepository;
    this.activitySummaryService = activitySummaryService;
    this.activitySummaryExportService = activitySummaryExportService;
  }

  public WorkspaceAccountHeaderDto getHeader(
      int workspaceId, String range, LocalDate from, LocalDate to, String source) {
    // The workspace lookup runs first, so an unknown id fails with WorkspaceNotFoundException
    // before any range or source parameters are validated.
    var summary =
        repository
            .findWorkspaceSummary(workspaceId)
            .orElseThrow(() -> new WorkspaceNotFoundException(workspaceId));

    // The range is resolved per workspace, so the summary service may use workspace data when
    // choosing its bounds.
    ActivityRangeDto resolvedRange = activitySummaryService.resolveRange(workspaceId, range, from, to);
    OffsetDateTime fromInclusive =
        resolvedRange.from().atStartOfDay(ZoneOffset.UTC).toOffsetDateTime();
    // Adding one day makes the upper bound exclusive: a range ending on day D stops at midnight
    // UTC at the start of D+1, so every event on D is still counted.
    OffsetDateTime toExclusive =
        resolvedRange.to().plusDays(1).atStartOfDay(ZoneOffset.UTC).toOffsetDateTime();
    Set<String> sourceNames = sourceNamesFor(source);

    int licensesUsed =
        activitySummaryRepository.countLicensesUsed(
            workspaceId, fromInclusive, toExclusive, sourceNames);
    int signInCount =
        activitySummaryRepository.countLoginEvents(
            workspaceId, fromInclusive, toExclusive, sourceNames);
    // The last login is looked up without the date window, so it can fall outside the selected
    // range; it is null when no login matches the source filter.
    OffsetDateTime lastActive =
        activitySummaryRepository.findLastLoginTimestamp(workspaceId, sourceNames).orElse(null);

    return buildHeader(workspaceId, summary, licensesUsed, signInCount, lastActive);
  }

  private WorkspaceAccountHeaderDto buildHeader(
      int workspaceId,
      CloudUsageWorkspaceDetailRepository.WorkspaceSummary summary,
      int licensesUsed,
      int signInCount,
      OffsetDateTime lastActive) {
    Optional<CloudLicense> license = loadLicense(workspaceId);
    if (license.isEmpty()) {
      // With no licence row, the header still renders: licence type and expiry are null, the
      // licence total is 0, and both the expired and internal flags are false.
      return new WorkspaceAccountHeaderDto(
          summary.workspaceName(),
          summary.active(),
          null,
          0,
          licensesUsed,
          null,
          false,
          false,
          lastActive,
          signInCount);
    }

    CloudLicense cloudLicense = license.get();
    LocalDate expiryDate = cloudLicense.getExpiryDate();
    // Expired only when the expiry date is strictly before today in UTC; an expiry of today, or no
    // expiry date at all, counts as not expired.
    boolean expired = expiryDate != null && expiryDate.isBefore(LocalDate.now(ZoneOffset.UTC));
    boolean internalOnly = cloudLicense.getLicenseType() == LicenseType.DOCS_INTERNAL;

    return new WorkspaceAccountHeaderDto(
        summary.workspaceName(),
        summary.active(),
        cloudLicense.getLicenseType().name(),
        cloudLicense.getNumberOfUsers(),
        licensesUsed,
        expiryDate,
        expired,
        internalOnly,
        lastActive,
        signInCount);
  }

  private Optional<CloudLicense> loadLicense(int workspaceId) {
    try {
      // The repository throws a checked SQLException, which is wrapped so callers see an unchecked
      // IllegalStateException that keeps the cause.
      return cloudLicenseRepository.getLicenseByWorkspaceId(workspaceId);
    } catch (SQLException e) {
      throw new IllegalStateException("Failed to load cloud license for workspace " + workspaceId, e);
    }
  }

  public ActivitySummaryByAreaResponseDto getByArea(
      int workspaceId, String range, LocalDate from, LocalDate to, String source) {
    return activitySummaryService.getByAreaForWorkspace(workspaceId, range, from, to, source);
  }

  public CustomerSuccessActivitySummaryByUserResponseDto getByUser(
      int workspaceId, String range, LocalDate from, LocalDate to, String source) {
    ActivitySummaryByUserResponseDto dto =
        activitySummaryService.getByUserForWorkspace(workspaceId, range, from, to, source);
    // The window end is taken from the range the summary service returned, not from the raw
    // parameters, so it matches the rows being decorated.
    OffsetDateTime toExclusive =
        dto.range()
            .to()
            .plusDays(1)
            .atStartOfDay(ZoneOffset.UTC)
            .toOffsetDateTime();
    // Only an upper bound is passed, so each user's last login is the latest one before the range
    // ends, even if it falls before the range starts. Collectors.toMap throws
    // IllegalStateException if two rows share a user name.
    Map<String, OffsetDateTime> lastActiveByUser =
        activitySummaryRepository.findLastLoginByUser(
                workspaceId, toExclusive, sourceNamesFor(source))
            .stream()
            .collect(
                Collectors.toMap(
                    ActivitySummaryRepository.UserLastLogin::userName,
                    ActivitySummaryRepository.UserLastLogin::lastLogin));
    // Users with no matching login get a null last-active value; totals and area counts are copied
    // unchanged.
    List<CustomerSuccessActivitySummaryByUserResponseDto.CustomerSuccessUserSummaryRowDto> users =
        dto.users().stream()
            .map(
                user ->
                    new CustomerSuccessActivitySummaryByUserResponseDto.CustomerSuccessUserSummaryRowDto(
                        user.userName(),
                        user.total(),
                        user.areas(),
                        lastActiveByUser.get(user.userName())))
            .toList();
    return new CustomerSuccessActivitySummaryByUserResponseDto(
        dto.range(), dto.source(), dto.periodDays(), users);
  }

  public String exportByArea(
      int workspaceId, String range, LocalDate from, LocalDate to, String source)
      throws IOException {
    return activitySummaryExportService.exportByAreaForWorkspace(
        workspaceId, range, from, to, source);
  }

  public String exportByUser(
      int workspaceId,
      String range,
      LocalDate from,
      LocalDate to,
      String source,
      Set<String> selectedUserNames)
      throws IOException {
    return activitySummaryExportService.exportByUserForWorkspace(
        workspaceId, range, from, to, source, selectedUserNames);
  }

  private Set<String> sourceNamesFor(String source) {
    // Converts the resolved source types to enum names, the form the activity repository queries
    // take.
    return activitySummaryService.resolveSourceFilter(source).stream()
        .map(Enum::name)
        .collect(Collectors.toSet());
  }
}
