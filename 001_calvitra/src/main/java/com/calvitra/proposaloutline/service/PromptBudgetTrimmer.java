package com.calvitra.proposaloutline.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Fits an ordered set of prompt sections (priority order — first = highest,
 * labels included) into a character budget, reporting exactly what was dropped
 * or cut. Pure and stateless: lowest-priority sections are dropped whole until
 * one partly fits, which is then cut to the remaining budget.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
final class PromptBudgetTrimmer {

    /**
     * dropped lists labels in drop order, lowest priority first; truncatedBy maps a label to the
     * number of content characters removed.
     */
    record TrimReport(List<String> dropped, Map<String, Integer> truncatedBy) {
        static TrimReport empty() {
            return new TrimReport(List.of(), Map.of());
        }
    }

    record TrimResult(String body, TrimReport report) {
    }

    private static final String EMPTY = "";

    /**
     * @param sectionsInPriorityOrder priority order: first declared = highest;
     *                                every entry is label + content (label
     *                                included in the budget math)
     * @param maxChars                character budget
     * @return the trimmed concatenation (labels retained verbatim)
     */
    static String trim(LinkedHashMap<String, String> sectionsInPriorityOrder, int maxChars) {
        return trimWithReport(sectionsInPriorityOrder, maxChars).body();
    }

    /**
     * @return trimmed body plus a report of drops/truncations
     */
    static TrimResult trimWithReport(LinkedHashMap<String, String> sectionsInPriorityOrder, int maxChars) {
        if (sectionsInPriorityOrder == null || sectionsInPriorityOrder.isEmpty()) {
            return new TrimResult(EMPTY, TrimReport.empty());
        }
        // Fast path: when everything fits, the body is the full concatenation and the report is
        // empty.
        if (totalLength(sectionsInPriorityOrder) <= maxChars) {
            return new TrimResult(assemble(sectionsInPriorityOrder), TrimReport.empty());
        }

        List<String> labelsInPriorityOrder = new ArrayList<>(sectionsInPriorityOrder.keySet());
        // Work on a copy so the caller's map is never modified.
        LinkedHashMap<String, String> kept = new LinkedHashMap<>(sectionsInPriorityOrder);
        List<String> dropped = new ArrayList<>();
        // TreeMap keeps truncatedBy ordered by label rather than by priority.
        Map<String, Integer> truncatedBy = new TreeMap<>();

        // Walk from lowest to highest priority and stop as soon as the kept sections fit.
        for (int i = labelsInPriorityOrder.size() - 1; i >= 0 && totalLength(kept) > maxChars; i--) {
            String label = labelsInPriorityOrder.get(i);
            boolean isFirstSection = (i == 0);
            // This is the budget left after every other kept section. Example: maxChars 100, kept
            // total 130, this section 50, so others use 80 and 20 is left, which means the section
            // is cut rather than dropped.
            int budgetLeftForThisSection = maxChars - (totalLength(kept) - sectionLength(label, kept.get(label)));
            boolean partOfSectionFits = budgetLeftForThisSection > 0 && budgetLeftForThisSection >= label.length();

            // At most one section is ever truncated, because the loop ends right after the cut.
            if (isFirstSection || partOfSectionFits) {
                // Highest priority is cut, never dropped; a section that partly
                // fits is cut to the remaining budget instead of dropped.
                truncateToFit(kept, label, maxChars, truncatedBy);
                break;
            }
            dropped.add(label);                  // whole-drop lowest-priority first
            kept.remove(label);
        }
        return new TrimResult(assemble(kept), new TrimReport(dropped, truncatedBy));
    }

    private static void truncateToFit(LinkedHashMap<String, String> kept, String label, int maxChars,
                                      Map<String, Integer> truncatedBy) {
        String content = kept.get(label);
        int budgetForOthers = totalLength(kept) - sectionLength(label, content);
        // Labels are never cut. If the label alone exceeds what is left, the content shrinks to
        // empty and the label stays.
        int budgetForThisSection = Math.max(0, maxChars - budgetForOthers - label.length());
        int allowedContentChars = Math.max(0, Math.min(content.length(), budgetForThisSection));

        String truncated = truncateContent(content, allowedContentChars);
        int removedChars = content.length() - truncated.length();
        // A section that loses no characters is left out of truncatedBy.
        if (removedChars <= 0) {
            return;
        }
        kept.put(label, truncated);
        truncatedBy.put(label, removedChars);
    }

    private static String truncateContent(String content, int allowedChars) {
        if (allowedChars >= content.length()) {
            return content;
        }
        if (allowedChars <= 0) {
            return EMPTY;
        }
        int cut = BatchBoundaryUtil.cutPoint(content, 0, allowedChars);
        return content.substring(0, cut);
    }

    private static String assemble(LinkedHashMap<String, String> sections) {
        StringBuilder body = new StringBuilder();
        sections.forEach((label, content) -> body.append(label).append(content));
        return body.toString();
    }

    private static int totalLength(Map<String, String> sections) {
        int total = 0;
        for (Map.Entry<String, String> entry : sections.entrySet()) {
            total += sectionLength(entry.getKey(), entry.getValue());
        }
        return total;
    }

    private static int sectionLength(String label, String content) {
        return label.length() + (content == null ? 0 : content.length());
    }
}
