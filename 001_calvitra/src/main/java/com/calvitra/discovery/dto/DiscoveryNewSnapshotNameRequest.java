/*
 * Holds a request to rename a snapshot inside a folder: the current name, the new name and the
 * folder id, all validated before use.
 */
package com.calvitra.discovery.dto;

import com.calvitra.request.annotation.Trim;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Positive;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DiscoveryNewSnapshotNameRequest {

    /**
     * An empty string already satisfies the pattern's star, so it is the NotBlank check that
     * rejects empty or whitespace-only names.
     */
    @Trim
    @NotBlank(message = "cannot be null nor empty")
    @Pattern(regexp = "[a-zA-Z0-9\\-()+. ]*", message = "Current snapshot name must only contain alphanumeric characters and following special characters: ()+-.")
    private String name;

    @Trim
    @NotBlank(message = "cannot be null nor empty")
    @Pattern(regexp = "[a-zA-Z0-9\\-()+. ]*", message = "New snapshot name must only contain alphanumeric characters and following special characters: ()+-.")
    private String newName;

    @NotNull(message = "cannot be null")
    @Positive(message = "has to be bigger than 0")
    private Integer folderId;

}
