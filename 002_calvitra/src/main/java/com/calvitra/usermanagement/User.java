/*
 * Holds one account's identity, workspace, password, preferences and sign-in times, and keeps its
 * permissions as a list of UserRoles values instead of separate flags. The longest constructor
 * turns each true boolean permission into one role entry, and the two shorter constructors call it
 * with their missing flags set to false. Each isLicensed or is...Admin query checks whether the
 * matching role is in the list. Roles changed later through addRole and removeRole show up in
 * those queries straight away.
 */
package com.calvitra.usermanagement;

import com.calvitra.enums.Roles.UserRoles;

import java.util.ArrayList;

import org.json.JSONObject;

public class User {
    private String firstName, lastName, userName;
    private int workspaceId;
    private String password;
    /**
     * Every constructor creates this list, so the role queries never meet null; it can hold the
     * same role twice because addRole does no duplicate check.
     */
    private ArrayList<UserRoles> roleList;
    private JSONObject preferences;
    /**
     * Stays 0 until setLastSignInTime is called, while workspaceUpdateTime, a Long, stays null
     * until it is set.
     */
    private long lastSignInTime = 0;

    private Long workspaceUpdateTime;

    public Long getWorkspaceUpdateTime() {
        return this.workspaceUpdateTime;
    }

    public void setWorkspaceUpdateTime(Long workspaceUpdateTime) {
        this.workspaceUpdateTime = workspaceUpdateTime;
    }


    public User() {
        this.roleList = new ArrayList<>();
    }

    /**
     * Takes userName first and then firstName and lastName, so callers must keep that order; each
     * true flag appends one role, e.g. admin=true and licensed=true give [USER_ADMIN, USER],
     * making both isAdmin and isLicensed return true.
     */
    public User(String userName, String firstName, String lastName, boolean licensed, boolean admin,
                boolean dictionariesAdmin, boolean readabilitySettings, boolean acronymSettings, boolean discoverySettings,
                boolean excelOutputs, boolean proposalStages, boolean docStyleTemplates, boolean editCurrencies,
                boolean archiveStatuses, int workspaceId, String password) {

        // Has to run before the addRole calls below, which append to this list.
        this.roleList = new ArrayList<>();

        setFirstName(firstName);
        setLastName(lastName);
        setUserName(userName);
        setWorkspaceId(workspaceId);
        setPassword(password);

        if(admin) {
            addRole(UserRoles.USER_ADMIN);
        }
        if(licensed) {
            addRole(UserRoles.USER);
        }
        if(readabilitySettings) {
            addRole(UserRoles.READABILITY_SETTINGS);
        }
        if(acronymSettings) {
            addRole(UserRoles.ACRONYM_SETTINGS);
        }
        if(discoverySettings) {
            addRole(UserRoles.DISCOVERY_SETTINGS);
        }
        if(excelOutputs) {
            addRole(UserRoles.EXCEL_OUTPUTS);
        }
        if (editCurrencies) {
            addRole(UserRoles.EDIT_CURRENCIES);
        }
        if(dictionariesAdmin) {
            addRole(UserRoles.DICTIONARY);
        }
        if(proposalStages) {
            addRole(UserRoles.PROPOSAL_STAGES);
        }
        if (docStyleTemplates) {
            addRole(UserRoles.DOC_STYLE_TEMPLATES);
        }
        if (archiveStatuses) {
            addRole(UserRoles.ARCHIVE_STATUSES);
        }
    }

    /**
     * Passes false for both editCurrencies and archiveStatuses, so a user built this way starts
     * without EDIT_CURRENCIES or ARCHIVE_STATUSES.
     */
    public User(String userName, String firstName, String lastName, boolean licensed, boolean admin,
                boolean dictionariesAdmin, boolean readabilitySettings, boolean acronymSettings, boolean discoverySettings,
                boolean excelOutputs, boolean proposalStages, boolean docStyleTemplates, int workspaceId, String password) {
        this(userName, firstName, lastName, licensed, admin, dictionariesAdmin, readabilitySettings,
                acronymSettings, discoverySettings, excelOutputs, proposalStages, docStyleTemplates, false, false, workspaceId, password);
    }

    /**
     * Same as the full constructor, with archiveStatuses fixed to false.
     */
    public User(String userName, String firstName, String lastName, boolean licensed, boolean admin,
                boolean dictionariesAdmin, boolean readabilitySettings, boolean acronymSettings, boolean discoverySettings,
                boolean excelOutputs, boolean proposalStages, boolean docStyleTemplates, boolean editCurrencies,
                int workspaceId, String password) {
        this(userName, firstName, lastName, licensed, admin, dictionariesAdmin, readabilitySettings,
                acronymSettings, discoverySettings, excelOutputs, proposalStages, docStyleTemplates, editCurrencies, false, workspaceId, password);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Licensing is not stored separately: a user counts as licensed exactly while the USER role is
     * present, so removeRole(UserRoles.USER) also unlicenses them.
     */
    public boolean isLicensed() {
        return roleList.contains(UserRoles.USER);
    }

    public void setWorkspaceId(int workspaceId) {
        this.workspaceId = workspaceId;
    }

    public int getWorkspaceId() {
        return workspaceId;
    }

    /**
     * Appends even if the role is already there, e.g. adding USER twice stores two entries; the
     * queries still return true while either entry remains.
     */
    public void addRole(UserRoles role) {
        this.roleList.add(role);
    }

    /**
     * Removes every copy of the role, not just the first, so one call undoes any number of earlier
     * addRole calls; removing a role that is absent changes nothing.
     */
    public void removeRole(UserRoles role) {
        this.roleList.removeIf(r -> r.equals(role));
    }

    public boolean isAdmin() {
        return roleList.contains(UserRoles.USER_ADMIN);
    }

    public boolean isReadabilitySettingsAdmin() {
        return roleList.contains(UserRoles.READABILITY_SETTINGS);
    }

    public boolean isAcronymSettingsAdmin() {
        return roleList.contains(UserRoles.ACRONYM_SETTINGS);
    }

    public boolean isDiscoverySettingsAdmin() {
        return roleList.contains(UserRoles.DISCOVERY_SETTINGS);
    }

    public boolean isExcelOutputsAdmin() {
        return roleList.contains(UserRoles.EXCEL_OUTPUTS);
    }

    public boolean isDictionaryAdmin() {
        return roleList.contains(UserRoles.DICTIONARY);
    }

    public boolean isProposalStagesAdmin() {
        return roleList.contains(UserRoles.PROPOSAL_STAGES);
    }

    public boolean isDocStyleTemplatesAdmin() {
        return roleList.contains(UserRoles.DOC_STYLE_TEMPLATES);
    }

    public boolean isEditCurrenciesAdmin() {
        return roleList.contains(UserRoles.EDIT_CURRENCIES);
    }

    public boolean isArchiveStatusesAdmin() {
        return roleList.contains(UserRoles.ARCHIVE_STATUSES);
    }

    public long getLastSignInTime() {
        return this.lastSignInTime;
    }

    public void setLastSignInTime(long lastSignInTime) {
        this.lastSignInTime = lastSignInTime;
    }

    /**
     * Returns the stored object itself, which is null until setPreferences is called, so changes
     * made to it are seen by this user.
     */
    public JSONObject getPreferences() {
        return this.preferences;
    }

    public void setPreferences(JSONObject preferences) {
        this.preferences = preferences;
    }
}
