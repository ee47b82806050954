/*
 * Response pairing a list's categories with its lock state and its last updater.
 */
package com.calvitra.watchwords.dto;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class WatchwordListCategoriesResponse {

    private List<WatchwordListCategory> watchwordListCategories;

    private Boolean locked;

    private String updatedBy;

}
