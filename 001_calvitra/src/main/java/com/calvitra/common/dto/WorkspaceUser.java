/*
 * Builds a flat, JSON-ready view of one user in two ways: from a joined workspace record, its
 * comma-separated role and workspace-name strings become boolean permission flags and a name list;
 * from a plain user record, only identity fields and last sign-in are copied. Both factories use
 * the Lombok builder, so any field they skip keeps its Java default: false for flags, null for the
 * list and date.
 */
package com.calvitra.common.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calvitra.documentstore.db.tables.records.UsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;
import com.calvitra.enums.Roles.SystemRoles;
import com.calvitra.enums.Roles.UserRoles;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.time.LocalDate;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class WorkspaceUser {

    private String username;

    private String firstName;

    private String lastName;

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
    
    private boolean systemAdmin;

    private List<String> workspaces;

    /**
     * Serialized as a string of two-digit day, abbreviated month name and four-digit year,
     * separated by slashes.
     */
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="dd/MMM/yyyy")
    private LocalDate lastActive;

    /**
     * Neither factory below sets this, so it stays false unless a caller sets it afterwards.
     */
    private boolean userLoggedIn;

    /**
     * Replaces null role and workspace-name columns with empty strings on the passed record
     * itself, so the caller's record is changed as a side effect.
     */
    public static WorkspaceUser from(WorkspaceInfoRecord workspaceInfoRecord) {
        // Make sure we have a zero length string for the comma separated list even if null.
        if (workspaceInfoRecord.getUserRoles() == null) {
            workspaceInfoRecord.setUserRoles("");
        }
        if (workspaceInfoRecord.getSystemRoles() == null) {
            workspaceInfoRecord.setSystemRoles("");
        }
        if (workspaceInfoRecord.getUserWorkspaceNames() == null) {
            workspaceInfoRecord.setUserWorkspaceNames("");
        }

        // The limit of -1 keeps empty pieces: "" yields one empty element rather than an empty
        // list, and "A,,B" yields A, an empty string and B, so a null workspace-name column ends
        // up as a one-element list holding an empty string.
        List<String> userRoleList = Arrays.asList(workspaceInfoRecord.getUserRoles().split(",", -1));
        List<String> systemRoleList = Arrays.asList(workspaceInfoRecord.getSystemRoles().split(",", -1));

        // Each flag is true only if some piece equals the role name exactly, so a space after a
        // comma or a different letter case leaves it false; systemAdmin alone is read from the
        // system-role list.
        return WorkspaceUser.builder()
                .username(workspaceInfoRecord.getUserName())
                .firstName(workspaceInfoRecord.getFirstName())
                .lastName(workspaceInfoRecord.getLastName())
                .licensed(userRoleList.contains(UserRoles.USER.getRoleName()))
                .userAdmin(userRoleList.contains(UserRoles.USER_ADMIN.getRoleName()))
                .readabilitySettingsAdmin(userRoleList.contains(UserRoles.READABILITY_SETTINGS.getRoleName()))
                .acronymSettingsAdmin(userRoleList.contains(UserRoles.ACRONYM_SETTINGS.getRoleName()))
                .discoverySettingsAdmin(userRoleList.contains(UserRoles.DISCOVERY_SETTINGS.getRoleName()))
                .excelOutputsAdmin(userRoleList.contains(UserRoles.EXCEL_OUTPUTS.getRoleName()))
                .dictAdmin(userRoleList.contains(UserRoles.DICTIONARY.getRoleName()))
                .proposalStagesAdmin(userRoleList.contains(UserRoles.PROPOSAL_STAGES.getRoleName()))
                .docStyleTemplatesAdmin(userRoleList.contains(UserRoles.DOC_STYLE_TEMPLATES.getRoleName()))
                .editCurrenciesAdmin(userRoleList.contains(UserRoles.EDIT_CURRENCIES.getRoleName()))
                .systemAdmin(systemRoleList.contains(SystemRoles.SYSTEM_ADMIN.getRoleName()))
                .workspaces(Arrays.asList(workspaceInfoRecord.getUserWorkspaceNames().split(",", -1)))
                .lastActive(workspaceInfoRecord.getLastActive())
                .build();
    }

    /**
     * Fills only identity fields and the web last sign-in, so every permission flag stays false
     * and workspaces stays null.
     */
    public static WorkspaceUser from(UsersRecord usersRecord) {
        return WorkspaceUser.builder()
                .username(usersRecord.getUserName())
                .firstName(usersRecord.getFirstName())
                .lastName(usersRecord.getLastName())
                .lastActive(usersRecord.getWebLastSignIn())
                .build();
    }
}
