/*
 * Response carrying a list of dictionary types together with a lock flag and who last updated
 * them.
 */
package com.calvitra.dictionary.dto;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class DictionaryTypesResponse {
    private List<DictionaryType> dictionaryTypes;

    private Boolean locked;
    private String updatedBy;
}
