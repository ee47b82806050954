/*
 * Finds each occurrence of every dictionary term in a text and records its span and multiplier.
 * Terms and whitelist first go through DictionaryTermSyntaxChecker, then each term's search
 * pattern is run over the text.
 */
package com.calvitra.analysis.dictionary;

import com.calvitra.common.DictionaryTermSyntaxChecker;
import com.calvitra.dictionary.dto.DictionaryTerm;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.springframework.stereotype.Component;

@Component
public class DefaultDictionaryAnalysisService implements DictionaryAnalysisService {
	@Override
	public DictionaryAnalysisResult analyseText(String text, DictionaryAnalysisConfig config) {
		// A null config or an empty term list returns an immutable empty list, so callers never
		// receive null matches.
		if (config == null || config.getTerms() == null || config.getTerms().isEmpty()) {
			return DictionaryAnalysisResult.builder().matches(List.of()).build();
		}

		DictionaryTermSyntaxChecker syntaxChecker = new DictionaryTermSyntaxChecker(config.getTerms(), config.getWhitelist());

		List<DictionaryTermMatch> matches = new ArrayList<>();
		for (DictionaryTerm term : syntaxChecker.getTerms()) {
			// Terms not flagged caseSensitive are searched in a lowercased copy of the text.
			String textToMatch = term.caseSensitive ? text : text.toLowerCase();
			Matcher m = DictionaryTermSyntaxChecker.createSearchRegEx(term).matcher(textToMatch);
			// find() resumes after the previous match, so one term's matches never overlap, though
			// different terms' can; results are grouped by term, not sorted by position.
			while (m.find()) {
				matches.add(DictionaryTermMatch.builder()
						.term(term)
						.start(m.start())
						.end(m.end())
						.multiplier(term.termMultiplier)
						.build());
			}
		}

		return DictionaryAnalysisResult.builder().matches(matches).build();
	}
}
