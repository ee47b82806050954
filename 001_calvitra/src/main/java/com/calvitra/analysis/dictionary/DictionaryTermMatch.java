/*
 * One occurrence of a term, with start inclusive, end exclusive as given by Matcher, and the
 * term's multiplier.
 */
package com.calvitra.analysis.dictionary;

import com.calvitra.dictionary.dto.DictionaryTerm;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class DictionaryTermMatch {
	private final DictionaryTerm term;
	private final int start;
	private final int end;
	private final int multiplier;
}
