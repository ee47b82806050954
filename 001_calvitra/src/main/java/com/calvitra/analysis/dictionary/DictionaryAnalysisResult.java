/*
 * Wraps the list of term matches from one analyseText call.
 */
package com.calvitra.analysis.dictionary;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class DictionaryAnalysisResult {
	private final List<DictionaryTermMatch> matches;
}
