package com.calvitra.activitylog.util;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Human-friendly display labels for the activity-log column cells. The raw area code
 * (an {@link com.calvitra.activitylog.enums.Area} code), sub-area code, and action value
 * stay unchanged; this holder gives each raw code a readable label, falling back to a humanized
 * form of the code when it is unmapped. No Spring, JPA, MongoDB, or Elasticsearch dependencies.
 */
public final class ActivityDisplayLabels {

    // Readable sub-area labels, shared where the same surface appears in more than one area.
    private static final String SHRED = "Shred";
    private static final String COMPARE_DOCS = "Compare Docs";
    private static final String COMPARE_EXCEL = "Compare Excel";
    private static final String COMPARE_DOCS_EXCEL = "Compare Docs/Excel";
    private static final String DOCUMENT_EDITING = "Document Editing";
    private static final String VISI_QUERY = "Visi Query";
    private static final String ACRONYM = "Acronym";
    private static final String AMENDMENT = "Amendment";
    private static final String OVERVIEW = "Overview";
    private static final String BUSINESS_ALIGNMENT = "Business Alignment";

    // Raw sub-area codes that recur in more than one area map.
    private static final String CODE_SHREDDING = "SHREDDING";
    private static final String CODE_COMPARE_DOCS = "COMPARE_DOCS";
    private static final String CODE_COMPARE_EXCEL = "COMPARE_EXCEL";
    private static final String CODE_COMPARE = "COMPARE";
    private static final String CODE_DOCUMENT_EDITING = "DOCUMENT_EDITING";
    private static final String CODE_VISI = "VISI";
    private static final String CODE_ACRONYM = "ACRONYM";
    private static final String CODE_AMENDMENT = "AMENDMENT";
    private static final String CODE_OVERVIEW = "OVERVIEW";

    // The product-area codes that have labels.
    private static final String AREA_BD_CAPTURE = "BD_CAPTURE";
    private static final String AREA_PROPOSALS = "PROPOSALS";
    private static final String AREA_MISC_ANALYSIS = "MISC_ANALYSIS";
    private static final String AREA_CONTRACTS = "CONTRACTS";
    private static final String AREA_CONFIG = "CONFIG";
    private static final String AREA_VT_DOCS_LEGACY = "VT_DOCS_LEGACY";
    /**
     * A null action shows "Unknown", whereas null area and sub-area codes show an empty string.
     */
    private static final String UNKNOWN_ACTION = "Unknown";

    /**
     * Map.of accepts at most 10 pairs; more areas need Map.ofEntries. A duplicate key or null
     * makes class initialization fail.
     */
    private static final Map<String, String> AREA_LABELS = Map.of(
            AREA_BD_CAPTURE, "BD / Capture",
            AREA_PROPOSALS, "Proposals",
            AREA_MISC_ANALYSIS, "Misc Analysis",
            AREA_CONTRACTS, "Contracts",
            AREA_CONFIG, "Config",
            AREA_VT_DOCS_LEGACY, "VT Docs (legacy)");

    /**
     * Sub-area codes resolve only through their own area's map. KANBAN under CONTRACTS is not
     * found there and is humanized, even though PROPOSALS maps it. A repeated code within one
     * ofEntries call fails class initialization.
     */
    private static final Map<String, Map<String, String>> SUB_AREA_LABELS = Map.of(
            AREA_BD_CAPTURE, Map.ofEntries(
                    Map.entry(CODE_SHREDDING, SHRED),
                    Map.entry(CODE_COMPARE_DOCS, COMPARE_DOCS),
                    Map.entry(CODE_COMPARE_EXCEL, COMPARE_EXCEL),
                    Map.entry(CODE_COMPARE, COMPARE_DOCS_EXCEL),
                    Map.entry("TECHNICAL_ALIGNMENT", "Technical alignment"),
                    Map.entry(CODE_DOCUMENT_EDITING, DOCUMENT_EDITING),
                    Map.entry("SAVED_SEARCHES", "Saved searches"),
                    Map.entry(CODE_VISI, VISI_QUERY),
                    Map.entry("OPPORTUNITY_TRACKING", "Tracked opportunities"),
                    Map.entry("OPPORTUNITY_SEARCH", "Opportunity search"),
                    Map.entry("RESEARCH", "Research"),
                    Map.entry(CODE_AMENDMENT, AMENDMENT),
                    Map.entry("BUSINESS_ALIGNMENT", BUSINESS_ALIGNMENT),
                    Map.entry("CONVERSION", "Conversion")),
            AREA_PROPOSALS, Map.ofEntries(
                    Map.entry(CODE_SHREDDING, SHRED),
                    Map.entry(CODE_COMPARE_DOCS, COMPARE_DOCS),
                    Map.entry(CODE_COMPARE_EXCEL, COMPARE_EXCEL),
                    Map.entry(CODE_COMPARE, COMPARE_DOCS_EXCEL),
                    Map.entry(CODE_ACRONYM, ACRONYM),
                    Map.entry(CODE_AMENDMENT, AMENDMENT),
                    Map.entry(CODE_DOCUMENT_EDITING, DOCUMENT_EDITING),
                    Map.entry("OUTLINE", "Outline"),
                    Map.entry(CODE_OVERVIEW, OVERVIEW),
                    Map.entry(CODE_VISI, VISI_QUERY),
                    Map.entry("BUSINESS_ALIGNMENT", BUSINESS_ALIGNMENT),
                    Map.entry("KANBAN", "Kanban")),
            AREA_MISC_ANALYSIS, Map.ofEntries(
                    Map.entry(CODE_SHREDDING, SHRED),
                    Map.entry(CODE_COMPARE_DOCS, COMPARE_DOCS),
                    Map.entry(CODE_COMPARE_EXCEL, COMPARE_EXCEL),
                    Map.entry(CODE_COMPARE, COMPARE_DOCS_EXCEL),
                    Map.entry(CODE_ACRONYM, ACRONYM),
                    Map.entry(CODE_AMENDMENT, AMENDMENT),
                    Map.entry(CODE_DOCUMENT_EDITING, DOCUMENT_EDITING),
                    Map.entry(CODE_OVERVIEW, OVERVIEW),
                    Map.entry(CODE_VISI, VISI_QUERY)),
            AREA_CONTRACTS, Map.ofEntries(
                    Map.entry("CONTRACT_CREATED", "Contracts Created"),
                    Map.entry("CONTRACT_ARCHIVED", "Archived Contracts"),
                    Map.entry(CODE_DOCUMENT_EDITING, DOCUMENT_EDITING),
                    Map.entry(CODE_OVERVIEW, OVERVIEW),
                    Map.entry("MANAGEMENT", "Management"),
                    Map.entry(CODE_VISI, VISI_QUERY)),
            AREA_CONFIG, Map.ofEntries(
                    Map.entry("COLLECTIONS", "Collections"),
                    Map.entry("DICTIONARIES", "Dictionaries"),
                    Map.entry("PROMPTS", "Prompts"),
                    Map.entry("WATCHWORDS", "Watchwords")),
            AREA_VT_DOCS_LEGACY, Map.ofEntries(
                    Map.entry("UPLOAD", "File Add"),
                    Map.entry(CODE_COMPARE_DOCS, COMPARE_DOCS),
                    Map.entry(CODE_COMPARE_EXCEL, COMPARE_EXCEL),
                    Map.entry(CODE_COMPARE, COMPARE_DOCS_EXCEL),
                    Map.entry("SIMPLE_SHRED", "Simple Shred"),
                    Map.entry("CATEGORY_SHRED", "Category Shred"),
                    Map.entry(CODE_ACRONYM, ACRONYM),
                    Map.entry("ANNOTATED_DOC", "Annotated Doc"),
                    Map.entry("DICTIONARY_SEARCH", "Dictionary Search"),
                    Map.entry("DISCOVERY", "Discovery"),
                    Map.entry("READABILITY_PDF", "Readability PDF"),
                    Map.entry("READABILITY_EXCEL", "Readability Excel"),
                    Map.entry(CODE_SHREDDING, SHRED),
                    Map.entry("DOCUMENT_ANALYSIS", "Document analysis"),
                    Map.entry("FOLDER_ANALYSIS", "Folder Analysis"),
                    Map.entry("PLAIN_LANGUAGE", "Plain Language"),
                    Map.entry("STRUCTURE", "Structure"),
                    Map.entry("DICTIONARY_ASSOCIATION", "Dictionary Association"),
                    Map.entry("RECHECK", "Rechecks"),
                    Map.entry("EXPORT", "Exports"),
                    Map.entry("UNMAPPED", "Unmapped")));

    /**
     * Actions are not grouped by area; the same label applies wherever the action appears.
     */
    private static final Map<String, String> ACTION_LABELS = Map.of(
            "STATUS_CHANGE", "Status Change",
            "DOCUMENT", "Document",
            "COMMENT", "Comment",
            "ASSIGNMENT", "Assignment");

    private ActivityDisplayLabels() {
    }

    /** The product-area code to readable-label map. */
    public static Map<String, String> areaLabels() {
        // This is the immutable map itself, so callers get UnsupportedOperationException on any
        // write.
        return AREA_LABELS;
    }

    /** The per-area sub-area code to readable-label map. */
    public static Map<String, Map<String, String>> subAreaLabels() {
        return SUB_AREA_LABELS;
    }

    /** The readable label for an area code; an unmapped code falls back to a humanized form, and {@code null} yields an empty string. */
    public static String area(String code) {
        // The guard is needed because a Map.of map throws NullPointerException on get(null).
        if (code == null) {
            return "";
        }
        String known = AREA_LABELS.get(code);
        return known != null ? known : humanize(code);
    }

    /** The readable label for a sub-area code within its area; an unmapped code falls back to a humanized form, and {@code null} yields an empty string. */
    public static String subArea(String areaCode, String subAreaCode) {
        if (subAreaCode == null) {
            return "";
        }
        // For the same reason, a null area is turned into a missing map here instead of a lookup.
        Map<String, String> byCode = areaCode == null ? null : SUB_AREA_LABELS.get(areaCode);
        String known = byCode == null ? null : byCode.get(subAreaCode);
        // An unknown area or an unmapped code in a known area both fall through to humanize.
        return known != null ? known : humanize(subAreaCode);
    }

    /** The readable label for an action value; an unmapped action falls back to a humanized form, and {@code null} yields "Unknown". */
    public static String action(String code) {
        if (code == null) {
            return UNKNOWN_ACTION;
        }
        String known = ACTION_LABELS.get(code);
        return known != null ? known : humanize(code);
    }

    /** Humanizes an unmapped code (for example {@code TECHNICAL_ALIGNMENT} to "Technical Alignment") so a miss still reads as words, not snake-case. */
    private static String humanize(String code) {
        if (code.isEmpty()) {
            return "";
        }
        // Limit -1 keeps trailing empty pieces, so "A_" becomes "A " and "A__B" becomes "A  B"
        // with two spaces.
        return Arrays.stream(code.split("_", -1))
                .map(ActivityDisplayLabels::toSentenceCase)
                .collect(Collectors.joining(" "));
    }

    private static String toSentenceCase(String word) {
        if (word.isEmpty()) {
            return "";
        }
        // Lower-cases everything after the first letter, so "PDF" becomes "Pdf". Locale.ROOT keeps
        // letters such as 'I' from lower-casing differently under a Turkish default locale.
        return Character.toUpperCase(word.charAt(0)) + word.substring(1).toLowerCase(Locale.ROOT);
    }
}
