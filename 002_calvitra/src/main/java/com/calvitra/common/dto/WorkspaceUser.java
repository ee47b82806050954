/*
 * Builds a flat user view from database records, with one boolean flag per role. The factory that
 * takes a workspace info record parses its comma-joined role and workspace-name strings, and sets
 * each flag by exact membership of a role name. The factory that takes a users record copies only
 * the names and the last sign-in date. Lombok generates the accessors, both constructors and a
 * builder, and Jackson writes lastActive as a formatted string.
 */
package com.calvitra.common.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calvitra.documentstore.db.tables.records.UsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;
import com.calvitra.enums.Roles;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.time.LocalDate;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class WorkspaceUser {
    private String username;
    private String firstName;
    private String lastName;

    /**
     * Licensed means the user role list holds the plain USER role name; the other flags below
     * follow the same rule, each for its own role.
     */
    private boolean licensed;
    private boolean userAdmin;
    private boolean readabilitySettingsAdmin;
    private boolean acronymSettingsAdmin;
    private boolean discoverySettingsAdmin;
    private boolean excelOutputsAdmin;
    private boolean dictAdmin;
    private boolean proposalStagesAdmin;
    private boolean docStyleTemplatesAdmin;
    private boolean editCurrenciesAdmin;
    private boolean archiveStatusesAdmin;
    private boolean systemAdmin;

    private List<String> workspaces;

    /**
     * Serialized as a two-digit day, abbreviated month name and four-digit year, separated by
     * slashes.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd/MMM/yyyy")
    private LocalDate lastActive;

    /**
     * Neither factory sets this flag, so it stays false unless set through the setter or the
     * builder.
     */
    private boolean userLoggedIn;

    public static WorkspaceUser from(WorkspaceInfoRecord workspaceInfoRecord) {
        // These null checks write empty strings back into the caller's record, so the passed
        // record is changed.
        if (workspaceInfoRecord.getUserRoles() == null) workspaceInfoRecord.setUserRoles("");
        if (workspaceInfoRecord.getSystemRoles() == null) workspaceInfoRecord.setSystemRoles("");
        if (workspaceInfoRecord.getUserWorkspaceNames() == null) workspaceInfoRecord.setUserWorkspaceNames("");

        // The -1 limit keeps trailing empty entries, so "A,B," gives [A, B, ""]. Entries are not
        // trimmed, so "A, B" yields " B", which never matches "B".
        List<String> userRoleList = Arrays.asList(workspaceInfoRecord.getUserRoles().split(",", -1));
        List<String> systemRoleList = Arrays.asList(workspaceInfoRecord.getSystemRoles().split(",", -1));

        WorkspaceUser workspaceUser = new WorkspaceUser();

        workspaceUser.setUsername(workspaceInfoRecord.getUserName());
        workspaceUser.setFirstName(workspaceInfoRecord.getFirstName());
        workspaceUser.setLastName(workspaceInfoRecord.getLastName());

        workspaceUser.setLicensed(userRoleList.contains(Roles.UserRoles.USER.getRoleName()));
        workspaceUser.setUserAdmin(userRoleList.contains(Roles.UserRoles.USER_ADMIN.getRoleName()));
        workspaceUser.setReadabilitySettingsAdmin(userRoleList.contains(Roles.UserRoles.READABILITY_SETTINGS.getRoleName()));
        workspaceUser.setAcronymSettingsAdmin(userRoleList.contains(Roles.UserRoles.ACRONYM_SETTINGS.getRoleName()));
        workspaceUser.setDiscoverySettingsAdmin(userRoleList.contains(Roles.UserRoles.DISCOVERY_SETTINGS.getRoleName()));
        workspaceUser.setExcelOutputsAdmin(userRoleList.contains(Roles.UserRoles.EXCEL_OUTPUTS.getRoleName()));
        workspaceUser.setDictAdmin(userRoleList.contains(Roles.UserRoles.DICTIONARY.getRoleName()));
        workspaceUser.setProposalStagesAdmin(userRoleList.contains(Roles.UserRoles.PROPOSAL_STAGES.getRoleName()));
        workspaceUser.setDocStyleTemplatesAdmin(userRoleList.contains(Roles.UserRoles.DOC_STYLE_TEMPLATES.getRoleName()));
        workspaceUser.setEditCurrenciesAdmin(userRoleList.contains(Roles.UserRoles.EDIT_CURRENCIES.getRoleName()));
        workspaceUser.setArchiveStatusesAdmin(userRoleList.contains(Roles.UserRoles.ARCHIVE_STATUSES.getRoleName()));

        // System roles come from a separate string, so a system-admin name in the user roles does
        // not set this flag.
        workspaceUser.setSystemAdmin(systemRoleList.contains(Roles.SystemRoles.SYSTEM_ADMIN.getRoleName()));

        workspaceUser.setWorkspaces(Arrays.asList(workspaceInfoRecord.getUserWorkspaceNames().split(",", -1)));

        workspaceUser.setLastActive(workspaceInfoRecord.getLastActive());

        return workspaceUser;
    }

    /**
     * Every role flag stays false and workspaces stays null, because this record supplies only the
     * names and the web sign-in date.
     */
    public static WorkspaceUser from(UsersRecord usersRecord) {
        WorkspaceUser workspaceUser = new WorkspaceUser();

        workspaceUser.setUsername(usersRecord.getUserName());
        workspaceUser.setFirstName(usersRecord.getFirstName());
        workspaceUser.setLastName(usersRecord.getLastName());

        workspaceUser.setLastActive(usersRecord.getWebLastSignIn());

        return workspaceUser;
    }
}
