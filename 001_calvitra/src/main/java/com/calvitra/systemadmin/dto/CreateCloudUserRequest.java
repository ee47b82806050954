/*
 * Holds the details of a new cloud user, with Bean Validation rules on the text fields and the
 * workspace, and turns them into a User in toUser by passing every field to a User constructor.
 */
package com.calvitra.systemadmin.dto;

import com.calvitra.usermanagement.User;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * Model class for creating a new cloud user.
 */
@Getter
@Setter
public class CreateCloudUserRequest {

    @NotEmpty(message = "The username cannot be empty")
    private String userName;

    @NotEmpty(message = "The firstname cannot be empty")
    private String firstName;

    @NotEmpty(message = "The lastname cannot be empty")
    private String lastName;

    @NotEmpty(message = "The password cannot be empty")
    private String password;

    @NotNull(message = "The workspace ID cannot be empty")
    private Integer workspaceId;

    /**
     * Each permission flag is a primitive and defaults to false when the request leaves it out, so
     * an omitted flag grants nothing.
     */
    private boolean licensed;

    private boolean admin;

    private boolean dictionaryAdmin;

    private boolean readabilitySettingsAdmin;

    private boolean acronymSettingsAdmin;

    private boolean discoverySettingsAdmin;

    private boolean excelOutputsAdmin;

    private boolean proposalStagesAdmin;

    private boolean docStyleTemplatesAdmin;

    private boolean editCurrenciesAdmin;

    /**
     * Converts the create user request into a corresponding User object
     *
     * @return the User object with the request's details
     */
    public User toUser() {
        // The arguments are positional, so their order must match the User constructor exactly;
        // swapping two boolean flags still compiles but grants the wrong permission, and the
        // workspace ID comes before the password.
        return new User(this.userName, this.firstName, this.lastName,
                this.licensed, this.admin, this.dictionaryAdmin,
                this.readabilitySettingsAdmin, this.acronymSettingsAdmin,
                this.discoverySettingsAdmin, this.excelOutputsAdmin,
                this.proposalStagesAdmin, this.docStyleTemplatesAdmin,
                this.editCurrenciesAdmin, this.workspaceId, this.password);
    }

}
