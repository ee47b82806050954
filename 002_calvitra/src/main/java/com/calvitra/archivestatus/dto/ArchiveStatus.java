/*
 * Carries one archive status to and from JSON; the repository fills every field except
 * archivedCount, which stays out of the JSON while it is null.
 */
package com.calvitra.archivestatus.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ArchiveStatus {
    private Integer id;
    private String name;

    /**
     * Lombok names this field's accessors isSystem and setSystem, so without this Jackson would
     * write the key as system.
     */
    @JsonProperty("isSystem")
    private boolean isSystem;

    private String createdBy;
    private String updatedBy;
    private String lastUpdated;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer archivedCount;

    @JsonIgnore
    private Boolean locked;
}
