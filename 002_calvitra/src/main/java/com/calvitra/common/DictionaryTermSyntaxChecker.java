package com.calvitra.common;

import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.enums.DictionaryTermType;
import com.calvitra.utils.RegexUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;

public class DictionaryTermSyntaxChecker {
    static final int DICTIONARY_TERM_MATCH_TIMEOUT_MS = 1000;

    @Getter
    private final List<String> whiteList;
    @Getter
    private final List<DictionaryTerm> terms;

    public DictionaryTermSyntaxChecker(List<DictionaryTerm> terms, List<String> whiteList) {
        this.terms = getUniqueTerms(terms);
        this.whiteList = whiteList;
    }

    // Input list may contain duplicate terms (same id).  Only one instance per id is kept, with termMultiplier
    // counting the duplicates.  For string searches the latest instance is kept; otherwise the first one is kept.
    private static List<DictionaryTerm> getUniqueTerms(List<DictionaryTerm> terms) {
        // Keyed by the id's string form. The result follows HashMap order, not the input order.
        Map<String, DictionaryTerm> uniqueTerms = new HashMap<>(terms.size());
        DictionaryTerm existingTerm;
        for (DictionaryTerm term : terms) {
            existingTerm = uniqueTerms.get(term.getId().toString());
            if (existingTerm == null) {
                uniqueTerms.put(term.getId().toString(), term);
            } else if (existingTerm.getDictionaryTermType() == DictionaryTermType.STRING) {
                // The check is on the stored copy's type. For STRING the newer copy replaces it
                // and takes the count plus one. If every copy starts at 1, three copies of one id
                // leave the last copy with 3.
                term.termMultiplier = existingTerm.termMultiplier + 1;
                uniqueTerms.put(term.getId().toString(), term);
            } else {
                // For other types the first copy stays and counts the repeat. The later copy's own
                // multiplier is never read.
                existingTerm.termMultiplier = existingTerm.termMultiplier + 1;
                uniqueTerms.put(term.getId().toString(), existingTerm);
            }
        }

        // The returned list cannot be modified.
        return uniqueTerms.values().stream().toList();
    }

    // Matcher over textToMatch for the search syntax, capped at DICTIONARY_TERM_MATCH_TIMEOUT_MS.
    public static Matcher createSearchMatcher(DictionaryTerm dictTerm, String textToMatch) {
        return RegexUtils.createMatcherWithTimeout(textToMatch, createSearchRegEx(dictTerm), DICTIONARY_TERM_MATCH_TIMEOUT_MS);
    }

    public static Pattern createSearchRegEx(DictionaryTerm dictTerm) {
        if (dictTerm.getDictionaryTermType() == DictionaryTermType.WILDCARD_EXPRESSION) {
            String patternString = RegexUtils.vtRegexToRegex(dictTerm.term);
            if (dictTerm.caseSensitive) {
                return Pattern.compile(patternString);
            } else {
                return Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
            }

        } else if (dictTerm.getDictionaryTermType() == DictionaryTermType.REGULAR_EXPRESSION) {
            // Use the raw term as the pattern for standard regEx
            String patternString = dictTerm.term;
            if (dictTerm.caseSensitive) {
                return Pattern.compile(patternString);
            } else {
                return Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
            }

        } else {
            // Quoting makes every character of the term literal. Group 1 is the term itself.
            String patternString = "(" + Pattern.quote(dictTerm.term) + ")";


            // An empty term also takes this branch. For "1.5" this rejects "21.5" and "1.55". In
            // "is 1.5. Then" it still matches, because the lookahead allows a trailing ". ".
            if (Pattern.matches("[\\d\\.-]*", dictTerm.term)) {
                // first group of settings match digits and dots - if the string contains only digits, dots or a dash start with a (?<!\d\.-) to not match on middle
                // of number or a word. Then end with a ((?=\. )|(?![\d\.-])) to capture any . or - at the end of a word while not matching word part with a numeric part
                patternString = "(?<![\\d\\.-])" + patternString + "((?=\\. )|(?![\\d\\.-]))";
            } else {
                //If the search term doesn't start with a non-word character, then that term might follow a whitespace so we need to start with the word boundary marker \b
                patternString = (Pattern.matches("\\W.*", dictTerm.term)) ? patternString : "\\b" + patternString;

                // Non-STRING types extend lazily to the next word boundary. "\brun.*?\b" takes all
                // of "running", while the STRING form "\brun\b" does not match inside it. "." does
                // not cross line breaks.
                if (Pattern.matches(".*\\W", dictTerm.term)) {
                    //If a search term ends with a non-word character, strings need nothing after it; other types match on to the next word boundary.
                    patternString += (dictTerm.getDictionaryTermType() == DictionaryTermType.STRING) ? "" : ".*?\\b";
                } else {
                    //If a search term ends with a word character, then whatever follows this term must be a non-word character to indicate that we've found the end of the term.
                    //For strings use \b; other types match on to the next word boundary.
                    patternString += (dictTerm.getDictionaryTermType() == DictionaryTermType.STRING) ? "\\b" : ".*?\\b";
                }
            }

            if (dictTerm.isCaseSensitive()) {
                return Pattern.compile(patternString);
            } else {
                return Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
            }
        }
    }
}
