package com.calvitra.proposaloutline.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The structured patch returned by the refinement pass. Each
 * {@link SectionUpdate} names a section and the required point ids to add
 * to that section's covered points.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record RefinementPatch(List<SectionUpdate> sectionUpdates) {

    /**
     * Needed on the nested record too; the outer annotation does not cover section updates.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public record SectionUpdate(String sectionId, List<String> addCoveredPointIds) {
    }
}
