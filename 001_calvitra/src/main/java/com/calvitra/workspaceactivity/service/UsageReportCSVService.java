/*
 * Exports per-user usage counters as a CSV download named "UsageReport". generateCsvReport adds
 * the fixed 16-column header first, and getData then appends one row per UserUsage in the same
 * column order. All rows are formatted with CSVUtils, and the text is handed to CsvService, which
 * writes it to the response.
 */
package com.calvitra.workspaceactivity.service;

import com.calvitra.common.service.CsvService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.usermanagement.UserUsage;
import com.calvitra.utils.CSVUtils;
import com.calvitra.workspaceactivity.dto.UserUsageStatsResponse;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class UsageReportCSVService {
    private final CsvService csvService;

    public UsageReportCSVService(CsvService csvService) {
        this.csvService = csvService;
    }

    /**
     * Returns a new array on each call, so callers may change it freely. Its order must match the
     * order in which getData adds values, because rows are matched to headers by position only.
     */
    public final String[] getHeaders() {
        return new String[]{
            "Workspace",
            "User",
            "Last Seen",
            "Sign Ins",
            "Files Uploaded",
            "Docs Compared",
            "Excel Compared",
            "Simple Shred",
            "Category Shred",
            "Acronym Report",
            "Annotated Docs Generated",
            "Dictionary Search Exports",
            "Discovery Exports",
            "Readability PDF Generated",
            "Readability Excel Generated",
            "Snapshots Created"
        };
    }

    /**
     * Appends to the caller's list instead of returning a new one, so a header added earlier stays
     * on top. Each getter result is added to a String list, so every field here is already text.
     */
    public void getData(List<String[]> lines, List<UserUsage> users) {
        for (UserUsage userUsage : users) {
            ArrayList<String> line = new ArrayList<>();
            line.add(userUsage.getWorkspaceName());
            line.add(userUsage.getUserName());
            // A user with no lastSeen value gets "Never" instead of an empty cell; the other
            // fields get no such substitution.
            line.add(userUsage.getLastSeen() == null ? "Never" : userUsage.getLastSeen());
            line.add(userUsage.getSignIns());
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
            // Passing a zero-length array lets toArray allocate a String[] of the right size,
            // which is 16 entries here.
            lines.add(line.toArray(new String[0]));
        }
    }

    public void generateCsvReport(UserUsageStatsResponse userUsageStats, HttpServletRequest request, HttpServletResponse response) throws CSVReportException, IOException {
        List<String[]> lines = new ArrayList<>();
        lines.add(getHeaders());
        getData(lines, userUsageStats.getUsers());
        csvService.downloadCsv(CSVUtils.formatToCSV(lines), "UsageReport", request, response);
    }

}
