/*
 * Carries the input for saving a discovery dictionary snapshot: a snapshot name, a target folder
 * id and a dictionary name, each checked by Bean Validation before use.
 */
package com.calvitra.discovery.dto;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Positive;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DiscoveryDictionarySnapshotRequest {

    /**
     * The whole value must match, so "Q3 Report (v2)" passes but "a_b" fails on the underscore;
     * spaces are also accepted.
     */
    @Pattern(regexp = "[a-zA-Z0-9\\-()+. ]*", message = "Snapshot name must only contain alphanumeric characters and following special characters: ()+-.")
    @NotBlank(message = "cannot be blank")
    private String snapshotName;

    @NotNull(message = "cannot be null")
    @Positive(message = "has to be bigger than 0")
    private Integer folderId;

    @Pattern(regexp = "[a-zA-Z0-9\\-()+. ]*", message = "Dictionary name must only contain alphanumeric characters and following special characters: ()+-.")
    @NotBlank(message = "cannot be blank")
    private String name;
}
