/*
 * Pairs a term with how many times it occurs.
 */
package com.calvitra.settings.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class IgnoredTerm {
    private String term;
    private long occurrences;
}
