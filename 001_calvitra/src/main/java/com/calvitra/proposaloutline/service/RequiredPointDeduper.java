package com.calvitra.proposaloutline.service;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Jaccard-based duplicate detector for LLM-extracted required points.
 *
 * <p>Mechanism: each requirement's text is normalized (lowercase, punctuation
 * stripped, whitespace collapsed), tokenized by whitespace, and the stopwords
 * {@code "the"}, {@code "a"}, {@code "an"} are removed.
 * The Jaccard similarity is computed between the candidate's token set and
 * each accepted point's token set; if any pair lands at or above
 * {@link #JACCARD_DUPLICATE_THRESHOLD}, the candidate is treated as a
 * near-duplicate. Pairs where only one side carries a negation token are
 * never treated as duplicates.</p>
 *
 * <p>This deliberately stays surface-level (no LLM call).</p>
 */
final class RequiredPointDeduper {

    /**
     * Minimum Jaccard similarity required to treat two requirements as the
     * same point.
     */
    static final double JACCARD_DUPLICATE_THRESHOLD = 0.85;

    /**
     * Sentinel returned by {@link #containment} when either operand has no
     * tokens after normalisation, or when only one of them is negated. Distinct
     * from any real score (which lives in [0,1]) so a caller can tell
     * “no comparison possible” from “zero overlap”.
     */
    static final double NO_MATCH = -1.0;

    /** Hard cap on accepted-point scans per candidate. */
    private static final int MAX_ACCEPTED_SCAN = 500;

    /**
     * Anything that is not a letter, number or whitespace counts as punctuation. It becomes a
     * space, so "e-mail" tokenizes as "e" and "mail".
     */
    private static final Pattern PUNCTUATION_PATTERN = Pattern.compile("[^\\p{L}\\p{N}\\s]");
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");

    private static final Set<String> STOPWORDS = Set.of(
            "the", "a", "an"
    );
    // Negation tokens. "Must X" and "Must not X" differ by a single token, so their
    // Jaccard can still clear the threshold and a genuine contradiction would be
    // deduped. We catch the asymmetry below instead.
    private static final Set<String> NEGATION_TOKENS = Set.of(
            "not", "no", "never", "without", "except", "excluding", "prohibited", "forbidden");
    /**
     * Splitting on a single space is enough because normalize has already collapsed all whitespace
     * runs to one space.
     */
    private static final String TOKEN_SEPARATOR = " ";

    private RequiredPointDeduper() {}

    /**
     * Returns {@code true} when {@code candidate} restates one of the entries
     * in {@code accepted} closely enough to be a duplicate. The caller is
     * responsible for adding {@code candidate} to {@code accepted} when this
     * returns {@code false} — that way the dedupe set grows only with points
     * we actually kept, and subsequent candidates are checked against the
     * surviving set.
     */
    static boolean isNearDuplicate(String candidate, Collection<String> accepted) {
        var normalizedCandidate = normalize(candidate);
        var candidateTokens = tokenSet(normalizedCandidate);
        var scanned = 0;
        for (var acceptedText : accepted) {
            // Only the first 500 accepted points, in the collection's iteration order, are ever
            // compared.
            if (scanned++ >= MAX_ACCEPTED_SCAN) break;
            var normalizedAccepted = normalize(acceptedText);
            // Identical normalized text is a duplicate even when negated. This includes two texts
            // that normalize to "", such as null and "!!!".
            if (normalizedCandidate.equals(normalizedAccepted)) return true;
            var acceptedTokens = tokenSet(normalizedAccepted);
            if (hasAsymmetricNegation(candidateTokens, acceptedTokens)) continue;
            // For example, 7 shared of 8 total tokens is 0.875 and counts as a duplicate, while 5
            // of 6 is 0.833 and does not.
            if (jaccardSimilarity(candidateTokens, acceptedTokens) >= JACCARD_DUPLICATE_THRESHOLD) return true;
        }
        return false;
    }

    /**
     * Two requirements where exactly one carries a negation token
     * ("Must X" vs "Must not X") are a potential contradiction and must not
     * be treated as the same point.
     */
    private static boolean hasAsymmetricNegation(Set<String> first, Set<String> second) {
        // Only presence matters. Two texts that each contain any negation token count as
        // symmetric, even if they negate different things.
        var firstNegated = !Collections.disjoint(first, NEGATION_TOKENS);
        var secondNegated = !Collections.disjoint(second, NEGATION_TOKENS);
        return firstNegated != secondNegated;
    }

    /** Lowercase + strip punctuation + collapse whitespace + trim. */
    static String normalize(String text) {
        if (text == null) return "";
        // Locale.ROOT keeps lowercasing independent of the JVM default locale.
        var lowercased = text.toLowerCase(Locale.ROOT);
        var withoutPunctuation = PUNCTUATION_PATTERN.matcher(lowercased).replaceAll(TOKEN_SEPARATOR);
        return WHITESPACE_PATTERN.matcher(withoutPunctuation).replaceAll(TOKEN_SEPARATOR).strip();
    }

    private static Set<String> tokenSet(String normalizedText) {
        // "".split(" ") yields [""], so empty text would otherwise produce a one-element set
        // holding the empty token.
        if (normalizedText.isEmpty()) return Set.of();
        var tokens = new HashSet<>(Arrays.asList(normalizedText.split(TOKEN_SEPARATOR)));
        // Removing stopwords can empty the set entirely, e.g. for "The a".
        tokens.removeAll(STOPWORDS);
        return tokens;
    }

    /**
     * Overlap coefficient — {@code |A ∩ B| / min(|A|, |B|)}. Unlike symmetric
     * Jaccard, this doesn't penalize short requirement labels for having few
     * tokens: a 5-word required point whose 3 significant tokens all appear
     * in a 40-word sentence still scores 3/3 = 1.0. Returns {@link #NO_MATCH}
     * when either side has no tokens or only one side is negated.
     */
    static double containment(String first, String second) {
        var firstTokens = tokenSet(normalize(first));
        var secondTokens = tokenSet(normalize(second));
        if (firstTokens.isEmpty() || secondTokens.isEmpty()) return NO_MATCH;
        if (hasAsymmetricNegation(firstTokens, secondTokens)) return NO_MATCH;
        var intersection = new HashSet<>(firstTokens);
        intersection.retainAll(secondTokens);
        // For example, 4 and 10 tokens with 3 shared gives 3/4 = 0.75.
        return (double) intersection.size() / Math.min(firstTokens.size(), secondTokens.size());
    }

    /**
     * Count of tokens remaining after normalisation + stopword removal. Used
     * by {@link RequiredPointIdReconciler} to gate id matching on a meaningful
     * point text — a too-short point makes containment matching too noisy to
     * trust.
     */
    static int tokenCount(String text) {
        return tokenSet(normalize(text)).size();
    }

    private static double jaccardSimilarity(Set<String> first, Set<String> second) {
        // Two empty sets score 0 rather than 1, so empty texts are never duplicates through
        // Jaccard. Only the exact-equality check can catch them.
        if (first.isEmpty() && second.isEmpty()) return 0.0;
        var intersection = new HashSet<>(first);
        intersection.retainAll(second);
        var union = new HashSet<>(first);
        union.addAll(second);
        return (double) intersection.size() / union.size();
    }
}
