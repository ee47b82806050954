/*
 * Fetches per-user usage rows from the repository by packing a workspace, time window, sort
 * settings and the anonymize property into query parameters. The anonymize flag is read from the
 * workspace properties service on every call rather than kept in a field.
 */
package com.calvitra.usagedashboard.workspace.users;

import com.calvitra.common.enums.SortDirection;
import com.calvitra.service.WorkspacePropertiesService;
import com.calvitra.usagedashboard.UsageRepository;
import com.calvitra.usagedashboard.workspace.Column;
import com.calvitra.usagedashboard.workspace.DateFilter;
import com.calvitra.usermanagement.UserUsage;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class UsageService {
    private final WorkspacePropertiesService workspacePropertiesService;
    private final UsageRepository usageRepository;

    public UsageService(final WorkspacePropertiesService workspacePropertiesService,
                        final UsageRepository usageRepository) {
        this.workspacePropertiesService = workspacePropertiesService;
        this.usageRepository = usageRepository;
    }

    /**
     * Shortcut for the all-workspaces report: descending order and a null sort column.
     */
    public List<UserUsage> getUsageForAllWorkspaces(final DateFilter filter) {
        return getUsageForAllWorkspaces(filter, SortDirection.DESC, null);
    }

    public List<UserUsage> getUsageForAllWorkspaces(final DateFilter filter,
                                                final SortDirection order, final Column sort) {
        // Leaves workspaceId at the builder default of -1 and names the WORKSPACE_NAME and
        // FILES_UPLOADED columns, which the per-workspace query below does not add; a null filter
        // or order passed in replaces the builder defaults with null.
        final UserUsageQueryParameters userUsageQueryParameters = UserUsageQueryParameters.getBuilder()
                .addColumn(Column.WORKSPACE_NAME)
                .addColumn(Column.FILES_UPLOADED)
                .withFilter(filter)
                .withOrder(order)
                .withSort(sort)
                .withAnonymize(this.workspacePropertiesService.getAnonymizeUsersProperty())
                .build();
        return this.usageRepository.getWorkspaceUsers(userUsageQueryParameters);
    }

    public List<UserUsage> getUsageForWorkspace(final int workspaceId, final DateFilter filter,
                                                final SortDirection order, final Column sort) {
        // Sets the workspace ID and leaves the column list null, since no column is added; as
        // above, null arguments override the builder's defaults.
        final UserUsageQueryParameters userUsageQueryParameters = UserUsageQueryParameters.getBuilder()
                .withWorkspaceId(workspaceId)
                .withFilter(filter)
                .withOrder(order)
                .withSort(sort)
                .withAnonymize(this.workspacePropertiesService.getAnonymizeUsersProperty())
                .build();
        return this.usageRepository.getWorkspaceUsers(userUsageQueryParameters);
    }
}
