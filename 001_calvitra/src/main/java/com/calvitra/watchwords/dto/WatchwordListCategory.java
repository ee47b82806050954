/*
 * JSON view of a watch-word category with its id, type name and audit fields, and optionally the
 * id and name of each list in it.
 */
package com.calvitra.watchwords.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class WatchwordListCategory {

    private UUID id;

    /**
     * This field is never serialized, so clients identify the category only by its UUID.
     */
    @JsonIgnore
    private Integer internalId;

    private String typeName;

    private String createdBy;

    private String updatedBy;

    private String lastUpdated;

    @JsonIgnore
    private Boolean locked;

    /**
     * This field is omitted from JSON when null, while an empty list is still written as [].
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private List<WatchWordList> watchWordLists;

    @Getter
    @Setter
    @NoArgsConstructor
    public static class WatchWordList {

        private UUID id;

        private String name;

    }
}
