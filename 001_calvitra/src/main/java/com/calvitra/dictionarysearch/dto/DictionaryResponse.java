/*
 * Holds one dictionary's id, name, description and categories, serialized to JSON under the short
 * keys given in the annotations.
 */
package com.calvitra.dictionarysearch.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.response.GroupResponse;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class DictionaryResponse {

    @JsonProperty(value = "id")
    private int dictionaryId;

    @JsonProperty(value = "name")
    private String dictionaryName;

    @JsonProperty(value = "description")
    private String dictionaryDescription;

    /**
     * Written under "cats". Because the class uses NON_EMPTY, a null or empty list leaves the key
     * out entirely.
     */
    @JsonProperty(value = "cats")
    private List<GroupResponse> categories;

}
