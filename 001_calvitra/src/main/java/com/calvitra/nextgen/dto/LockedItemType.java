package com.calvitra.nextgen.dto;

import lombok.Getter;

/**
 * Enum to categorize locked items.
 * <p>
 * Provides human-readable labels for each type of lockable item in the system.
 * </p>
 */
public enum LockedItemType {
    /**
     * LockedItem copies this label, not the constant name, into typeLabel, so renaming a label
     * changes what users see.
     */
    SHREDDING_REPORT("Shredding report"),
    ACRONYM_REPORT("Acronym report"),
    COMPARE_DOCS_REPORT("Compare docs report"),
    RICH_TEXT_DOCUMENT("Document"),
    PROPOSAL_OUTLINE("Proposal outline"),
    MISC_ANALYSIS_OUTLINE("Misc analysis outline");

    @Getter
    private final String displayLabel;

    LockedItemType(String displayLabel) {
        this.displayLabel = displayLabel;
    }
}
