/*
 * Serves workspace statistics under /workspaceActivity, as JSON or as CSV downloads. Most handlers
 * turn optional sort and filter text into enums with defaults and then query a service: folder
 * vital stats, activity stats, per-user usage, activity in a date range, or usage by license type.
 * JSON handlers wrap the result in a ResponseEntity. CSV handlers pass the result, with the
 * servlet request and response, to a CSV service that writes the download. The services come in
 * through the constructor and are held in final fields, which is the only state the handlers
 * share.
 */
package com.calvitra.workspaceactivity.controller;

import com.calvitra.common.enums.SortDirection;
import com.calvitra.common.service.WorkspaceActivityCSVService;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.docset.view.FolderVitalStatsService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.license.entity.LicenseType;
import com.calvitra.usagedashboard.workspace.Column;
import com.calvitra.usagedashboard.workspace.DateFilter;
import com.calvitra.usermanagement.UserManager;
import com.calvitra.usermanagement.WorkspaceUsage;
import com.calvitra.workspaceactivity.WorkspaceActivity;
import com.calvitra.workspaceactivity.WorkspaceActivityColumn;
import com.calvitra.workspaceactivity.dto.ActivityStatsResponse;
import com.calvitra.workspaceactivity.dto.UserUsageStatsResponse;
import com.calvitra.workspaceactivity.service.ActivityReportCsvService;
import com.calvitra.workspaceactivity.service.UsageReportCSVService;
import com.calvitra.workspaceactivity.util.UserUsageAction;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/workspaceActivity")
public class WorkspaceActivityController {

    private final WorkspaceActivityService workspaceActivityService;
    private final ActivityReportCsvService activityReportCsvService;
    private final FolderVitalStatsService folderVitalStatsService;
    private final UserManager userManager;
    private final UsageReportCSVService usageReportCSVService;
    private final WorkspaceActivityCSVService workspaceActivityCSVService;

    public WorkspaceActivityController(final WorkspaceActivityService workspaceActivityService, final ActivityReportCsvService activityReportCsvService, final FolderVitalStatsService folderVitalStatsService, final UserManager userManager,
                                       final UsageReportCSVService usageReportCSVService, final WorkspaceActivityCSVService workspaceActivityCSVService) {
        this.workspaceActivityService = workspaceActivityService;
        this.activityReportCsvService = activityReportCsvService;
        this.folderVitalStatsService = folderVitalStatsService;
        this.userManager = userManager;
        this.usageReportCSVService = usageReportCSVService;
        this.workspaceActivityCSVService = workspaceActivityCSVService;
    }

    @GetMapping("/vitalStats")
    public ResponseEntity<Object> getVitalStats(@RequestParam(required = false) final Integer docSetId) throws SQLException {
        // A null docSetId, when the parameter is left out, is passed through to the service, and
        // the result is turned into a list for the JSON body.
        return ResponseEntity.ok(folderVitalStatsService.getVitalStats(docSetId).toList());
    }

    @GetMapping("/vitalStats/csv")
    public void getVitalStatsCSV(@RequestParam(required = false) final Integer docSetId,
                                 final HttpServletRequest request, final HttpServletResponse response) throws SQLException, IOException, CSVReportException {
        // The same stats query feeds the export, which writes the CSV straight to the servlet
        // response, so this handler returns nothing.
        folderVitalStatsService.exportCSV(folderVitalStatsService.getVitalStats(docSetId), request, response);
    }

    @GetMapping("/activityStats")
    public ResponseEntity<List<ActivityStatsResponse>> getActivityStats()
            throws SQLException {
        // The JSON view is always sorted by event time, newest first.
        List<ActivityStatsResponse> responseList =
                workspaceActivityService.getActivityStats(WorkspaceActivityColumn.EVENT_TIMESTAMP, SortDirection.DESC);

        return ResponseEntity.ok(responseList);
    }

    @GetMapping("/activityStats/csv")
    public ResponseEntity<String> downloadActivityStats(
            @RequestParam String filter,
            @RequestParam String column,
            @RequestParam String order,
            @RequestParam String timezone,
            final HttpServletRequest request, final HttpServletResponse response)
            throws SQLException, CSVReportException, IOException {
        // Column.from returns null for unknown text, so an unrecognized column reaches the service
        // as null.
        WorkspaceActivityColumn columnSort = column != null ? WorkspaceActivityColumn.from(column) : WorkspaceActivityColumn.EVENT_TIMESTAMP;
        // valueOf needs the exact constant name, for example "DESC", and throws
        // IllegalArgumentException for any other text.
        SortDirection sortOrder = order != null ? SortDirection.valueOf(order) : SortDirection.DESC;
        // ZoneId.of throws DateTimeException for an unknown zone ID such as "Mars/Base".
        ZoneId zoneId = timezone != null ? ZoneId.of(timezone) : ZoneId.systemDefault();
        List<ActivityStatsResponse> responseList = workspaceActivityService.getActivityStats(columnSort, sortOrder);

        // The CSV service receives the filter text and zone with the rows and writes the file to
        // the response.
        activityReportCsvService.generateCsvReport(responseList, filter, zoneId, request, response);

        // The body has already been written to the servlet response, so only an empty 200 entity
        // is returned.
        return ResponseEntity.ok().build();
    }

    @GetMapping("/userUsageStats")
    public ResponseEntity<UserUsageStatsResponse> getUserUsageStats(String action, String column, String order, String filter)
            throws SQLException {
        Column columnSort = column != null ? Column.from(column) : Column.FILES_UPLOADED;
        SortDirection sortOrder = order != null ? SortDirection.valueOf(order) : SortDirection.DESC;
        DateFilter resultFilter = filter != null ? DateFilter.from(filter) : DateFilter.ALL_TIME;
        // Unlike the other parameters, action gets no default here and goes to
        // UserUsageAction.from as it is, even when null.
        UserUsageAction actionType = UserUsageAction.from(action);

        UserUsageStatsResponse userUsageStatsResponse = workspaceActivityService.getUserUsage(actionType, columnSort, sortOrder, resultFilter);

        return ResponseEntity.ok(userUsageStatsResponse);
    }

    @GetMapping("/userUsageStats/csv")
    public void getUserUsageStatsCSV(String action, String column, String order, String filter, final HttpServletRequest request, final HttpServletResponse response)
            throws SQLException, CSVReportException, IOException {
        // This parsing matches the JSON endpoint, so the CSV has the same sorting, filtering and
        // action as the on-screen table.
        Column columnSort = column != null ? Column.from(column) : Column.FILES_UPLOADED;
        SortDirection sortOrder = order != null ? SortDirection.valueOf(order) : SortDirection.DESC;
        DateFilter resultFilter = filter != null ? DateFilter.from(filter) : DateFilter.ALL_TIME;
        UserUsageAction actionType = UserUsageAction.from(action);

        UserUsageStatsResponse userUsageStatsResponse = workspaceActivityService.getUserUsage(actionType, columnSort, sortOrder, resultFilter);

        usageReportCSVService.generateCsvReport(userUsageStatsResponse, request, response);
    }

    @GetMapping("/tracking/activity/csv")
    protected ResponseEntity<String> getActivityCSVReport(@RequestParam("workspaceId") final int workspaceId,
                                                          @RequestParam("start") final Date start,
                                                          @RequestParam("end") final Date end,
                                                          final HttpServletRequest request, final HttpServletResponse response)
            throws SQLException, CSVReportException, IOException {
        // Loads the workspace's activity between start and end, then hands the list to the CSV
        // writer, which fills the response.
        List<WorkspaceActivity> trackingData = workspaceActivityService.getActivityInterval(workspaceId, start, end);
        workspaceActivityCSVService.generateCsvWorkspaceActivityReport(trackingData, request, response);

        return ResponseEntity.ok().build();
    }

    @GetMapping("/tracking/workspaces/csv")
    protected ResponseEntity<String> getWorkspaceCSVReport(@RequestParam("licenseType") final LicenseType licenseType,
                                                           final HttpServletRequest request, final HttpServletResponse response)
            throws SQLException, CSVReportException, IOException {
        // Spring converts the licenseType parameter to the enum by constant name and rejects text
        // that matches none.
        List<WorkspaceUsage> trackingData = userManager.getUsage(licenseType);
        workspaceActivityCSVService.generateCsvUsageReport(trackingData, request, response);

        return ResponseEntity.ok().build();
    }

    @PostMapping("/tracking/workspaces")
    public ResponseEntity<List<WorkspaceUsage>> getWorkspaceUsage(final LicenseType licenseType) throws SQLException {
        return ResponseEntity.ok(userManager.getUsage(licenseType));
    }
}
