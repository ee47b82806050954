/*
 * Workspace license summary paired with system-wide license info. The constructor derives the
 * unlicensed count and the remaining reserved licenses from the totals it is given.
 */
package com.calvitra.useradmin.dto;

import com.calvitra.systemadmin.dto.LicenseInfoResponse;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class LicenseInfoWithWorkspaceResponse {
    private LicenseInfoResponse systemWideLicenseInfo;
    private int workspaceId;
    private String workspaceName;
    private int totalUsersInWorkspace;
    private int licensedUsersInWorkspace;
    private int unlicensedUsersInWorkspace;
    private int reservedLicenses;
    private int remainingReservedLicenses;


    public LicenseInfoWithWorkspaceResponse(LicenseInfoResponse systemWideLicenseInfo, int workspaceId, String workspaceName, int totalUsersInWorkspace, int licensedUsersInWorkspace, int reservedLicenses) {
        this.systemWideLicenseInfo = systemWideLicenseInfo;
        this.workspaceId = workspaceId;
        this.workspaceName = workspaceName;
        this.totalUsersInWorkspace = totalUsersInWorkspace;
        this.licensedUsersInWorkspace = licensedUsersInWorkspace;
        // For example, 10 users with 4 licensed gives 6 unlicensed.
        this.unlicensedUsersInWorkspace = totalUsersInWorkspace - licensedUsersInWorkspace;
        // For example, 5 reserved with 3 licensed users leaves 2 remaining.
        this.reservedLicenses = reservedLicenses;
        // -1 means no reservation limit
        this.remainingReservedLicenses = reservedLicenses == -1 ? -1 : reservedLicenses - licensedUsersInWorkspace;
    }
}
