/*
 * Finds where dictionary terms occur in a text. The config's terms and whitelist go through a
 * DictionaryTermSyntaxChecker, and each term it yields is searched for with the config's term
 * search. Every hit becomes a match that carries the term, the hit's start and end offsets, and
 * the term's multiplier.
 */
package com.calvitra.analysis.dictionary;

import com.calvitra.common.DictionaryTermSyntaxChecker;
import com.calvitra.dictionary.dto.DictionaryTerm;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DefaultDictionaryAnalysisService implements DictionaryAnalysisService {
    @Override
    public DictionaryAnalysisResult analyseText(String text, DictionaryAnalysisConfig config) {
        // A missing config or an empty term list returns an empty match list straight away, before
        // the text is read.
        if (config == null || config.getTerms() == null || config.getTerms().isEmpty()) {
            return DictionaryAnalysisResult.builder()
                    .matches(List.of())
                    .build();
        }

        DictionaryTermSyntaxChecker syntaxChecker = new DictionaryTermSyntaxChecker(
                config.getTerms(), config.getWhitelist());
        List<DictionaryTermMatch> matches = new ArrayList<>();
        for (DictionaryTerm term : syntaxChecker.getTerms()) {
            // Terms that are not case-sensitive are searched in a lowercased copy of the text,
            // which is made again for each such term.
            String textToMatch = term.caseSensitive ? text : text.toLowerCase();
            // forEachMatch calls back once for each hit. Hits from all terms go into one list in
            // term order, so overlapping hits from different terms are all kept.
            config.getTermSearch().forEachMatch(term, textToMatch, match ->
                    matches.add(DictionaryTermMatch.builder()
                            .term(term)
                            .start(match.start())
                            .end(match.end())
                            .multiplier(term.termMultiplier)
                            .build()));
        }
        return DictionaryAnalysisResult.builder().matches(matches).build();
    }
}
