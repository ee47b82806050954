package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.dto.OutlineDocumentChangeKind;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.Getter;

/**
 * Accumulates the changes made to a single source document: the section titles
 * to mention and the kinds of change made.
 */
public class OutlineDocumentChangeSummary {

    @Getter
    private final Set<String> sectionTitles = new LinkedHashSet<>();
    @Getter
    private final Set<OutlineDocumentChangeKind> kinds = EnumSet.noneOf(OutlineDocumentChangeKind.class);

    OutlineDocumentChangeSummary(String sectionTitle) {
        addSectionTitle(sectionTitle);
    }

    void addSectionTitle(String sectionTitle) {
        // Null or blank titles are ignored, so the constructor accepts them. The linked set drops
        // repeated titles and keeps them in first-mentioned order.
        if (sectionTitle != null && !sectionTitle.isBlank()) {
            sectionTitles.add(sectionTitle);
        }
    }

}
