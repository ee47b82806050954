package com.calvitra.archivestatus;

import com.calvitra.archivestatus.repository.ArchiveStatusTableDescriptor;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The entity types that have archive statuses, each with its URL slug, its default
 * status names and the descriptor of the table that stores its statuses.
 */
@Getter
@AllArgsConstructor
public enum ArchiveStatusEntityType {
    TRACKED_OPPORTUNITY("tracked-opportunities", ArchiveStatusDefaults.TRACKED_OPPORTUNITY,
            ArchiveStatusTableDescriptor.opportunity()),
    PROPOSAL("proposals", ArchiveStatusDefaults.PROPOSAL,
            ArchiveStatusTableDescriptor.proposal()),
    CONTRACT("contracts", ArchiveStatusDefaults.CONTRACT,
            ArchiveStatusTableDescriptor.contract()),
    MISC_ANALYSIS("misc-analysis", ArchiveStatusDefaults.MISC_ANALYSIS,
            ArchiveStatusTableDescriptor.miscAnalysis());

    private final String slug;
    private final List<String> defaultNames;
    private final ArchiveStatusTableDescriptor descriptor;

    /**
     * Matching is exact and case-sensitive. An unknown or null slug returns an empty Optional
     * rather than throwing.
     */
    public static Optional<ArchiveStatusEntityType> fromSlug(String slug) {
        return Arrays.stream(values()).filter(type -> type.slug.equals(slug)).findFirst();
    }
}
