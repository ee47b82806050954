/*
 * Connects the controller to data and formatting: it fetches usage for every workspace within the
 * given time window, then passes that list to the CSV exporter and returns the resulting text.
 */
package com.calvitra.usagedashboard.workspace;

import com.calvitra.usagedashboard.workspace.users.UsageService;
import com.calvitra.usermanagement.UserUsage;

import java.io.IOException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@SuppressWarnings("WeakerAccess")
public class WorkspaceUsageService {
    private final UsageService usageService;
    private final WorkspaceUsageCSVExporter workspaceUsageCSVExporter;

    @Autowired
    public WorkspaceUsageService(final UsageService usageService,
                                 final WorkspaceUsageCSVExporter workspaceUsageCSVExporter) {
        this.usageService = usageService;
        this.workspaceUsageCSVExporter = workspaceUsageCSVExporter;
    }

    /**
     * Uses the one-argument UsageService overload, so rows are requested in descending order with
     * no sort column chosen.
     */
    public String createReport(final DateFilter filter) throws IOException {
        final List<UserUsage> userList = usageService.getUsageForAllWorkspaces(filter);
        return workspaceUsageCSVExporter.createReport(userList);
    }

}
