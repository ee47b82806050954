/*
 * Builds the REST payload that lists users together with license figures. The main constructor
 * merges two sources into one list: workspace info rows, converted one by one, followed by users
 * with no workspace, whose role lists decide the system-admin flag. The single-argument
 * constructor gives an empty list and zero licensed users.
 */
package com.calvitra.systemadmin.dto;

import com.calvitra.common.dto.WorkspaceUser;
import com.calvitra.documentstore.db.tables.records.UsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;
import com.calvitra.dto.response.RestResponse;
import com.calvitra.enums.Roles.SystemRoles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
public class UsersResponse implements RestResponse {
    @Getter
    @Setter
    private int licenseCount;

    @Getter
    @Setter
    private int licensedUsers;

    @Getter
    @Setter
    private List<WorkspaceUser> users;

    public UsersResponse(int licenseCount,
                         int licensedUsers,
                         List<WorkspaceInfoRecord> workspaceInfoRecords,
                         Map<UsersRecord, List<SystemRoles>> usersRecords) {
        this.licenseCount = licenseCount;
        this.licensedUsers = licensedUsers;
        List<WorkspaceUser> workspaceUsers = new ArrayList<>();
        // Workspace-based entries come first and keep the order of the input list; no admin flag
        // is set on them here.
        for (WorkspaceInfoRecord workspaceInfoRecord : workspaceInfoRecords) {
            WorkspaceUser workspaceUser = WorkspaceUser.from(workspaceInfoRecord);
            workspaceUsers.add(workspaceUser);
        }
        for (Map.Entry<UsersRecord, List<SystemRoles>> userEntry : usersRecords.entrySet()) {
            WorkspaceUser workspaceUser = WorkspaceUser.from(userEntry.getKey());
            // Any SYSTEM_ADMIN entry sets the flag. Roles [SYSTEM_ADMIN, X] give true, an empty
            // list leaves it false, and a null entry compares unequal.
            for (final SystemRoles systemRoles : userEntry.getValue()) {
                if(SystemRoles.SYSTEM_ADMIN.equals(systemRoles)){
                    workspaceUser.setSystemAdmin(true);
                }
            }
            workspaceUsers.add(workspaceUser);
        }
        this.setUsers(workspaceUsers);
    }

    public UsersResponse(int licenseCount) {
        this.licenseCount = licenseCount;
        licensedUsers = 0;
        users = new ArrayList<>();
    }
}
