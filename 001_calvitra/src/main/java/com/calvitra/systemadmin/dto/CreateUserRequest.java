/*
 * Holds the details of a new user and maps them onto an empty User in toUser: the names and
 * password are copied across, then each true permission flag adds one role. Unlike the cloud
 * request, the password carries no validation rule and no workspace is included.
 */
package com.calvitra.systemadmin.dto;

import com.calvitra.enums.Roles;
import com.calvitra.usermanagement.User;

import jakarta.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

/**
 * Model class for creating a new user.
 */
@Getter
@Setter
public class CreateUserRequest {

    @NotEmpty(message = "The username cannot be empty")
    private String userName;

    @NotEmpty(message = "The firstname cannot be empty")
    private String firstName;

    @NotEmpty(message = "The lastname cannot be empty")
    private String lastName;

    /**
     * No validation rule here, so the password may be null or empty when it is copied into the
     * User.
     */
    private String password;

    private boolean systemAdmin;

    private boolean licensed;

    private boolean dictionariesAdmin;

    private boolean readabilitySettingsAdmin;

    private boolean acronymSettingsAdmin;

    private boolean discoverySettingsAdmin;

    private boolean excelOutputsAdmin;

    private boolean userAdmin;

    private boolean proposalStagesAdmin;

    private boolean docStyleTemplatesAdmin;

    private boolean editCurrenciesAdmin;

    /**
     * Converts the create user request into a corresponding User object
     *
     * @return the User object with the request's details
     */
    public User toUser() {
        User user = new User();
        user.setUserName(this.userName);
        user.setFirstName(this.firstName);
        user.setLastName(this.lastName);
        user.setPassword(this.password);

        // Each flag is checked on its own and adds exactly one role, so several roles can be added
        // and all flags false leaves the user with none; licensed maps to the plain USER role
        // rather than an admin role.
        if (this.licensed) {
            user.addRole(Roles.UserRoles.USER);
        }
        if (this.dictionariesAdmin) {
            user.addRole(Roles.UserRoles.DICTIONARY);
        }
        if (this.readabilitySettingsAdmin) {
            user.addRole(Roles.UserRoles.READABILITY_SETTINGS);
        }
        if (this.acronymSettingsAdmin) {
            user.addRole(Roles.UserRoles.ACRONYM_SETTINGS);
        }
        if (this.discoverySettingsAdmin) {
            user.addRole(Roles.UserRoles.DISCOVERY_SETTINGS);
        }
        if (this.excelOutputsAdmin) {
            user.addRole(Roles.UserRoles.EXCEL_OUTPUTS);
        }
        // userAdmin maps to USER_ADMIN, the one role here that is not named after a settings area.
        if (this.userAdmin) {
            user.addRole(Roles.UserRoles.USER_ADMIN);
        }
        if (this.proposalStagesAdmin) {
            user.addRole(Roles.UserRoles.PROPOSAL_STAGES);
        }
        if (this.docStyleTemplatesAdmin) {
            user.addRole(Roles.UserRoles.DOC_STYLE_TEMPLATES);
        }
        if (this.editCurrenciesAdmin) {
            user.addRole(Roles.UserRoles.EDIT_CURRENCIES);
        }

        return user;
    }
}
