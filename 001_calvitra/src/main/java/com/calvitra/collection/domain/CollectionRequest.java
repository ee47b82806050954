/*
 * Request body carrying a collection's id, name, uploaded files, flow id and categories. Unknown
 * JSON properties are ignored rather than rejected.
 */
package com.calvitra.collection.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calvitra.queue.domain.FileUploadDTO;
import com.calvitra.settings.dto.CollectionCategory;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectionRequest {
    /**
     * Boxed, so it stays null when the request omits it.
     */
    private Integer id;
    private String name;
    private List<FileUploadDTO> files;
    private String flowId;
    private List<CollectionCategory> collectionCategories;
}
