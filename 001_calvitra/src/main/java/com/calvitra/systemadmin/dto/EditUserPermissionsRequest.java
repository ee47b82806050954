/*
 * Carries a user's username and permission flags to the controller. Jackson builds it through the
 * annotated constructor, whose JSON keys differ from the field names. A second constructor takes
 * the same arguments without the currency flag and delegates to the first.
 */
package com.calvitra.systemadmin.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

/**
 * The request used to send a user's permissions to the controller.
 */
@Getter
@Setter
public class EditUserPermissionsRequest {
    /**
     * Filled from the "licensed" JSON key, not from a key named "active".
     */
    private boolean active;

    private boolean userAdmin;

    private boolean readabilitySettingsAdmin;

    private boolean acronymSettingsAdmin;

    private boolean discoverySettingsAdmin;

    private boolean excelOutputsAdmin;

    private boolean dictionariesAdmin;

    private boolean proposalStagesAdmin;

    private boolean docStyleTemplatesAdmin;

    private boolean editCurrenciesAdmin;

    @NotBlank(message = "cannot be null nor empty")
    private String userName;

    /**
     * Keys map to fields under other names: "username" fills userName, "licensed" fills active,
     * and the settings keys drop the Admin suffix, for example "readabilitySettings" sets
     * readabilitySettingsAdmin. With Jackson's default settings a boolean key missing from the
     * JSON becomes false.
     */
    @JsonCreator
    public EditUserPermissionsRequest(
            @JsonProperty("username") String userName,
            @JsonProperty("licensed") boolean active,
            @JsonProperty("userAdmin") boolean userAdmin,
            @JsonProperty("readabilitySettings") boolean readabilitySettingsAdmin,
            @JsonProperty("acronymSettings") boolean acronymSettingsAdmin,
            @JsonProperty("discoverySettings") boolean discoverySettingsAdmin,
            @JsonProperty("excelOutputs") boolean excelOutputsAdmin,
            @JsonProperty("dictionaries") boolean dictionariesAdmin,
            @JsonProperty("proposalStages") boolean proposalStagesAdmin,
            @JsonProperty("docStyleTemplates") boolean docStyleTemplatesAdmin,
            @JsonProperty("editCurrencies") boolean editCurrenciesAdmin) {
        this.active = active;
        this.userAdmin = userAdmin;
        this.readabilitySettingsAdmin = readabilitySettingsAdmin;
        this.acronymSettingsAdmin = acronymSettingsAdmin;
        this.discoverySettingsAdmin = discoverySettingsAdmin;
        this.excelOutputsAdmin = excelOutputsAdmin;
        this.dictionariesAdmin = dictionariesAdmin;
        this.proposalStagesAdmin = proposalStagesAdmin;
        this.docStyleTemplatesAdmin = docStyleTemplatesAdmin;
        this.editCurrenciesAdmin = editCurrenciesAdmin;
        this.userName = userName;
    }

    /**
     * Takes the same arguments in the same order as the JSON constructor, minus the last one.
     */
    public EditUserPermissionsRequest(
            String userName,
            boolean active,
            boolean userAdmin,
            boolean readabilitySettingsAdmin,
            boolean acronymSettingsAdmin,
            boolean discoverySettingsAdmin,
            boolean excelOutputsAdmin,
            boolean dictionariesAdmin,
            boolean proposalStagesAdmin,
            boolean docStyleTemplatesAdmin) {
        // Passes false as the final argument, so a request built this way never grants the edit
        // currencies permission.
        this(
                userName,
                active,
                userAdmin,
                readabilitySettingsAdmin,
                acronymSettingsAdmin,
                discoverySettingsAdmin,
                excelOutputsAdmin,
                dictionariesAdmin,
                proposalStagesAdmin,
                docStyleTemplatesAdmin,
                false);

    }
}
