/*
 * A collection category with audit fields and an optional list of its collections, bound to JSON
 * by Jackson.
 */
package com.calvitra.settings.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class CollectionCategory {
    private Integer id;
    private String typeName;
    private String createdBy;
    private String updatedBy;
    private String lastUpdated;
    /**
     * Jackson neither writes nor reads this flag, so it stays on the server side.
     */
    @JsonIgnore
    private Boolean locked;
    /**
     * Omitted from the JSON when null, so a category with no collections set has no collections
     * key.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    List<Collection> collections;

    @Getter
    @Setter
    @NoArgsConstructor
    public static class Collection {
        private Integer id;
        private String name;
    }
}
