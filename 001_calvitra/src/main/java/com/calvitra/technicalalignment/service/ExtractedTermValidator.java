package com.calvitra.technicalalignment.service;

import java.util.Arrays;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Rejects extracted terms whose shape means they cannot be real technical terms — by code, so
 * the ceiling is the same whatever the model returned. Normative clauses (with "shall", "must"
 * and kin), rule wrappers and over-long phrases are rejected.
 */
public final class ExtractedTermValidator {

    private static final int MAX_WORDS_GENERAL = 6;
    private static final int MAX_WORDS_PROPER_NAME = 8;

    /** Modal verbs of obligation and prohibition. A technical term does not carry them. */
    private static final Pattern MANDATE_VERB = Pattern.compile(
            "\\b(shall|must|will|should)\\b", Pattern.CASE_INSENSITIVE);

    /** A citation-style number such as "2.2.1" or "4-1". */
    private static final Pattern CITATION_NUMBER = Pattern.compile("\\d+[.\\-]\\d");

    private static final Pattern WORD_SPLIT = Pattern.compile("[\\s,]+");

    /** A rule-about-a-thing naming itself: "Prohibitions X", "Restriction on the use of Y",
     * "Notice of X", "Certification". A term names the thing; a clause names a requirement
     * ABOUT the thing. Rejects regardless of word count — 'Restriction on the use' is short. */
    private static final Pattern WRAPPER_PREFIX = Pattern.compile(
            "^(prohibitions?|restrictions?|limitations?|notices?|notification|certification"
            + "|representation|compliance|preference|updates|disclosure|authorization"
            + "|requirements relating)\\b",
            Pattern.CASE_INSENSITIVE);

    /** Function words; a term neither starts nor ends on one. */
    private static final Set<String> FUNCTION_WORDS = Set.of(
            "the", "a", "an", "and", "or", "of", "to", "for", "in", "on", "by", "as", "that",
            "which", "with", "at", "from", "into", "under", "over", "per");

    private ExtractedTermValidator() {
    }

    /**
     * Case-insensitive check that the term occurs verbatim in the text — a cheap tripwire
     * against placeholders ("term1") and values the model did not take from the document.
     */
    public static boolean isPresentInText(String term, String text) {
        if (term == null || text == null) {
            return false;
        }
        // This is a substring test, so "port" counts as present in a text that only contains
        // "support".
        return text.toLowerCase().contains(term.toLowerCase());
    }

    public static boolean hasValidShape(String term) {
        if (term == null || term.isBlank()) {
            return false;
        }
        // Words are split on whitespace and commas, so "alpha, beta" counts as two words.
        String[] words = WORD_SPLIT.split(term.trim());
        if (words.length == 0) {
            return false;
        }
        // Checked before the word count, so a short wrapper such as "Notice of award" is still
        // rejected.
        if (WRAPPER_PREFIX.matcher(term.trim()).find()) {
            return false;
        }
        if (words.length > maxWordsFor(term, words)) {
            return false;
        }
        // Matches whole words in any case, so a term containing "Will" as a word is rejected too.
        if (MANDATE_VERB.matcher(term).find()) {
            return false;
        }
        // First and last words are compared lower-cased, so "The Widget" fails on "The".
        return !isFunctionWord(words[0]) && !isFunctionWord(words[words.length - 1]);
    }

    /** Capitalised phrases and terms carrying a citation number get the wider ceiling. */
    private static int maxWordsFor(String term, String[] words) {
        return isProperName(term, words) ? MAX_WORDS_PROPER_NAME : MAX_WORDS_GENERAL;
    }

    private static boolean isProperName(String term, String[] words) {
        // A citation number anywhere gives the wider ceiling, whatever the capitalisation.
        if (CITATION_NUMBER.matcher(term).find()) {
            return true;
        }
        long capitalised = Arrays.stream(words)
                .filter(word -> !word.isEmpty() && Character.isUpperCase(word.charAt(0)))
                .count();
        // At least half of the words must be capitalised. Three of six qualifies (ceiling 8).
        // Three of seven does not (6 < 7), so seven words exceed the ceiling of 6.
        return capitalised * 2 >= words.length;
    }

    private static boolean isFunctionWord(String word) {
        return FUNCTION_WORDS.contains(word.toLowerCase());
    }
}
