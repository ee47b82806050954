/*
 * Request body naming a folder and the IDs of documents in it; both JSON properties are marked
 * required.
 */
package com.calvitra.settings.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DocumentListRequest {

    /**
     * A primitive int, so it cannot be null and reads 0 until set.
     */
    @JsonProperty(value = "folderId", required = true)
    private int folderId;

    @JsonProperty(value = "documentIds", required = true)
    private List<Integer> documentIds;
}
