/*
 * Sections keyed by name plus required points, with counts of total, failed and capped batches or
 * sections.
 */
package com.calvitra.proposaloutline.dto;

import java.util.List;
import java.util.Map;

public record OrganizedDocument(Map<String, String> sections,
                                List<RequiredPoint> requiredPoints,
                                int totalBatches,
                                int failedBatches,
                                int cappedSections) {
    public static OrganizedDocument empty() {
        // Zero counts with immutable empty map and list.
        return new OrganizedDocument(Map.of(), List.of(), 0, 0, 0);
    }
}
