package com.calvitra.proposaloutline.dto;

/** How relevant a requirement is to creating a proposal outline. */
public enum RequirementRelevance {
    /** Shapes the sections of the outline. */
    DIRECT,
    /** Enriches a section's compliance notes. */
    SUPPORTING,
    /** Unlikely to belong in the outline at all. */
    LOW;

    /** Parses a constant name, ignoring case and surrounding blanks; null when it names none. */
    public static RequirementRelevance fromString(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return valueOf(value.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
