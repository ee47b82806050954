/*
 * Plain user record holding identity, workspace id, password, preferences, last sign-in time and a
 * list of workspace roles. Every permission, including being licensed, is stored only as the
 * presence of a Roles.UserRoles value in roleList. The is...Admin and isLicensed getters test that
 * list, and the long constructor turns one boolean per role into an addRole call.
 */
package com.calvitra.usermanagement;

import com.calvitra.enums.Roles;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONObject;

public class User {
    private String firstName;
    private String lastName;
    private String userName;
    private int workspaceId;
    private String password;
    /**
     * May hold duplicates, since addRole does not check; each membership test still returns true
     * once any copy is present.
     */
    private ArrayList<Roles.UserRoles> roleList;
    private JSONObject preferences;
    

    /**
     * Stays 0 until setLastSignInTime is called, so 0 means no sign-in time has been recorded on
     * this object.
     */
    private long lastSignInTime = 0;

    /**
     * Boxed Long with Lombok accessors, so it is null until set, unlike lastSignInTime.
     */
    @Getter
    @Setter
    private Long workspaceUpdateTime;

    /**
     * roleList is created here so addRole and every role check work on a new empty user without a
     * null check.
     */
    public User() {
        roleList = new ArrayList<>();
    }

    /**
     * Argument order differs from the getters: the dictionary flag comes before the readability
     * flag. For example, passing isLicensed true and every other flag false gives roleList [USER],
     * so isLicensed() is true and isAdmin() is false.
     */
    public User(String userName, String firstName, String lastName, boolean isLicensed, boolean isUserAdmin,
                boolean isDictionaryAdmin, boolean isReadabilitySettingsAdmin, boolean isAcronymSettingsAdmin,
                boolean isDiscoverySettingsAdmin, boolean isExcelOutputsAdmin, boolean isProposalStagesAdmin,
                boolean isDocStyleTemplatesAdmin, boolean isEditCurrencyAdmin, int workspaceId, String password) {
        roleList = new ArrayList<>();

        this.setFirstName(firstName);
        this.setLastName(lastName);
        this.setUserName(userName);
        this.setWorkspaceId(workspaceId);
        this.setPassword(password);

        if (isUserAdmin) {
            this.addRole(Roles.UserRoles.USER_ADMIN);
        }
        if (isLicensed) {
            this.addRole(Roles.UserRoles.USER);
        }
        if (isReadabilitySettingsAdmin) {
            this.addRole(Roles.UserRoles.READABILITY_SETTINGS);
        }
        if (isAcronymSettingsAdmin) {
            this.addRole(Roles.UserRoles.ACRONYM_SETTINGS);
        }
        if (isDiscoverySettingsAdmin) {
            this.addRole(Roles.UserRoles.DISCOVERY_SETTINGS);
        }
        if (isExcelOutputsAdmin) {
            this.addRole(Roles.UserRoles.EXCEL_OUTPUTS);
        }
        if (isEditCurrencyAdmin) {
            this.addRole(Roles.UserRoles.EDIT_CURRENCIES);
        }
        if (isDictionaryAdmin) {
            this.addRole(Roles.UserRoles.DICTIONARY);
        }
        if (isProposalStagesAdmin) {
            this.addRole(Roles.UserRoles.PROPOSAL_STAGES);
        }
        if (isDocStyleTemplatesAdmin) {
            this.addRole(Roles.UserRoles.DOC_STYLE_TEMPLATES);
        }
    }

    /**
     * Delegates with isEditCurrencyAdmin set to false, so users built this way never receive
     * EDIT_CURRENCIES.
     */
    public User(String userName, String firstName, String lastName, boolean isLicensed, boolean isUserAdmin,
                      boolean isDictionaryAdmin, boolean isReadabilitySettingsAdmin, boolean isAcronymSettingsAdmin,
                      boolean isDiscoverySettingsAdmin, boolean isExcelOutputsAdmin, boolean isProposalStagesAdmin,
                      boolean isDocStyleTemplatesAdmin, int workspaceId, String password) {
        this(userName,
                firstName,
                lastName,
                isLicensed,
                isUserAdmin,
                isDictionaryAdmin,
                isReadabilitySettingsAdmin,
                isAcronymSettingsAdmin,
                isDiscoverySettingsAdmin,
                isExcelOutputsAdmin,
                isProposalStagesAdmin,
                isDocStyleTemplatesAdmin,
                false,
                workspaceId,
                password);

    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }

    /**
     * Licensing is the USER role, so removeRole(USER) also makes the user unlicensed.
     */
    public boolean isLicensed() {
        return roleList.contains(Roles.UserRoles.USER);
    }

    public void setWorkspaceId(int workspaceId) {
        this.workspaceId = workspaceId;
    }

    public int getWorkspaceId() {
        return this.workspaceId;
    }

    /**
     * Adding a role the user already has appends a second copy.
     */
    public void addRole(Roles.UserRoles role) {
        this.roleList.add(role);
    }

    /**
     * removeIf drops every copy, so one call fully revokes a role even after repeated addRole
     * calls.
     */
    public void removeRole(Roles.UserRoles role) {
        this.roleList.removeIf(r -> r.equals(role));
    }

    /**
     * True only for USER_ADMIN; the settings-area roles checked below do not count.
     */
    public boolean isAdmin() {
        return roleList.contains(Roles.UserRoles.USER_ADMIN);
    }

    public boolean isReadabilitySettingsAdmin() {
        return roleList.contains(Roles.UserRoles.READABILITY_SETTINGS);
    }

    public boolean isAcronymSettingsAdmin() {
        return roleList.contains(Roles.UserRoles.ACRONYM_SETTINGS);
    }

    public boolean isDiscoverySettingsAdmin() {
        return roleList.contains(Roles.UserRoles.DISCOVERY_SETTINGS);
    }

    public boolean isExcelOutputsAdmin() {
        return roleList.contains(Roles.UserRoles.EXCEL_OUTPUTS);
    }

    public boolean isDictionaryAdmin() {
        return roleList.contains(Roles.UserRoles.DICTIONARY);
    }

    public boolean isProposalStagesAdmin() {
        return roleList.contains(Roles.UserRoles.PROPOSAL_STAGES);
    }

    public boolean isDocStyleTemplatesAdmin() {
        return roleList.contains(Roles.UserRoles.DOC_STYLE_TEMPLATES);
    }

    public boolean isEditCurrenciesAdmin() {
        return roleList.contains(Roles.UserRoles.EDIT_CURRENCIES);
    }

    public long getLastSignInTime() {
        return lastSignInTime;
    }

    public void setLastSignInTime(long time) {
        this.lastSignInTime = time;
    }

	  /**
	   * Null until set; the stored JSONObject itself is returned, so changes the caller makes to
	   * it show up in this user.
	   */
	  public JSONObject getPreferences() {
	    return preferences;
	  }

	  public void setPreferences(JSONObject preferences) {
	    this.preferences = preferences;
	  }
    
}
