/*
 * Request body for adding one term to a dictionary, identified by its numeric dictionaryId, under
 * a named category.
 */
package com.calvitra.dictionary.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AddTermRequest {

    private int dictionaryId;
    private String categoryName;
    private String termName;
    private String termDescription;
    private boolean caseSensitive;
}
