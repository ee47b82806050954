package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.RequiredPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Renders a compact, budget-bounded ORIGIN × CATEGORY digest of extracted requirements for the
 * organizer prompt.
 *
 * The organizer needs the STRUCTURE of the requirement space to generate sufficient sections —
 * not every verbatim requirement. This digest compresses the full set into origin×category
 * clusters, each showing up to a few exemplars, keeping the prompt within budget.
 *
 * Each cluster block:  - section <origin> | <category> | <N> requirement(s)
 * followed by up to {@link #EXEMPLARS_PER_CLUSTER} lines of "    e.g. <exemplar, ≤120 chars>".
 *
 * Truncation is at cluster granularity — a cluster is either included or dropped whole. The number
 * of dropped clusters is reported in {@link #render(List, int)}'s return value.
 */
final class RequirementDigest {

    /** Exemplars shown per cluster as a sample — enough to characterize the cluster without bloat. */
    private static final int EXEMPLARS_PER_CLUSTER = 3;

    /** Max chars per exemplar line. */
    private static final int EXEMPLAR_MAX_CHARS = 120;

    private static final String ELLIPSIS = "…";

    /** Fallback origin key for requirements the extractor tagged without an origin. */
    private static final String UNGROUPED = "(unnumbered)";
    /** Fallback category key for requirements the extractor tagged without a category. */
    private static final String UNCATEGORIZED = "general";
    /** Internal map-key separator — a NUL char is not expected in requirement text. */
    private static final String KEY_SEPARATOR = "\u0000";

    private static final String WITHHELD_CLUSTERS_NOTE =
        "... plus %d more requirement group(s) not shown — the outline must still accommodate them.\n";

    private RequirementDigest() {
        // static utility
    }

    record Digest(String text, int totalClusters, int droppedClusters) {
        boolean isComplete() { return droppedClusters == 0; }
        /** The digest plus a note when clusters were withheld, so the organizer knows coverage is partial. */
        String textForPrompt() {
            return isComplete() ? text : text + WITHHELD_CLUSTERS_NOTE.formatted(droppedClusters);
        }
    }

    /**
     * Produces the origin×category digest bounded by {@code maxDigestChars}.
     *
     * Clusters are iterated in insertion order (LinkedHashMap) and included until adding the next
     * cluster would exceed the cap.
     *
     * @param requirements  extracted requirement points
     * @param maxDigestChars  character budget for the digest
     * @return the digest text plus how many clusters were dropped by the cap
     */
    static Digest render(List<RequiredPoint> requirements, int maxDigestChars) {
        if (requirements == null || requirements.isEmpty()) {
            return new Digest("", 0, 0);
        }

        Map<String, Cluster> clusters = cluster(requirements);
        StringBuilder out = new StringBuilder();
        int included = 0;

        for (Cluster cluster : clusters.values()) {
            String line = cluster.render();
            if (out.length() + line.length() > maxDigestChars) {
                break;
            }
            out.append(line);
            included++;
        }

        return new Digest(out.toString(), clusters.size(), clusters.size() - included);
    }

    /**
     * Groups requirements by origin group and category.
     * Iteration order is first-seen (LinkedHashMap).
     */
    private static Map<String, Cluster> cluster(List<RequiredPoint> requirements) {
        Map<String, Cluster> clusters = new LinkedHashMap<>();
        for (RequiredPoint requirement : requirements) {
            String origin = originGroup(requirement);
            String category = StringUtils.defaultIfBlank(requirement.category(), UNCATEGORIZED);
            String key = origin + KEY_SEPARATOR + category;

            clusters.computeIfAbsent(key, k -> new Cluster(origin, category))
                    .add(requirement);
        }
        return clusters;
    }

    /**
     * Extracts the leading origin group from a requirement's origin.
     *
     * Returns the leading group before the first separator (space, period, dash); if there is
     * no separator, or it is the first character, the whole trimmed origin is returned.
     *
     * Example: "L.4.2-1" → "L"; "C.3.1-4" → "C"; "Section L.4.2-1" → "Section"; "" or null → "(unnumbered)".
     */
    static String originGroup(RequiredPoint requirement) {
        String origin = StringUtils.trimToEmpty(requirement.origin());
        if (origin.isEmpty()) {
            return UNGROUPED;
        }

        // Find first separator: space, period, or dash
        int firstSep = StringUtils.indexOfAny(origin, ".", " ", "-");
        return firstSep <= 0 ? origin : origin.substring(0, firstSep);
    }

    /** Per-cluster accumulator — counts and up to {@link #EXEMPLARS_PER_CLUSTER} exemplars. */
    private static final class Cluster {
        private final String origin;
        private final String category;
        private final List<String> exemplars = new ArrayList<>();
        private int count;

        private Cluster(String origin, String category) {
            this.origin = origin;
            this.category = category;
        }

        private void add(RequiredPoint requirement) {
            count++;
            if (exemplars.size() < EXEMPLARS_PER_CLUSTER && StringUtils.isNotBlank(requirement.text())) {
                exemplars.add(gist(requirement.text()));
            }
        }

        private String render() {
            StringBuilder clusterText = new StringBuilder("- section ")
                    .append(origin).append(" | ").append(category)
                    .append(" | ").append(count).append(" requirement(s)");
            for (String exemplar : exemplars) {
                clusterText.append("\n    e.g. ").append(exemplar);
            }
            return clusterText.append('\n').toString();
        }

        /** Whitespace-collapsed text, capped at {@link #EXEMPLAR_MAX_CHARS} chars. */
        private static String gist(String text) {
            String collapsed = text.replaceAll("\\s+", " ").trim();
            if (collapsed.length() <= EXEMPLAR_MAX_CHARS) {
                return collapsed;
            }
            // Try to break at a word boundary
            int wordBreak = collapsed.lastIndexOf(' ', EXEMPLAR_MAX_CHARS);
            return collapsed.substring(0, wordBreak > 0 ? wordBreak : EXEMPLAR_MAX_CHARS) + ELLIPSIS;
        }
    }
}
