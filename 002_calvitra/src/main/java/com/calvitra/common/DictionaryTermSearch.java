package com.calvitra.common;

import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.enums.DictionaryTermType;
import com.calvitra.exception.RegexTimeoutException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import lombok.extern.slf4j.Slf4j;

/**
 * Executes dictionary term searches with a {@value DictionaryTermSyntaxChecker#DICTIONARY_TERM_MATCH_TIMEOUT_MS}ms
 * match timeout. A term that times out is skipped for the remainder of the searches made through this instance,
 * and a warning is logged instead.
 */
@Slf4j
public class DictionaryTermSearch {
    /**
     * Keyed by the fields that build the search rather than by id, so copies of a term with the
     * same text, type and case setting share one skip entry. The concurrent set allows checks and
     * adds from several threads without extra locking.
     */
    private final Set<SearchKey> timedOutTerms = ConcurrentHashMap.newKeySet();

    /** Runs onMatch against the result of each find iteration of the term's search against text. */
    public void forEachMatch(DictionaryTerm term, String text, Consumer<MatchResult> onMatch) {
        // A term that timed out earlier gives no callbacks, just as if nothing matched.
        if (hasTimedOut(term)) {
            return;
        }

        Matcher matcher = DictionaryTermSyntaxChecker.createSearchMatcher(term, text);
        try {
            // Matches found before a timeout have already reached onMatch; the timeout only ends
            // the loop and is not rethrown.
            while (matcher.find()) {
                onMatch.accept(matcher);
            }
        } catch (RegexTimeoutException e) {
            recordTimeout(term, text);
        }
    }

    /** Reports whether the term's search matches anywhere within text. */
    public boolean containsMatch(DictionaryTerm term, String text) {
        if (hasTimedOut(term)) {
            return false;
        }

        try {
            return DictionaryTermSyntaxChecker.createSearchMatcher(term, text).find();
        } catch (RegexTimeoutException e) {
            recordTimeout(term, text);
            return false;
        }
    }

    private boolean hasTimedOut(DictionaryTerm term) {
        return timedOutTerms.contains(SearchKey.of(term));
    }

    private void recordTimeout(DictionaryTerm term, String text) {
        // add returns true only for the first timeout of a key, so each term is logged once even
        // when several searches time out together.
        if (timedOutTerms.add(SearchKey.of(term))) {
            log.warn("Dictionary term '{}' ({}) exceeded the {}ms match timeout over {} characters; it is skipped for the rest of this analysis",
                    term.term, term.getDictionaryTermType(), DictionaryTermSyntaxChecker.DICTIONARY_TERM_MATCH_TIMEOUT_MS, text.length());
        }
    }

    // Identifies a term by the fields that define its search.
    private record SearchKey(String term, DictionaryTermType type, boolean caseSensitive) {
        static SearchKey of(DictionaryTerm term) {
            return new SearchKey(term.term, term.getDictionaryTermType(), term.caseSensitive);
        }
    }
}
