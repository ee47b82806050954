/*
 * Holds the target username and a complete set of permission flags for editing a user. Jackson
 * builds it through the annotated constructor. The JSON keys differ from the field names: username
 * and licensed map onto userName and active, and short keys such as readabilitySettings map onto
 * the matching Admin fields. Two shorter constructors delegate to the full one and pass false for
 * the trailing flags. As a result, callers that omit the currency or archive flags get those flags
 * set to false.
 */
package com.calvitra.systemadmin.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EditUserPermissionsRequest {
    /**
     * Filled from the JSON key licensed, not from a key named active.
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
    private boolean archiveStatusesAdmin;

    /**
     * NotBlank also rejects a whitespace-only name. The check runs on the field after
     * construction, so it applies only when the bound object is validated.
     */
    @NotBlank(message = "cannot be null nor empty")
    private String userName;

    /**
     * Each JsonProperty name is the key Jackson reads for that parameter, and a key absent from
     * the JSON leaves its boolean false. archiveStatusesAdmin keeps its Admin suffix in JSON while
     * the other flags drop it, so renaming a key on either side stops that flag from binding.
     */
    @JsonCreator
    public EditUserPermissionsRequest(@JsonProperty("username") String userName,
                                      @JsonProperty("licensed") boolean active,
                                      @JsonProperty("userAdmin") boolean userAdmin,
                                      @JsonProperty("readabilitySettings") boolean readabilitySettingsAdmin,
                                      @JsonProperty("acronymSettings") boolean acronymSettingsAdmin,
                                      @JsonProperty("discoverySettings") boolean discoverySettingsAdmin,
                                      @JsonProperty("excelOutputs") boolean excelOutputsAdmin,
                                      @JsonProperty("dictionaries") boolean dictionariesAdmin,
                                      @JsonProperty("proposalStages") boolean proposalStagesAdmin,
                                      @JsonProperty("docStyleTemplates") boolean docStyleTemplatesAdmin,
                                      @JsonProperty("editCurrencies") boolean editCurrenciesAdmin,
                                      @JsonProperty("archiveStatusesAdmin") boolean archiveStatusesAdmin) {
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
        this.archiveStatusesAdmin = archiveStatusesAdmin;
        this.userName = userName;
    }

    /**
     * Ten-argument form that passes false for both editCurrenciesAdmin and archiveStatusesAdmin,
     * so those two flags are always false on a request built this way.
     */
    public EditUserPermissionsRequest(String userName,
                                      boolean active,
                                      boolean userAdmin,
                                      boolean readabilitySettingsAdmin,
                                      boolean acronymSettingsAdmin,
                                      boolean discoverySettingsAdmin,
                                      boolean excelOutputsAdmin,
                                      boolean dictionariesAdmin,
                                      boolean proposalStagesAdmin,
                                      boolean docStyleTemplatesAdmin) {
        this(userName, active, userAdmin, readabilitySettingsAdmin, acronymSettingsAdmin, discoverySettingsAdmin,
                excelOutputsAdmin, dictionariesAdmin, proposalStagesAdmin, docStyleTemplatesAdmin, false, false);
    }

    /**
     * Eleven-argument form that takes editCurrenciesAdmin but fixes archiveStatusesAdmin to false.
     * The overload is chosen purely by argument count, so adding a boolean to a call switches
     * which flags are forced off.
     */
    public EditUserPermissionsRequest(String userName,
                                      boolean active,
                                      boolean userAdmin,
                                      boolean readabilitySettingsAdmin,
                                      boolean acronymSettingsAdmin,
                                      boolean discoverySettingsAdmin,
                                      boolean excelOutputsAdmin,
                                      boolean dictionariesAdmin,
                                      boolean proposalStagesAdmin,
                                      boolean docStyleTemplatesAdmin,
                                      boolean editCurrenciesAdmin) {
        this(userName, active, userAdmin, readabilitySettingsAdmin, acronymSettingsAdmin, discoverySettingsAdmin,
                excelOutputsAdmin, dictionariesAdmin, proposalStagesAdmin, docStyleTemplatesAdmin,
                editCurrenciesAdmin, false);
    }
}
