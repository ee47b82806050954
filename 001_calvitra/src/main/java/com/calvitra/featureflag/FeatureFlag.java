/*
 * Fixed set of feature flags, each pairing the public name used by the REST endpoints and by
 * override storage with its default state. fromPublicName maps a name back to its constant.
 */
package com.calvitra.featureflag;

import java.util.Arrays;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum FeatureFlag {

    // Experimental features
    PROMPT_EXPERIMENTATION("prompt-experimentation", false),
    FIND_A_TENDER("find-a-tender", false),
    WATCHWORDS("watchwords", false),
    SCORING_MODE("scoring-mode", false),
    INGEST_EBUY_OPP("ingest-ebuy-opp", false),
    STRUCTURED_PARAGRAPH_QUERY("structured-paragraph-query", false),
    REQUIREMENT_DRIVEN_OUTLINE("requirement-driven-outline", true),
    OUTLINE_USER_GATES("outline-user-gates", false),
    OUTLINE_EXTRACTION_REUSE("outline-extraction-reuse", true),

    // Live-deploy features — default ON
    VISI_CHAT("visi-chat", true),
    SESSION_TIMEOUT_AWARENESS("session-timeout-awareness", true),
    USAGE_STATS("usage-stats", true),
    CLOUD_USAGE_TRACKER("cloud-usage-tracker", true),
    IN_APP_NOTIFICATIONS("in-app-notifications", true),
    BD_CAPTURE_DASHBOARD("bd-capture-dashboard", true);

    /**
     * Keep this unique across constants, because lookups take the first match and the service keys
     * its maps by it.
     */
    private final String publicName;
    /**
     * Used as the resolved value when no override is stored.
     */
    private final boolean defaultEnabled;

    public static Optional<FeatureFlag> fromPublicName(String publicName) {
        // Linear scan over all constants. An unknown or null name yields an empty Optional, since
        // equals returns false for null.
        return Arrays.stream(FeatureFlag.values())
                .filter(f -> f.publicName.equals(publicName))
                .findFirst();
    }
}
