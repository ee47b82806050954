/*
 * Top-level reply holding licence totals, the user-anonymizing flag, password expiry, a banner
 * message and the list of workspaces with their users.
 */
package com.calvitra.common.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class WorkspacesResponse {

    @Getter
    @Setter
    private int licenseCount;
    
    @Getter
    @Setter
    private int totalLicensedUsers;

    @Getter
    @Setter
    private boolean anonymizeUsers;

    @Getter
    @Setter
    private int passwordExpiry;

    @Getter
    @Setter
    private List<WorkspaceWithUsers> workspaces;
    
    @Getter
    @Setter
    private String bannerMessage;


    public WorkspacesResponse() {
        this.workspaces = new ArrayList<WorkspaceWithUsers>();
    }
    
    /**
     * Only licenseCount and anonymizeUsers are set here; the total and expiry start at 0,
     * bannerMessage at null, and workspaces as an empty list to append to.
     */
    public WorkspacesResponse(int licenseCount, boolean anonymizeUsers) {
        this.licenseCount = licenseCount;
        this.anonymizeUsers = anonymizeUsers;
        this.workspaces = new ArrayList<WorkspaceWithUsers>();
    }
}
