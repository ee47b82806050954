package com.calvitra.proposaloutline.service;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts the sentences of a document that contain requirement language
 * (shall/must/is required/...) and returns them distinct, in document order, joined by newlines
 * within a caller-supplied character budget.
 *
 * Deterministic by design — no LLM call.
 */
final class RequirementSentenceExtractor {

    /** Requirement-bearing language. */
    private static final Pattern REQUIREMENT_LANGUAGE_PATTERN = Pattern.compile(
            "(?i)\\b(shall|must|is required|are required|will be required|shall not|must not)\\b");

    /**
     * Common abbreviations that end with a period but do NOT end a sentence.
     * Lowercased for comparison.
     */
    private static final Set<String> KNOWN_ABBREVIATIONS = Set.of(
            "e.g", "i.e", "etc", "vs", "no", "sec", "fig", "approx",
            "dept", "est", "inc", "ltd", "corp", "jr", "sr", "st");

    /** A lone letter is an initial (a list marker like "a.", a dotted acronym like "u.s"), not a sentence end. */
    private static final Pattern SINGLE_LETTER_BEFORE_PERIOD = Pattern.compile("(?i)\\b[a-z]$");

    /** Candidate sentence boundary: a '.', '!', or '?' followed by whitespace or end-of-text. */
    private static final Pattern CANDIDATE_TERMINATOR_PATTERN = Pattern.compile("[.!?](?=\\s+|$)");

    /** The word immediately before a period, including inner periods ({@code e.g} of "e.g."). */
    private static final Pattern TRAILING_WORD_PATTERN = Pattern.compile("([\\p{L}][\\p{L}.]*)$");

    /** Separator written between accepted sentences. */
    private static final String SENTENCE_JOIN_SEPARATOR = "\n";

    private RequirementSentenceExtractor() {
        // static utility
    }

    /**
     * Returns the distinct (case- and whitespace-normalized) requirement-bearing sentences found
     * anywhere in {@code content}, in document order, concatenated within {@code maxChars}.
     *
     * @param content  the full document content
     * @param maxChars hard cap on the block's length
     * @return the requirement-sentence block, or "" when nothing matched / content is blank
     */
    static String extract(String content, int maxChars) {
        if (content == null || content.isBlank()) {
            return "";
        }

        Set<String> seenNormalized = new LinkedHashSet<>();
        StringBuilder block = new StringBuilder();

        for (String raw : splitIntoSentences(content)) {
            String sentence = raw.strip();
            if (sentence.isEmpty() || !REQUIREMENT_LANGUAGE_PATTERN.matcher(sentence).find()) {
                continue;
            }

            String key = normalize(sentence);
            // The dedupe key is normalized, but the first occurrence is kept in its original
            // wording.
            if (!seenNormalized.add(key)) {
                continue;
            }

            // Stop at the first sentence that would exceed the budget.
            if (!appendWithinBudget(block, sentence, maxChars)) {
                // The loop stops instead of skipping ahead, so the block is always a
                // document-order prefix. A single sentence longer than maxChars ends extraction
                // even if it comes first.
                break;
            }
        }
        return block.toString();
    }

    /**
     * Splits prose into sentences. A '.' is a sentence terminator only when it is NOT a known
     * abbreviation and not a single-letter initial, so a real sentence is not fragmented at a
     * non-terminal '.'. '!' and '?' are always terminators. The current sentence is carried forward
     * (not emitted) while a terminal is suppressed.
     */
    private static List<String> splitIntoSentences(String content) {
        List<String> sentences = new ArrayList<>();
        Matcher terminator = CANDIDATE_TERMINATOR_PATTERN.matcher(content);
        int sentenceStart = 0;

        while (terminator.find()) {
            int end = terminator.start();
            // '!' and '?' always end a sentence. Only '.' is checked for an abbreviation.
            if (content.charAt(end) != '.' || !isAbbreviation(content, end)) {
                // Real terminator — emit the sentence ending here.
                sentences.add(content.substring(sentenceStart, end + 1));
                // The lookahead is zero-width, so the next sentence begins at the whitespace after
                // the terminator; the strip in extract removes it.
                sentenceStart = terminator.end();
            }
            // else: suppressed terminal — extend the sentence and continue scanning.
        }

        // Trailing text without a terminator is still kept as a sentence.
        if (sentenceStart < content.length()) {
            sentences.add(content.substring(sentenceStart));
        }
        return sentences;
    }

    /**
     * True when the '.' at {@code dotIndex} follows an abbreviation rather than ending a sentence:
     * a single letter (initial/acronym) or a known abbreviation.
     */
    private static boolean isAbbreviation(String content, int dotIndex) {
        Matcher word = TRAILING_WORD_PATTERN.matcher(content.substring(0, dotIndex));
        if (!word.find()) {
            return false;
        }
        String token = word.group(1);
        // Example: in "U.S. Army" the token is "U.S" and it ends in a lone letter, so the period
        // does not end the sentence.
        if (SINGLE_LETTER_BEFORE_PERIOD.matcher(token).find()) {
            return true;
        }
        // Lowercased, so "No." and "no." are both treated as abbreviations, and a sentence ending
        // in the word "no." is not split there.
        return KNOWN_ABBREVIATIONS.contains(token.toLowerCase());
    }

    private static boolean appendWithinBudget(StringBuilder block, String sentence, int maxChars) {
        // The separator is counted only between sentences. Example: with a block of 3 chars and
        // maxChars 10, a 6-char sentence fits because 3 + 1 + 6 = 10.
        int separatorCost = block.isEmpty() ? 0 : SENTENCE_JOIN_SEPARATOR.length();
        if (block.length() + separatorCost + sentence.length() > maxChars) {
            return false;
        }
        if (!block.isEmpty()) {
            block.append(SENTENCE_JOIN_SEPARATOR);
        }
        block.append(sentence);
        return true;
    }

    private static String normalize(String sentence) {
        return sentence.toLowerCase().replaceAll("\\s+", " ").strip();
    }
}
