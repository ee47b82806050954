package com.calvitra.activitylog.util;

import com.calvitra.activitylog.enums.Area;

import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * The fixed, ordered set of product areas the Activity Log groups by, and each area's readable
 * label. No Spring, JPA, MongoDB, or Elasticsearch references.
 */
public final class ActivityProductAreas {

    /** The fixed presentation order. */
    public static final List<Area> ORDER = List.of(
            Area.BD_CAPTURE,
            Area.PROPOSALS,
            Area.CONTRACTS,
            Area.MISC_ANALYSIS,
            Area.CONFIG,
            Area.VT_DOCS_LEGACY);

    /** Readable label per area enum name. */
    private static final Map<String, String> LABELS_BY_AREA = Map.of(
            Area.BD_CAPTURE.name(), "BD / Capture",
            Area.PROPOSALS.name(), "Proposals",
            Area.CONTRACTS.name(), "Contracts",
            Area.MISC_ANALYSIS.name(), "Misc Analysis",
            Area.CONFIG.name(), "Config",
            Area.VT_DOCS_LEGACY.name(), "VT Docs (legacy)");

    private ActivityProductAreas() {
    }

    /** The area enum names in the fixed presentation order. */
    public static List<String> orderedNames() {
        // Builds a new unmodifiable list on every call.
        return ORDER.stream().map(Area::name).toList();
    }

    /** A known area's readable label, or the fallback applied to the code for an unknown area. */
    public static String labelFor(String area, UnaryOperator<String> fallbackLabel) {
        // Keyed by the enum name so raw stored area codes can be looked up. A null area throws
        // here, from Map.of, before the fallback is reached.
        String label = LABELS_BY_AREA.get(area);
        // The fallback runs only for codes with no label, such as one not in the enum.
        return label != null ? label : fallbackLabel.apply(area);
    }
}
