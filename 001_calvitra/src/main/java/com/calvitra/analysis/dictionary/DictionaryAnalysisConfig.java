/*
 * Holds the terms and whitelist that analyseText hands to the syntax checker, plus a dictionary
 * id.
 */
package com.calvitra.analysis.dictionary;

import com.calvitra.dictionary.dto.DictionaryTerm;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class DictionaryAnalysisConfig {
	private final Integer dictionaryId;
	private final List<DictionaryTerm> terms;
	private final List<String> whitelist;
}
