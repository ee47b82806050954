/*
 * Serializes a folder as JSON with its id under "id", its dictionary under "dict" and its
 * documents under "docs", leaving out null or empty values.
 */
package com.calvitra.dictionarysearch.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calvitra.response.DocumentResponse;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public class FolderResponse {

    @JsonProperty(value = "id")
    private int folderId;

    @JsonProperty(value = "dict")
    private DictionaryResponse dictionaryResponse;

    @JsonProperty(value = "docs")
    private List<DocumentResponse> documents;
}
