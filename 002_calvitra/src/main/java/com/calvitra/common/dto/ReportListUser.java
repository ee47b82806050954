/*
 * Turns a user's database record into one row of a user report for CSV export. The first
 * constructor reads a workspace membership record, whose role strings set the per-workspace flags.
 * The second reads a bare user record plus a list of system roles, so only the system-admin flag
 * can be true. toCsvRow then flattens the fields into strings, blanking every workspace column
 * when no workspace name is set.
 */
package com.calvitra.common.dto;

import com.calvitra.documentstore.db.tables.records.UsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;
import com.calvitra.enums.Roles;
import com.calvitra.enums.Roles.SystemRoles;
import com.calvitra.enums.Roles.UserRoles;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class ReportListUser {
    private final String username;
    private final String workspaceName;
    private final String firstName;
    private final String lastName;
    private final LocalDate lastActive;
    private final boolean licensed;
    private final boolean dictionaryAdmin;
    private boolean readabilitySettingsAdmin;
    private boolean acronymSettingsAdmin;
    private boolean discoverySettingsAdmin;
    private boolean excelOutputsAdmin;
    private boolean proposalStagesAdmin;
    private boolean docStyleTemplatesAdmin;
    private boolean editCurrenciesAdmin;
    private boolean archiveStatusesAdmin;
    private final boolean userAdmin;
    private final boolean systemAdmin;

    /**
     * Builds the row for one user within one workspace, taking names and last-active date straight
     * from the record.
     */
    public ReportListUser(WorkspaceInfoRecord workspaceInfoRecord) {
        // Null role columns become empty strings so the contains checks below yield false instead
        // of throwing.
        String userRoles = (workspaceInfoRecord.getUserRoles() != null) ? workspaceInfoRecord.getUserRoles() : "";
        String systemRoles = (workspaceInfoRecord.getSystemRoles() != null) ? workspaceInfoRecord.getSystemRoles() : "";

        this.username = workspaceInfoRecord.getUserName();
        this.workspaceName = workspaceInfoRecord.getWorkspaceName();
        this.firstName = workspaceInfoRecord.getFirstName();
        this.lastName = workspaceInfoRecord.getLastName();
        this.lastActive = workspaceInfoRecord.getLastActive();
        // Each flag is a substring test of the role name's toString against the raw stored role
        // text; the text is not split into separate roles first.
        this.licensed = userRoles.contains(UserRoles.USER.toString());
        this.dictionaryAdmin = userRoles.contains(UserRoles.DICTIONARY.toString());
        this.readabilitySettingsAdmin = userRoles.contains(UserRoles.READABILITY_SETTINGS.toString());
        this.acronymSettingsAdmin = userRoles.contains(UserRoles.ACRONYM_SETTINGS.toString());
        this.discoverySettingsAdmin = userRoles.contains(UserRoles.DISCOVERY_SETTINGS.toString());
        this.excelOutputsAdmin = userRoles.contains(UserRoles.EXCEL_OUTPUTS.toString());
        this.proposalStagesAdmin = userRoles.contains(UserRoles.PROPOSAL_STAGES.toString());
        this.docStyleTemplatesAdmin = userRoles.contains(UserRoles.DOC_STYLE_TEMPLATES.toString());
        this.editCurrenciesAdmin = userRoles.contains(UserRoles.EDIT_CURRENCIES.toString());
        this.archiveStatusesAdmin = userRoles.contains(UserRoles.ARCHIVE_STATUSES.toString());
        this.userAdmin = userRoles.contains(UserRoles.USER_ADMIN.toString());
        this.systemAdmin = systemRoles.contains(SystemRoles.SYSTEM_ADMIN.toString());
    }

    /**
     * Builds the row for a user outside any workspace; the null workspaceName set here is what
     * toCsvRow later uses to blank the workspace columns.
     */
    public ReportListUser(UsersRecord usersRecord, List<Roles.SystemRoles> systemRoles) {
        this.username = usersRecord.getUserName();
        this.workspaceName = null;
        this.firstName = usersRecord.getFirstName();
        this.lastName = usersRecord.getLastName();
        // Last active comes from the web sign-in time here, not from a workspace activity date.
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
        this.archiveStatusesAdmin = false;
        this.userAdmin = false;
        // Unlike the first constructor, this is an exact enum membership check on the supplied
        // list.
        this.systemAdmin = systemRoles.contains(SystemRoles.SYSTEM_ADMIN);
    }

    public String getUsername() {
        return this.username;
    }

    // The workspace columns stay blank for users without a workspace rather than exporting
    // "null"; the system admin column is always populated.
    public String[] toCsvRow() {
        // A null workspace name is the only signal that this row came from the second constructor.
        boolean inWorkspace = this.workspaceName != null;
        // Sixteen columns: username, workspace, first name, last name, last active, ten workspace
        // flags, then the system-admin flag.
        return new String[]{
                this.username,
                (inWorkspace) ? this.workspaceName : "",
                this.firstName,
                this.lastName,
                (this.lastActive == null) ? "Never" : this.lastActive.format(LAST_ACTIVE_FORMAT),
                workspaceFlag(inWorkspace, this.licensed),
                workspaceFlag(inWorkspace, this.dictionaryAdmin),
                workspaceFlag(inWorkspace, this.readabilitySettingsAdmin),
                workspaceFlag(inWorkspace, this.acronymSettingsAdmin),
                workspaceFlag(inWorkspace, this.discoverySettingsAdmin),
                workspaceFlag(inWorkspace, this.excelOutputsAdmin),
                workspaceFlag(inWorkspace, this.proposalStagesAdmin),
                workspaceFlag(inWorkspace, this.docStyleTemplatesAdmin),
                workspaceFlag(inWorkspace, this.archiveStatusesAdmin),
                workspaceFlag(inWorkspace, this.userAdmin),
                String.valueOf(this.systemAdmin)
        };
    }

    /**
     * Prints day, abbreviated month and four-digit year separated by slashes; the month text
     * follows the JVM default locale because no locale is given.
     */
    private static final DateTimeFormatter LAST_ACTIVE_FORMAT = DateTimeFormatter.ofPattern("dd/MMM/yyyy");

    /**
     * Example: workspaceFlag(true, false) gives "false", while workspaceFlag(false, true) gives ""
     * because the user has no workspace.
     */
    private static String workspaceFlag(boolean inWorkspace, boolean flag) {
        return inWorkspace ? String.valueOf(flag) : "";
    }
}
