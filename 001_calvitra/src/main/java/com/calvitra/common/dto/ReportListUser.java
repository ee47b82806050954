/*
 * Builds one report row per user, either from a workspace membership record or from a plain user
 * record. In the first case the stored role strings set the workspace role flags and the
 * system-admin flag. In the second case there is no workspace and only the system-admin flag comes
 * from the passed list. toString renders the row as comma-separated text ending in CRLF, with the
 * workspace-specific columns left blank for rows that have no workspace.
 */
package com.calvitra.common.dto;

import com.calvitra.documentstore.db.tables.records.UsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;
import com.calvitra.enums.Roles.SystemRoles;
import com.calvitra.enums.Roles.UserRoles;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class ReportListUser  {
    private final String username;
    private final String workspaceName;
    private final String firstName;
    private final String lastName;
    private final LocalDate lastActive;
    private final boolean licensed;
    private final boolean dictionaryAdmin;
    /**
     * These flags are not final, unlike the other fields, but nothing in this class changes them
     * after construction.
     */
    private boolean readabilitySettingsAdmin;
    private boolean acronymSettingsAdmin;
    private boolean discoverySettingsAdmin;
    private boolean excelOutputsAdmin;
    private boolean proposalStagesAdmin;
    private boolean docStyleTemplatesAdmin;
    private boolean editCurrenciesAdmin;
    private final boolean userAdmin;
    private final boolean systemAdmin;

    public ReportListUser(WorkspaceInfoRecord workspaceInfoRecord) {
        // Null role columns become empty strings, so the contains checks below give false instead
        // of throwing.
        final String userRoles = workspaceInfoRecord.getUserRoles() != null ? workspaceInfoRecord.getUserRoles() : "";
        final String systemRoles = workspaceInfoRecord.getSystemRoles() != null ? workspaceInfoRecord.getSystemRoles() : "";

        this.username = workspaceInfoRecord.getUserName();
        this.workspaceName = workspaceInfoRecord.getWorkspaceName();
        this.firstName = workspaceInfoRecord.getFirstName();
        this.lastName = workspaceInfoRecord.getLastName();
        this.lastActive = workspaceInfoRecord.getLastActive();
        // Each flag is a plain substring test of the role's toString() against the stored text. No
        // delimiter parsing is done, so a role name that appears inside a longer stored name also
        // matches.
        this.licensed = userRoles.contains(UserRoles.USER.toString());
        this.dictionaryAdmin = userRoles.contains(UserRoles.DICTIONARY.toString());
        this.readabilitySettingsAdmin = userRoles.contains(UserRoles.READABILITY_SETTINGS.toString());
        this.acronymSettingsAdmin = userRoles.contains(UserRoles.ACRONYM_SETTINGS.toString());
        this.discoverySettingsAdmin = userRoles.contains(UserRoles.DISCOVERY_SETTINGS.toString());
        this.excelOutputsAdmin = userRoles.contains(UserRoles.EXCEL_OUTPUTS.toString());
        this.proposalStagesAdmin = userRoles.contains(UserRoles.PROPOSAL_STAGES.toString());
        this.docStyleTemplatesAdmin = userRoles.contains(UserRoles.DOC_STYLE_TEMPLATES.toString());
        this.editCurrenciesAdmin = userRoles.contains(UserRoles.EDIT_CURRENCIES.toString());
        this.userAdmin = userRoles.contains(UserRoles.USER_ADMIN.toString());
        // The system-admin flag is read from the separate system-roles column, not from the user
        // roles.
        this.systemAdmin = systemRoles.contains(SystemRoles.SYSTEM_ADMIN.toString());
    }

    /**
     * Used for users outside any workspace. A null workspaceName is what makes toString blank the
     * role columns. All workspace flags are false, and last active comes from the web sign-in
     * time. systemRoles is checked by enum equality, so it must be non-null.
     */
    public ReportListUser(UsersRecord usersRecord, List<SystemRoles> systemRoles) {
        this.username = usersRecord.getUserName();
        this.workspaceName = null;
        this.firstName = usersRecord.getFirstName();
        this.lastName = usersRecord.getLastName();
        this.lastActive = usersRecord.getWebLastSignIn();
        this.licensed = false;
        this.dictionaryAdmin = false;
        this.readabilitySettingsAdmin = false;
        this.acronymSettingsAdmin = false;
        this.discoverySettingsAdmin = false;
        this.excelOutputsAdmin = false;
        this.proposalStagesAdmin = false;
        this.docStyleTemplatesAdmin = false;
        this.editCurrenciesAdmin = false;
        this.userAdmin = false;
        this.systemAdmin = systemRoles.contains(SystemRoles.SYSTEM_ADMIN);
    }

    /**
     * The username is the only field exposed through a getter. Everything else is reachable only
     * through toString.
     */
    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        // Column order is username, workspace, first name, last name, last active, then the role
        // flags, then system admin.
        final StringBuilder sb = new StringBuilder();
        sb.append(username).append(", ");
        // A null workspace prints as a single space, so the column count stays the same for every
        // row.
        sb.append(workspaceName == null ? " " : workspaceName).append(", ");
        sb.append(firstName).append(", ");
        sb.append(lastName).append(", ");
        // A null date prints as Never. Otherwise the pattern gives a two-digit day, the month
        // abbreviation in the default locale and a four-digit year, separated by slashes.
        sb.append(lastActive == null ? "Never" : lastActive.format(DateTimeFormatter.ofPattern("dd/MMM/yyyy"))).append(", ");
        // For workspace-less rows each role column is a single space rather than false, which
        // tells "not applicable" apart from "not granted".
        sb.append(workspaceName == null ? " " : licensed).append(", ");
        sb.append(workspaceName == null ? " " : dictionaryAdmin).append(", ");
        sb.append(workspaceName == null ? " " : readabilitySettingsAdmin).append(", ");
        sb.append(workspaceName == null ? " " : acronymSettingsAdmin).append(", ");
        sb.append(workspaceName == null ? " " : discoverySettingsAdmin).append(", ");
        sb.append(workspaceName == null ? " " : excelOutputsAdmin).append(", ");
        sb.append(workspaceName == null ? " " : proposalStagesAdmin).append(", ");
        sb.append(workspaceName == null ? " " : docStyleTemplatesAdmin).append(", ");
        sb.append(workspaceName == null ? " " : userAdmin).append(", ");
        // System admin is printed for every row because both constructors set it. The CRLF ending
        // lets rows be concatenated into line-based CSV text.
        sb.append(systemAdmin).append("\r\n");
        return sb.toString();
    }
}
