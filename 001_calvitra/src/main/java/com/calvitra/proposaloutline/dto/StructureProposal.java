package com.calvitra.proposaloutline.dto;

import java.util.List;

/**
 * A proposed document structure: a tier label over a list of groups.
 * `source` is one of {@link #SOURCE_PROPOSED} / {@link #SOURCE_USER_EDITED}.
 */
public record StructureProposal(
        String tierLabel,
        List<StructureGroup> groups,
        String source,
        String rationale
) {
    public static final String SOURCE_PROPOSED = "PROPOSED";
    public static final String SOURCE_USER_EDITED = "USER_EDITED";

    public record StructureGroup(String title) {}

    /** A single flat ("Proposal") group with no tier label. */
    public static StructureProposal flatFallback() {
        // Empty tier label, one "Proposal" group, source PROPOSED, rationale "fallback"; List.of
        // makes the groups list immutable.
        return new StructureProposal("", List.of(new StructureGroup("Proposal")), SOURCE_PROPOSED, "fallback");
    }
}
