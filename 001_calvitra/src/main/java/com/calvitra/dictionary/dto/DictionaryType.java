/*
 * DTO for a dictionary type as exposed through JSON, with an optional list of id-and-name pairs
 * for the dictionaries it holds.
 */
package com.calvitra.dictionary.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@ToString
@NoArgsConstructor
@Getter
@Setter
public class DictionaryType {
    private Integer id;
    private String typeName;
    private String createdBy;
    private String updatedBy;
    private String lastUpdated;

    /**
     * The lock flag is kept on the object but left out of JSON in both directions.
     */
    @JsonIgnore
    private Boolean locked;
    /**
     * Omitted from JSON when null; an empty list is still written.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    List<Dictionary> dictionaries;

    @Getter
    @Setter
    @NoArgsConstructor
    public static class Dictionary {
        private Integer id;
        private String name;
    }
}
