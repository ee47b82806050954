/*
 * Request body for editing a user's names, password, license flag and a set of per-area admin
 * permission flags. Jackson builds it through the annotated creator constructor, matching each
 * JSON property by name. With Jackson's default settings, a boolean property that is absent from
 * the JSON arrives as false. The constraint annotations take effect only when a caller asks for
 * validation.
 */
package com.calvitra.useradmin.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class EditUserAndPermissionsRequest {

    @NotBlank(message = "The username cannot be null nor empty")
    private String userName;
    @NotEmpty(message = "The firstname cannot be empty")
    private String firstName;
    @NotEmpty(message = "The lastname cannot be empty")
    private String lastName;
    /**
     * Has no constraint, so it may be null or empty; the service decides what either means.
     */
    private String password;
    /**
     * Whether the user should hold a license.
     */
    private boolean licensed;
    private boolean userAdmin;

    /**
     * Each flag grants admin rights over one settings area; false leaves that right off.
     */
    private boolean readabilitySettingsAdmin;
    private boolean acronymSettingsAdmin;
    private boolean discoverySettingsAdmin;
    private boolean excelOutputsAdmin;
    private boolean dictionariesAdmin;
    private boolean proposalStagesAdmin;
    private boolean docStyleTemplatesAdmin;
    private boolean editCurrenciesAdmin;

    /**
     * Jackson's entry point; every field is set only here or through the Lombok setters.
     */
    @JsonCreator
    public EditUserAndPermissionsRequest(
            @JsonProperty("userName") String  userName,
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
            @JsonProperty("editCurrenciesAdmin") boolean editCurrenciesAdmin) {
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
    }

    /**
     * Takes the same arguments minus editCurrenciesAdmin, which it sets to false, so callers using
     * this form never grant that permission.
     */
    public EditUserAndPermissionsRequest(String userName, String firstName, String lastName, String password, boolean licensed, boolean userAdmin, boolean readabilitySettingsAdmin, boolean acronymSettingsAdmin, boolean discoverySettingsAdmin, boolean excelOutputsAdmin, boolean dictionariesAdmin, boolean proposalStagesAdmin, boolean docStyleTemplatesAdmin) {
        this(userName, firstName, lastName, password, licensed, userAdmin, readabilitySettingsAdmin, acronymSettingsAdmin, discoverySettingsAdmin, excelOutputsAdmin, dictionariesAdmin, proposalStagesAdmin, docStyleTemplatesAdmin, false);

    }

}
