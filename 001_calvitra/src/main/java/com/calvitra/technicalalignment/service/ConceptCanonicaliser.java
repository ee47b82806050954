package com.calvitra.technicalalignment.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collapses near-duplicate spellings of the same concept onto one canonical name.
 *
 * <p>Each term is keyed two ways:
 *
 * <ul>
 *   <li>an exact key: its tokens lower-cased, with a simple plural s dropped;</li>
 *   <li>a concept key: the exact key without the words that say nothing about
 *       <em>which</em> concept it is. A concept key exists only when at least two
 *       distinguishing words remain, or a single one written as an acronym.</li>
 * </ul>
 *
 * A term matching an earlier one on either key is the same concept, and the shorter
 * spelling (fewer words, then fewer characters) becomes the canonical one.</p>
 */
public class ConceptCanonicaliser {

    /** Words that say nothing about which concept a name refers to - set aside when building the concept key. */
    private static final Set<String> NON_DISTINGUISHING = Set.of(
            "application", "applications", "app", "system", "systems", "module", "modules",
            "web", "based", "enabled", "printable", "current", "existing",
            "the", "a", "an", "of", "and");

    /**
     * '.', '+' and '#' are part of a token, so "C++", "C#" and "Node.js" each stay one token.
     * Hyphens, slashes and '&' split tokens.
     */
    private static final Pattern TOKEN = Pattern.compile("[\\p{L}0-9.+#]+");

    /**
     * A token with at least two upper-case letters, made up only of letters, digits
     * and {@code & . / -}.
     */
    private static final Pattern ACRONYM = Pattern.compile("^(?=.*\\p{Lu}.*\\p{Lu})[\\p{L}0-9&./-]+$");

    /**
     * Both maps hold canonical spellings. After a replacement, other exact keys can still point at
     * the old spelling. The replaces field of the returned record is how callers learn of the
     * change.
     */
    private final Map<String, String> canonicalByExactKey = new HashMap<>();
    private final Map<String, String> canonicalByConceptKey = new HashMap<>();

    /**
     * The canonical spelling to use for a concept.
     *
     * @param canonical the spelling the store should record under
     * @param replaces  a longer, earlier spelling that {@code canonical} now stands in
     *                  for, or {@code null} if nothing was replaced
     */
    public record Canonicalisation(String canonical, String replaces) {
    }

    /**
     * Maps a term onto the canonical spelling of the concept it names. A term with
     * no usable name is returned untouched.
     */
    public Canonicalisation canonicalise(String term) {
        if (term == null || term.isBlank()) {
            return new Canonicalisation(term, null);
        }

        String trimmed = term.trim();
        List<String> rawTokens = tokenise(trimmed);
        if (rawTokens.isEmpty()) {
            return new Canonicalisation(trimmed, null);
        }

        List<String> tokens = normalise(rawTokens);
        String exactKey = String.join(" ", tokens);
        // Null when the term has no distinctive core; then only the exact key can match.
        String conceptKey = conceptKeyOf(tokens, rawTokens);

        // A match on the concept key takes precedence over one on the exact key.
        String byConcept = conceptKey == null ? null : canonicalByConceptKey.get(conceptKey);
        if (byConcept != null) {
            return resolve(trimmed, byConcept, exactKey, conceptKey);
        }

        String byExact = canonicalByExactKey.get(exactKey);
        if (byExact != null) {
            return resolve(trimmed, byExact, exactKey, conceptKey);
        }

        register(trimmed, exactKey, conceptKey);
        return new Canonicalisation(trimmed, null);
    }

    private Canonicalisation resolve(String term, String incumbent, String exactKey, String conceptKey) {
        // Example: "Document Management System" is registered, then "Document Management" arrives.
        // Both reduce to the concept key "document management". Two words beat three, so the new
        // spelling becomes canonical and replaces the old one.
        if (isShorter(term, incumbent)) {
            register(term, exactKey, conceptKey);
            return new Canonicalisation(term, incumbent);
        }

        // Keep the incumbent, and remember it for this spelling's exact key too.
        canonicalByExactKey.putIfAbsent(exactKey, incumbent);
        return new Canonicalisation(incumbent, null);
    }

    private void register(String term, String exactKey, String conceptKey) {
        // put overwrites, so a shorter spelling takes over both of its keys.
        canonicalByExactKey.put(exactKey, term);
        if (conceptKey != null) {
            canonicalByConceptKey.put(conceptKey, term);
        }
    }

    /**
     * Fewer words wins; on an equal word count, fewer characters wins. A spelling
     * without tokens on either side never wins.
     */
    private boolean isShorter(String candidate, String incumbent) {
        int candidateWords = tokenise(candidate).size();
        int incumbentWords = tokenise(incumbent).size();
        // Terms reaching here always have at least one token, so this guard does not decide any
        // current call.
        if (candidateWords == 0 || incumbentWords == 0) {
            return false;
        }
        if (candidateWords != incumbentWords) {
            return candidateWords < incumbentWords;
        }
        // Compares the full trimmed strings, punctuation included.
        return candidate.length() < incumbent.length();
    }

    /**
     * The concept a name refers to, built from its distinguishing words, or
     * {@code null} when it names nothing distinctive: no distinguishing word remains,
     * or only one remains and it is not an acronym.
     */
    private String conceptKeyOf(List<String> tokens, List<String> rawTokens) {
        List<String> core = new ArrayList<>();
        List<String> coreRaw = new ArrayList<>();
        // tokens and rawTokens line up one-to-one, because normalise maps each raw token in order.
        for (int i = 0; i < tokens.size(); i++) {
            if (!NON_DISTINGUISHING.contains(tokens.get(i))) {
                core.add(tokens.get(i));
                coreRaw.add(rawTokens.get(i));
            }
        }
        if (core.isEmpty()) {
            return null;
        }
        // The acronym test needs the original case, which is why raw tokens are carried along.
        // "CRM System" gives the key "crm". "Portal App" gives null and can only match on its
        // exact key.
        if (core.size() < 2 && !ACRONYM.matcher(coreRaw.get(0)).matches()) {
            return null;
        }
        return String.join(" ", core);
    }

    private List<String> tokenise(String term) {
        Matcher matcher = TOKEN.matcher(term);
        List<String> tokens = new ArrayList<>();
        while (matcher.find()) {
            tokens.add(matcher.group());
        }
        return tokens;
    }

    /** Lower-cases each token and drops a simple plural s, so the key tolerates either form of a word. */
    private List<String> normalise(List<String> rawTokens) {
        List<String> normalised = new ArrayList<>(rawTokens.size());
        for (String raw : rawTokens) {
            normalised.add(singular(raw.toLowerCase()));
        }
        return normalised;
    }

    private String singular(String word) {
        // Only words longer than four characters lose a trailing s: "systems" becomes "system",
        // "class" is kept, "analysis" becomes "analysi". "apps" stays "apps", which is not in
        // NON_DISTINGUISHING.
        if (word.length() > 4 && word.endsWith("s") && !word.endsWith("ss")) {
            return word.substring(0, word.length() - 1);
        }
        return word;
    }
}
