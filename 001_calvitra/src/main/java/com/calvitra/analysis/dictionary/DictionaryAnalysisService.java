/*
 * Contract for finding dictionary term matches in a piece of text.
 */
package com.calvitra.analysis.dictionary;

public interface DictionaryAnalysisService {
	DictionaryAnalysisResult analyseText(String text, DictionaryAnalysisConfig config);
}
