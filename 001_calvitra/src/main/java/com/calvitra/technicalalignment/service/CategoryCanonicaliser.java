package com.calvitra.technicalalignment.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

/**
 * Bounds category-label sprawl during free-form classification.
 *
 * <p>Labels are matched on their <em>key</em>: lowercased, with parentheticals and
 * non-alphanumeric characters stripped and function words dropped, so
 * "Document Management (DMS)" and "Document Management" share one key.
 *
 * <p>The first {@code maxCategories} distinct keys each become a canonical label,
 * spelled as first seen. Any new key beyond that ceiling is folded onto the
 * canonical whose key shares the most words with it.
 */
@Slf4j
public class CategoryCanonicaliser {

    /**
     * Instances keep mutable state in plain maps, and each instance carries its own ceiling and
     * registrations.
     */
    public static final int DEFAULT_MAX_CATEGORIES = 10;

    private static final Pattern PARENTHETICAL = Pattern.compile("\\([^)]*\\)");
    private static final Pattern NON_ALPHANUMERIC = Pattern.compile("[^a-z0-9 ]");
    private static final Pattern WHITESPACE = Pattern.compile("\\s+");

    /** Words left out of a label's key. */
    private static final Set<String> FUNCTION_WORDS = Set.of("and", "the", "of", "a");

    /**
     * Insertion order matters: fold scans entries in registration order, and the earliest wins a
     * tie.
     */
    private final Map<String, String> canonicalByKey = new LinkedHashMap<>();
    /**
     * Folded keys are remembered so a repeated label always gets the same answer. They never count
     * toward the ceiling.
     */
    private final Map<String, String> foldedByKey = new HashMap<>();
    private final int maxCategories;

    public CategoryCanonicaliser() {
        this(DEFAULT_MAX_CATEGORIES);
    }

    /**
     * With a ceiling of zero or less nothing is ever registered, and fold has no candidates and
     * returns null.
     */
    public CategoryCanonicaliser(int maxCategories) {
        this.maxCategories = maxCategories;
    }

    /**
     * Maps a label to the canonical spelling all batches should share. The first
     * spelling seen for a key wins; a new key is kept while below the ceiling and
     * folded into the closest existing canonical beyond it. A blank label is returned
     * untouched.
     *
     * @param category the label as one batch classified it
     * @return the canonical label to use in its place
     */
    public String canonicalise(String category) {
        if (category == null || category.isBlank()) {
            return category;
        }

        String key = keyFor(category);
        // A label made only of function words, punctuation or a parenthetical, such as "(DMS)" or
        // "The", gets an empty key. It is returned trimmed and takes no slot.
        if (key.isEmpty()) {
            return category.trim();
        }

        String registered = canonicalByKey.get(key);
        if (registered != null) {
            return registered;
        }

        String alreadyFolded = foldedByKey.get(key);
        if (alreadyFolded != null) {
            return alreadyFolded;
        }

        // The ceiling counts distinct registered keys only.
        if (canonicalByKey.size() < maxCategories) {
            String canonical = category.trim();
            canonicalByKey.put(key, canonical);
            return canonical;
        }

        return fold(key, category.trim());
    }

    /**
     * Registers a caller-supplied category ahead of classification, so that it takes
     * one of the canonical slots while the ceiling has not been reached.
     *
     * @param category a caller-supplied category
     */
    public void reserve(String category) {
        canonicalise(category);
    }

    /**
     * Beyond the ceiling: maps the key onto the canonical whose key shares the most
     * words with it (the earliest registered wins a tie) and remembers the mapping.
     */
    private String fold(String key, String category) {
        Set<String> keyWords = Arrays.stream(WHITESPACE.split(key)).collect(Collectors.toSet());
        String best = null;
        int bestOverlap = -1;

        for (Map.Entry<String, String> candidate : canonicalByKey.entrySet()) {
            int overlap = (int) Arrays.stream(WHITESPACE.split(candidate.getKey()))
                    .filter(keyWords::contains)
                    .count();
            // bestOverlap starts at -1, so a label sharing no words with any canonical is still
            // folded, onto the first one registered.
            if (overlap > bestOverlap) {
                bestOverlap = overlap;
                best = candidate.getValue();
            }
        }

        foldedByKey.put(key, best);
        log.debug("Category ceiling of {} reached - folding '{}' onto '{}'", maxCategories, category, best);
        return best;
    }

    private String keyFor(String category) {
        // Lower-casing must come first because NON_ALPHANUMERIC only allows a-z. Example:
        // "Document Management (DMS)" becomes "document management  " and then the key "document
        // management". Parentheticals are replaced by a space so neighbouring words don't merge.
        String withoutParentheticals = PARENTHETICAL.matcher(category.toLowerCase()).replaceAll(" ");
        String lettersOnly = NON_ALPHANUMERIC.matcher(withoutParentheticals).replaceAll(" ");
        return Arrays.stream(WHITESPACE.split(lettersOnly))
                .filter(word -> !word.isEmpty() && !FUNCTION_WORDS.contains(word))
                .collect(Collectors.joining(" "));
    }
}
