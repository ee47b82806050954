/*
 * Builds the customer-success detail view of one cloud workspace. getHeader combines the workspace
 * summary row, the stored cloud license and login figures over a resolved date range into one
 * header DTO. getByUser takes the per-user activity summary from ActivitySummaryService and adds
 * each user's last login before the range end. The by-area summary and both exports are passed
 * straight to the activity-log services. A resolved date range becomes UTC instants from the start
 * of its first day up to, but not including, the start of the day after its last day.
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

import lombok.RequiredArgsConstructor;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * Spring registers this bean only when CloudModeCondition matches.
 */
@Service
@Conditional(CloudModeCondition.class)
@RequiredArgsConstructor
public class CloudUsageWorkspaceDetailService {

    private final CloudUsageWorkspaceDetailRepository repository;
    private final CloudLicenseRepository cloudLicenseRepository;
    private final ActivitySummaryRepository activitySummaryRepository;
    private final ActivitySummaryService activitySummaryService;
    private final ActivitySummaryExportService activitySummaryExportService;

    /**
     * A workspace with no summary row throws WorkspaceNotFoundException before any range
     * resolution or count query runs.
     */
    public WorkspaceAccountHeaderDto getHeader(int workspaceId, String range, LocalDate from, LocalDate to) {
        var summary = repository.findWorkspaceSummary(workspaceId)
            .orElseThrow(() -> new WorkspaceNotFoundException(workspaceId));
        // The activity service turns the range keyword or the explicit from/to dates into concrete
        // start and end dates.
        ActivityRangeDto resolvedRange = activitySummaryService.resolveRange(workspaceId, range, from, to);
        OffsetDateTime fromInclusive = resolvedRange.from().atStartOfDay(ZoneOffset.UTC).toOffsetDateTime();
        // The end date is inclusive, so the exclusive bound is midnight UTC of the next day; a
        // range from the 1st to the 31st of a month queries from midnight of the 1st up to, but
        // not including, midnight of the 1st of the following month.
        OffsetDateTime toExclusive = resolvedRange.to().plusDays(1).atStartOfDay(ZoneOffset.UTC).toOffsetDateTime();
        int currentLicensesUsed = activitySummaryRepository.countLicensesUsed(workspaceId, fromInclusive, toExclusive);
        int signInCount = activitySummaryRepository.countLoginEvents(workspaceId, fromInclusive, toExclusive);
        // Unlike the two counts, this lookup takes no range, so lastActive is the latest login
        // recorded for the workspace, or null when there is none.
        OffsetDateTime lastActive = activitySummaryRepository.findLastLoginTimestamp(workspaceId).orElse(null);
        return buildHeader(workspaceId, summary, currentLicensesUsed, signInCount, lastActive);
    }

    private WorkspaceAccountHeaderDto buildHeader(int workspaceId,
                                                  CloudUsageWorkspaceDetailRepository.WorkspaceSummary summary,
                                                  int currentLicensesUsed,
                                                  int signInCount,
                                                  OffsetDateTime lastActive) {
        Optional<CloudLicense> licenseOpt = loadLicense(workspaceId);

        // Without a license the header still carries the name, active flag, licenses used,
        // sign-ins and last activity, with a null type and expiry, zero purchased users and both
        // flags false.
        if (licenseOpt.isEmpty()) {
            return new WorkspaceAccountHeaderDto(
                summary.workspaceName(),
                summary.active(),
                null,
                0,
                currentLicensesUsed,
                null,
                false,
                false,
                lastActive,
                signInCount
            );
        }

        CloudLicense license = licenseOpt.get();
        LocalDate expiryDate = license.getExpiryDate();
        // Expiry is compared with today's date in UTC and must be strictly earlier, so a license
        // expiring today is not yet expired, and a null expiry date never counts as expired.
        boolean expired = expiryDate != null && expiryDate.isBefore(LocalDate.now(ZoneOffset.UTC));
        boolean internalOnly = license.getLicenseType() == LicenseType.DOCS_INTERNAL;

        return new WorkspaceAccountHeaderDto(
            summary.workspaceName(),
            summary.active(),
            license.getLicenseType().name(),
            license.getNumberOfUsers(),
            currentLicensesUsed,
            expiryDate,
            expired,
            internalOnly,
            lastActive,
            signInCount
        );
    }

    /**
     * Wraps the repository's checked SQLException in an unchecked IllegalStateException that
     * carries the workspace id, so getHeader does not declare SQLException.
     */
    private Optional<CloudLicense> loadLicense(int workspaceId) {
        try {
            return cloudLicenseRepository.getLicenseByWorkspaceId(workspaceId);
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to load cloud license for workspace " + workspaceId, e);
        }
    }

    public ActivitySummaryByAreaResponseDto getByArea(int workspaceId, String range, LocalDate from, LocalDate to, String source) {
        return activitySummaryService.getByAreaForWorkspace(workspaceId, range, from, to, source);
    }

    public CustomerSuccessActivitySummaryByUserResponseDto getByUser(int workspaceId, String range, LocalDate from, LocalDate to, String source) {
        ActivitySummaryByUserResponseDto dto = activitySummaryService.getByUserForWorkspace(workspaceId, range, from, to, source);
        // The by-user DTO carries the resolved range, so the same inclusive-to-exclusive
        // conversion is applied to its end date here.
        OffsetDateTime toExclusive = dto.range().to().plusDays(1).atStartOfDay(ZoneOffset.UTC).toOffsetDateTime();
        // Last logins are capped at the range end but have no lower bound; Collectors.toMap throws
        // IllegalStateException if two rows share a user name.
        Map<String, OffsetDateTime> lastActiveByUser = activitySummaryRepository.findLastLoginByUser(workspaceId, toExclusive).stream()
            .collect(Collectors.toMap(ActivitySummaryRepository.UserLastLogin::userName,
                ActivitySummaryRepository.UserLastLogin::lastLogin));

        List<CustomerSuccessActivitySummaryByUserResponseDto.CustomerSuccessUserSummaryRowDto> users = dto.users().stream()
            .map(user -> new CustomerSuccessActivitySummaryByUserResponseDto.CustomerSuccessUserSummaryRowDto(
                user.userName(),
                user.total(),
                user.areas(),
                lastActiveByUser.get(user.userName())
            ))
            .toList();

        // Range, source and period length pass through unchanged; only the user rows are rebuilt.
        return new CustomerSuccessActivitySummaryByUserResponseDto(
            dto.range(),
            dto.source(),
            dto.periodDays(),
            users
        );
    }

    /**
     * Both exports delegate directly, and an IOException from the export service propagates to the
     * caller.
     */
    public String exportByArea(int workspaceId, String range, LocalDate from, LocalDate to, String source) throws IOException {
        return activitySummaryExportService.exportByAreaForWorkspace(workspaceId, range, from, to, source);
    }

    public String exportByUser(int workspaceId, String range, LocalDate from, LocalDate to, String source, Set<String> selectedUserNames) throws IOException {
        return activitySummaryExportService.exportByUserForWorkspace(workspaceId, range, from, to, source, selectedUserNames);
    }
}
