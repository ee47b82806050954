/*
 * Adds a paragraph index, held as text, and the set of matched terms to the shared term-instances
 * response.
 */
package com.calvitra.dictionarysearch.dto;

import com.calvitra.response.TermInstancesResponse;

import java.util.Set;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class DictionarySearchTermInstancesResponse extends TermInstancesResponse {
    private String paragraphIndex;
    /**
     * Starts as an immutable empty set, so give it a new set through the setter rather than adding
     * to it.
     */
    private Set<String> terms = Set.of();
}
