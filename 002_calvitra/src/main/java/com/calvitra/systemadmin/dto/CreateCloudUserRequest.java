/*
 * Holds the validated body for creating a user tied to one workspace and converts it into a User
 * through a single positional constructor call. When validation is applied, the constraints reject
 * empty name and password fields and a null workspace ID. The eleven permission flags are
 * primitives, so any flag missing from the input stays false.
 */
package com.calvitra.systemadmin.dto;

import com.calvitra.usermanagement.User;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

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
    /**
     * NotNull rather than NotEmpty because an Integer has no emptiness; zero or negative IDs still
     * satisfy this constraint.
     */
    @NotNull(message = "The workspace ID cannot be empty")
    private Integer workspaceId;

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
    private boolean archiveStatusesAdmin;

    /**
     * Arguments reach the User constructor by position, so their order must match that
     * constructor's parameter order; swapping two adjacent boolean flags would still compile but
     * grant the wrong permission.
     */
    public User toUser() {
        return new User(
                userName, firstName, lastName,
                licensed, admin,
                dictionaryAdmin, readabilitySettingsAdmin, acronymSettingsAdmin,
                discoverySettingsAdmin, excelOutputsAdmin, proposalStagesAdmin,
                docStyleTemplatesAdmin, editCurrenciesAdmin, archiveStatusesAdmin,
                workspaceId,
                password);
    }
}
