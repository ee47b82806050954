/*
 * Builds CSV downloads for workspace activity and usage. Each generate method starts a list of
 * rows with a header array, appends data rows with the matching filler method, formats them with
 * CSVUtils and hands the text to CsvService with a base file name. In the usage report each
 * workspace row is followed by one row per user, and both kinds of row share a 22-column layout,
 * with empty cells where a column does not apply.
 */
package com.calvitra.common.service;

import com.calvitra.exception.CSVReportException;
import com.calvitra.usermanagement.UserUsage;
import com.calvitra.usermanagement.WorkspaceUsage;
import com.calvitra.utils.CSVUtils;
import com.calvitra.workspaceactivity.WorkspaceActivity;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class WorkspaceActivityCSVService {

    private final CsvService csvService;


    public WorkspaceActivityCSVService(CsvService csvService) {
        this.csvService = csvService;
    }

    /**
     * 22 columns; the row builders below add their cells in exactly this order, so adding or
     * moving a header needs the same change in both builders.
     */
    public final String[] getUsageReportHeaders() {
        return new String[]{"Workspace Name", "Username", "Expiry Date", "Active", "Sign Ins", "User Count", "User Licenses",
                "Last Seen", "Files Uploaded", "Docs Compared", "Excel Compared", "Simple Shred", "Category Shred", "Acronym Report", "Annotated Docs Generated",
                "Dictionary Search Export", "Discovery Export", "Readability PDF Generated", "Readability Excel Generated", "Snapshots Created", "Dictionaries Created", "Dictionaries Edited"};
    }

    /**
     * Four columns, matching the four cells added per entry in getActivityReportData.
     */
    public final String[] getActivityReportHeaders() {
        return new String[]{"timestamp", "activityTypeId", "activityDescription", "userName"};
    }

    /**
     * A user row under its workspace: the expiry date is taken from the workspace, a null lastSeen
     * gives "Inactive" and "Never", and the two blanks fill the User Count and User Licenses
     * columns.
     */
    public void addUserUsage(List<String[]> lines, WorkspaceUsage workspaceUsage, UserUsage userUsage) {
        ArrayList<String> line = new ArrayList<>();
        line.add(userUsage.getWorkspaceName());
        line.add(userUsage.getUserName());
        line.add(workspaceUsage.getExpiryDate());
        line.add(userUsage.getLastSeen() != null ? "Active" : "Inactive");
        line.add(userUsage.getSignIns());
        line.add("");
        line.add("");
        line.add(userUsage.getLastSeen() == null ? "Never" : userUsage.getLastSeen());
        line.add(userUsage.getFilesUploaded());
        line.add(userUsage.getDocsCompared());
        line.add(userUsage.getExcelCompared());
        line.add(userUsage.getSimpleShred());
        line.add(userUsage.getCategoryShred());
        line.add(userUsage.getAcronymReport());
        line.add(userUsage.getAnnotatedDocs());
        line.add(userUsage.getDictionarySearchExport());
        line.add(userUsage.getDiscoveryExport());
        line.add(userUsage.getReadPdfExport());
        line.add(userUsage.getReadExcelExport());
        line.add(userUsage.getCreatedDiscoverySnapshots());
        line.add(userUsage.getDictionariesCreated());
        line.add(userUsage.getDictionariesEdited());
        lines.add(line.toArray(new String[0]));
    }

    /**
     * Appends one row per activity entry; an empty list leaves only the header.
     */
    public void getActivityReportData(List<String[]> lines, List<WorkspaceActivity> trackingData) {
        for (WorkspaceActivity workspaceActivity : trackingData) {
            ArrayList<String> line = new ArrayList<>();
            line.add(workspaceActivity.getTimeAsFormattedString());
            // The activity type id is written as a plain decimal string.
            line.add(String.format("%d", workspaceActivity.getActivityTypeId()));
            line.add(workspaceActivity.getActivityDescription());
            line.add(workspaceActivity.getUserName());
            lines.add(line.toArray(new String[0]));

        }
    }

    /**
     * Each workspace row is appended before its user rows, so users sit directly under their
     * workspace in the file.
     */
    public void getUsageReportData(List<String[]> lines, List<WorkspaceUsage> trackingData) {
        for (WorkspaceUsage workspaceUsage : trackingData) {
            ArrayList<String> line = new ArrayList<>();
            line.add(workspaceUsage.getWorkspaceName());
            // Blank Username cell, which marks this as a workspace-level row.
            line.add("");
            line.add(workspaceUsage.getExpiryDate());
            line.add(workspaceUsage.getLastSeen() != null ? "Active" : "Inactive");
            line.add(workspaceUsage.getSignIns());
            line.add(workspaceUsage.getUserCount());
            // numberUsers fills the User Licenses column, while userCount above fills User Count.
            line.add(workspaceUsage.getNumberUsers());
            line.add(workspaceUsage.getLastSeen() == null ? "Never" : workspaceUsage.getLastSeen());
            line.add(workspaceUsage.getFilesUploaded());
            line.add(workspaceUsage.getDocsCompared());
            line.add(workspaceUsage.getExcelCompared());
            line.add(workspaceUsage.getSimpleShred());
            line.add(workspaceUsage.getCategoryShred());
            line.add(workspaceUsage.getAcronymReports());
            line.add(workspaceUsage.getAnnotatedDocs());
            line.add(workspaceUsage.getDictionarySearchExport());
            line.add(workspaceUsage.getDiscoveryExport());
            line.add(workspaceUsage.getReadPdfExport());
            line.add(workspaceUsage.getReadExcelExport());
            line.add(workspaceUsage.getCreatedDiscoverySnapshots());
            line.add(workspaceUsage.getDictionariesCreated());
            line.add(workspaceUsage.getDictionariesEdited());
            lines.add(line.toArray(new String[0]));
            for (UserUsage userUsage : workspaceUsage.getUserList()) {
                addUserUsage(lines, workspaceUsage, userUsage);
            }
        }
    }

    public void generateCsvWorkspaceActivityReport(
            List<WorkspaceActivity> trackingData,
            HttpServletRequest request,
            HttpServletResponse response
    ) throws CSVReportException, IOException {
        // The header row must come first, because the data methods only append to the list.
        List<String[]> lines = new ArrayList<>();
        // headers
        lines.add(getActivityReportHeaders());
        // data
        getActivityReportData(lines, trackingData);
        // "AT_WorkspaceActivity" is the base file name passed to CsvService together with the
        // formatted CSV text.
        csvService.downloadCsv(CSVUtils.formatToCSV(lines), "AT_WorkspaceActivity", request, response);
    }

    public void generateCsvUsageReport(
            List<WorkspaceUsage> trackingData,
            HttpServletRequest request,
            HttpServletResponse response
    ) throws CSVReportException, IOException {
        List<String[]> lines = new ArrayList<>();
        lines.add(getUsageReportHeaders());
        getUsageReportData(lines, trackingData);
        // Same flow as the activity report, with the usage headers and the base name
        // "AT_UsageReport".
        csvService.downloadCsv(CSVUtils.formatToCSV(lines), "AT_UsageReport", request, response);
    }
}
