/*
 * Response body carrying collection categories with a single shared lock flag and updatedBy value.
 */
package com.calvitra.settings.dto;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class CollectionCategoriesResponse {
    private List<CollectionCategory> collectionCategories;
    private Boolean locked;
    private String updatedBy;
}
