package com.calvitra.technicalalignment.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads and rewrites the "Example Categories For This Document:" line of a
 * classification prompt.
 *
 * <p>The list may sit on the label's own line or continue on the lines below it.
 * It ends at the next blank line or at the next line that looks like a label of its
 * own, such as "OUTPUT FORMAT: ...". Parsing and replacement are line-based and treat
 * the label as the anchor.</p>
 */
public final class ClassificationCategories {

    /**
     * Matched against the trimmed, lower-cased line. CATEGORIES_LINE_PREFIX is the spelling
     * written back.
     */
    private static final String CATEGORIES_LABEL = "example categories for this document:";
    private static final String CATEGORIES_LINE_PREFIX = "Example Categories For This Document: ";
    /**
     * Ends a list. Example: "OUTPUT FORMAT: JSON" matches. So does any continuation item shaped
     * like "Security: access control", which would cut the list short.
     */
    private static final Pattern OUTPUT_LABEL = Pattern.compile("^\\s*[A-Z][A-Za-z ]{2,40}:.*$");
    /**
     * Strips "-", "*", "•", "(1)", "1.", "1)" or "1:" and the spaces after them. A bare number
     * without punctuation is kept.
     */
    private static final Pattern LIST_MARKER = Pattern.compile("^\\s*(?:[-*\u2022]|\\(\\d+\\)|\\d+[.):])\\s*");
    private static final Pattern SEPARATORS = Pattern.compile("[,;]");

    private ClassificationCategories() {
    }

    /**
     * Recovers the category list from the prompt, whether it landed on the label's
     * line or wrapped onto those below.
     */
    public static List<String> parse(String contextHint) {
        String[] lines = linesOf(contextHint);
        int labelIndex = labelIndex(lines);
        if (labelIndex < 0) {
            return List.of();
        }
        return itemsFrom(lines, labelIndex);
    }

    /**
     * Normalises a caller-supplied category list into a clean, de-duplicated set - one
     * entry per non-blank line when there are several, and a single line split on
     * commas/semicolons otherwise.
     *
     * @return the distinct, non-blank categories, in first-seen order; empty if nothing
     *         usable is given
     */
    public static List<String> parseList(String text) {
        List<String> raw = new ArrayList<>();
        for (String line : linesOf(text)) {
            if (!line.isBlank()) {
                raw.add(line);
            }
        }
        // A single entry is treated as a comma/semicolon-separated list, matching the
        // lenient handling the prompt-embedded category line gets.
        if (raw.size() == 1) {
            // Only a lone line is split. With several lines each is kept whole, so "A, B" and "C"
            // on two lines give "A, B" and "C".
            raw = List.of(SEPARATORS.split(raw.get(0)));
        }
        return deduplicate(raw);
    }

    /**
     * Swaps the label's own list for a caller-supplied one, leaving the rest of the
     * prompt untouched, or appends the line when the prompt has no label. Continuation
     * lines consumed by {@link #parse} are consumed here too, or the tail of the
     * original list would survive the replacement.
     *
     * @param contextHint the steering prompt
     * @param categories the de-duplicated category list to embed
     * @return the prompt with the label rewritten as a single-line category list
     */
    public static String replaceIn(String contextHint, List<String> categories) {
        if (contextHint == null || contextHint.isBlank() || categories == null || categories.isEmpty()) {
            // A blank prompt or empty list comes back unchanged; no label line is added.
            return contextHint;
        }
        String replacement = CATEGORIES_LINE_PREFIX + String.join(", ", categories);

        String[] lines = linesOf(contextHint);
        int labelIndex = labelIndex(lines);
        if (labelIndex < 0) {
            return contextHint + System.lineSeparator() + replacement;
        }

        List<String> rebuilt = new ArrayList<>(List.of(lines).subList(0, labelIndex));
        rebuilt.add(replacement);
        // Everything from continuationEnd onward is kept, including the blank or label line that
        // ended the list.
        rebuilt.addAll(List.of(lines).subList(continuationEnd(lines, labelIndex), lines.length));
        // Joins with the platform separator, so the original line breaks are normalised. A
        // trailing newline on the input is lost because split drops trailing empty strings.
        return String.join(System.lineSeparator(), rebuilt);
    }

    private static String[] linesOf(String contextHint) {
        if (contextHint == null || contextHint.isBlank()) {
            return new String[0];
        }
        // \R matches \n, \r\n and other line breaks.
        return contextHint.split("\\R");
    }

    private static int labelIndex(String[] lines) {
        for (int i = 0; i < lines.length; i++) {
            // Only the first label line counts; later ones are treated as ordinary text.
            if (lines[i].trim().toLowerCase(Locale.ROOT).startsWith(CATEGORIES_LABEL)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One past the last line the list occupies: the next blank line, or the next line
     * that looks like a label of its own.
     */
    private static int continuationEnd(String[] lines, int labelIndex) {
        int end = labelIndex + 1;
        while (end < lines.length
                && !lines[end].isBlank()
                && !OUTPUT_LABEL.matcher(lines[end]).matches()) {
            end++;
        }
        return end;
    }

    private static List<String> itemsFrom(String[] lines, int labelIndex) {
        // The label matched the start of this trimmed line, so the substring drops exactly the
        // label.
        String remainder = lines[labelIndex].trim()
                .substring(CATEGORIES_LABEL.length())
                .trim();
        int end = continuationEnd(lines, labelIndex);

        List<String> raw = new ArrayList<>();
        raw.addAll(Arrays.asList(lines).subList(labelIndex + 1, end));

        // A bulleted list is itemised one per line; a comma-separated one on the
        // label's own line is just split.
        if (raw.isEmpty()) {
            // Without continuation lines, text on the label's line is split on commas and
            // semicolons. With continuation lines it is kept whole as the first item.
            raw = List.of(SEPARATORS.split(remainder));
        } else if (!remainder.isEmpty()) {
            raw.add(0, remainder);
        }
        return deduplicate(raw);
    }

    /**
     * Cleans a list of candidate labels: strips any leading list marker, drops blanks,
     * and dedups case-insensitively while keeping the first-seen spelling and order.
     */
    private static List<String> deduplicate(List<String> raw) {
        Map<String, String> byKey = new LinkedHashMap<>();
        for (String candidate : raw) {
            String cleaned = LIST_MARKER.matcher(candidate).replaceFirst("").trim();
            if (!cleaned.isEmpty()) {
                // "CRM" and "crm" collapse into one entry, keeping the first spelling seen.
                byKey.putIfAbsent(cleaned.toLowerCase(Locale.ROOT), cleaned);
            }
        }
        return List.copyOf(byKey.values());
    }
}
