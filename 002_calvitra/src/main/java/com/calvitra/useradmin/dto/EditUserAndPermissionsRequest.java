/*
 * Holds the body of a request to edit one user's names, optional password, license flag and admin
 * flags, and UserService.editUser uses every field of it. Jackson builds it through the annotated
 * fifteen-argument constructor. The two shorter constructors forward to that one and fill the
 * trailing flags with false, for callers that set fewer flags.
 */
package com.calvitra.useradmin.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EditUserAndPermissionsRequest {

    @NotBlank(message = "The username cannot be null nor empty")
    private String userName;
    @NotEmpty(message = "The firstname cannot be empty")
    private String firstName;
    @NotEmpty(message = "The lastname cannot be empty")
    private String lastName;
    /**
     * Carries no constraint. For a system admin, or for a user in more than one workspace,
     * UserService accepts the edit only when this is null or "". For any other user it is passed
     * to the system-admin user service as given.
     */
    private String password;
    /**
     * Lombok generates isLicensed()-style getters for these primitive flags, which is how
     * UserService reads them; as primitives they hold false unless set and can never be null.
     */
    private boolean licensed;
    private boolean userAdmin;
    private boolean readabilitySettingsAdmin;
    private boolean acronymSettingsAdmin;
    private boolean discoverySettingsAdmin;
    private boolean excelOutputsAdmin;
    private boolean dictionariesAdmin;
    private boolean proposalStagesAdmin;
    private boolean docStyleTemplatesAdmin;
    private boolean editCurrenciesAdmin;
    private boolean archiveStatusesAdmin;

    @JsonCreator
    public EditUserAndPermissionsRequest(
            @JsonProperty("userName") String userName,
            @JsonProperty("firstName") String firstName,
            @JsonProperty("lastName") String lastName,
            @JsonProperty("password") String password,
            @JsonProperty("licensed") boolean licensed,
            @JsonProperty("userAdmin") boolean userAdmin,
            @JsonProperty("readabilitySettingsAdmin") boolean readabilitySettingsAdmin,
            @JsonProperty("acronymSettingsAdmin") boolean acronymSettingsAdmin,
            @JsonProperty("discoverySettingsAdmin") boolean discoverySettingsAdmin,
            @JsonProperty("excelOutputsAdmin") boolean excelOutputsAdmin,
            @JsonProperty("dictionariesAdmin") boolean dictionariesAdmin,
            @JsonProperty("proposalStagesAdmin") boolean proposalStagesAdmin,
            @JsonProperty("docStyleTemplatesAdmin") boolean docStyleTemplatesAdmin,
            @JsonProperty("editCurrenciesAdmin") boolean editCurrenciesAdmin,
            @JsonProperty("archiveStatusesAdmin") boolean archiveStatusesAdmin) {
        this.userName = userName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.licensed = licensed;
        this.userAdmin = userAdmin;
        this.readabilitySettingsAdmin = readabilitySettingsAdmin;
        this.acronymSettingsAdmin = acronymSettingsAdmin;
        this.discoverySettingsAdmin = discoverySettingsAdmin;
        this.excelOutputsAdmin = excelOutputsAdmin;
        this.dictionariesAdmin = dictionariesAdmin;
        this.proposalStagesAdmin = proposalStagesAdmin;
        this.docStyleTemplatesAdmin = docStyleTemplatesAdmin;
        this.editCurrenciesAdmin = editCurrenciesAdmin;
        this.archiveStatusesAdmin = archiveStatusesAdmin;
    }

    /**
     * For callers that set thirteen flags: editCurrenciesAdmin and archiveStatusesAdmin both
     * become false, so passing docStyleTemplatesAdmin=true still yields a request whose last two
     * flags are false.
     */
    public EditUserAndPermissionsRequest(String userName,
                                         String firstName,
                                         String lastName,
                                         String password,
                                         boolean licensed,
                                         boolean userAdmin,
                                         boolean readabilitySettingsAdmin,
                                         boolean acronymSettingsAdmin,
                                         boolean discoverySettingsAdmin,
                                         boolean excelOutputsAdmin,
                                         boolean dictionariesAdmin,
                                         boolean proposalStagesAdmin,
                                         boolean docStyleTemplatesAdmin) {
        this(
                userName,
                firstName,
                lastName,
                password,
                licensed,
                userAdmin,
                readabilitySettingsAdmin,
                acronymSettingsAdmin,
                discoverySettingsAdmin,
                excelOutputsAdmin,
                dictionariesAdmin,
                proposalStagesAdmin,
                docStyleTemplatesAdmin,
                false,
                false);
    }

    /**
     * Adds editCurrenciesAdmin to the thirteen-flag form, but archiveStatusesAdmin is still forced
     * to false, so a caller that needs it set must use the full constructor.
     */
    public EditUserAndPermissionsRequest(String userName,
                                         String firstName,
                                         String lastName,
                                         String password,
                                         boolean licensed,
                                         boolean userAdmin,
                                         boolean readabilitySettingsAdmin,
                                         boolean acronymSettingsAdmin,
                                         boolean discoverySettingsAdmin,
                                         boolean excelOutputsAdmin,
                                         boolean dictionariesAdmin,
                                         boolean proposalStagesAdmin,
                                         boolean docStyleTemplatesAdmin,
                                         boolean editCurrenciesAdmin) {
        this(
                userName,
                firstName,
                lastName,
                password,
                licensed,
                userAdmin,
                readabilitySettingsAdmin,
                acronymSettingsAdmin,
                discoverySettingsAdmin,
                excelOutputsAdmin,
                dictionariesAdmin,
                proposalStagesAdmin,
                docStyleTemplatesAdmin,
                editCurrenciesAdmin,
                false);
    }
}
