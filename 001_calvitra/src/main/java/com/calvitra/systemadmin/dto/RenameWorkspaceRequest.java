/*
 * Carries the new workspace name for a rename request; Jackson builds it through the annotated
 * constructor from the workspaceName JSON property, and bean validation then checks the value.
 */
package com.calvitra.systemadmin.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.request.annotation.Trim;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Getter;
import lombok.Setter;

public class RenameWorkspaceRequest {

    /**
     * NotBlank rejects empty or whitespace-only values, and the pattern allows letters, digits,
     * hyphen, parentheses, plus, dot and space. For example, "Q3 Plan (v2)" passes, while "a_b"
     * fails on the underscore.
     */
    @Trim
    @NotBlank(message = "cannot be null nor empty")
    @Pattern(regexp = "[a-zA-Z0-9\\-()+. ]*", message = "New view name must only contain alphanumeric characters and following special characters: ()+-.")
    @Getter
    @Setter
    String workspaceName;

    @JsonCreator
    public RenameWorkspaceRequest(@JsonProperty("workspaceName")String workspaceName) {
        this.workspaceName = workspaceName;
    }
}
