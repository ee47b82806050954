/*
 * Mutable holder for one dictionary term read from CSV: its category, text, description, case
 * sensitivity, term type, colour and dictionary types.
 */
package com.calvitra.common.dto;

import com.calvitra.enums.DictionaryTermType;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@AllArgsConstructor
@Setter
public class DictionaryTermFromCsv {
    private String category;
    private String term;
    private String description;
    private boolean caseSensitive;
    private DictionaryTermType dictionaryTermType;
    private String colour;
    private String dictionaryTypes;
}
