/*
 * Carries the request body for creating a user and maps it to a User whose roles come from boolean
 * flags. toUser copies the name and password fields through setters. It then adds one
 * Roles.UserRoles entry for each true flag, checked in a fixed order. Unlike
 * CreateCloudUserRequest, password has no constraint here and may reach the User as null.
 */
package com.calvitra.systemadmin.dto;

import com.calvitra.enums.Roles;
import com.calvitra.usermanagement.User;

import jakarta.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CreateUserRequest {
    @NotEmpty(message = "The username cannot be empty")
    private String userName;
    @NotEmpty(message = "The firstname cannot be empty")
    private String firstName;
    @NotEmpty(message = "The lastname cannot be empty")
    private String lastName;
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
    private boolean archiveStatusesAdmin;

    /**
     * Example: with licensed and userAdmin true and every other flag false, this method adds only
     * USER and USER_ADMIN; with all flags false it adds no role at all.
     */
    public User toUser() {
        User user = new User();
        user.setUserName(userName);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setPassword(password);
        // The licensed flag is expressed as the USER role rather than as a separate field on User.
        if (licensed) {
            user.addRole(Roles.UserRoles.USER);
        }
        if (dictionariesAdmin) {
            user.addRole(Roles.UserRoles.DICTIONARY);
        }
        if (readabilitySettingsAdmin) {
            user.addRole(Roles.UserRoles.READABILITY_SETTINGS);
        }
        if (acronymSettingsAdmin) {
            user.addRole(Roles.UserRoles.ACRONYM_SETTINGS);
        }
        if (discoverySettingsAdmin) {
            user.addRole(Roles.UserRoles.DISCOVERY_SETTINGS);
        }
        if (excelOutputsAdmin) {
            user.addRole(Roles.UserRoles.EXCEL_OUTPUTS);
        }
        if (userAdmin) {
            user.addRole(Roles.UserRoles.USER_ADMIN);
        }
        if (proposalStagesAdmin) {
            user.addRole(Roles.UserRoles.PROPOSAL_STAGES);
        }
        if (docStyleTemplatesAdmin) {
            user.addRole(Roles.UserRoles.DOC_STYLE_TEMPLATES);
        }
        if (editCurrenciesAdmin) {
            user.addRole(Roles.UserRoles.EDIT_CURRENCIES);
        }
        if (archiveStatusesAdmin) {
            user.addRole(Roles.UserRoles.ARCHIVE_STATUSES);
        }
        return user;
    }
}
