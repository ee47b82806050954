package com.calvitra.proposaloutline.frame;

/**
 * The document types an outline source document can be labelled with. {@link #UNKNOWN} is the
 * fallback for weak signal / unclassifiable docs — never a recognized document type.
 */
public enum OutlineDocumentType {
    US_FEDERAL_RFP("US Federal RFP"),
    COMMERCIAL_RFP("Commercial RFP"),
    EU_UK_TENDER("EU / UK Tender"),
    GRANT_APPLICATION("Grant Application"),
    HEALTHCARE("Healthcare"),
    BROAD_AGENCY_ANNOUNCEMENT("Broad Agency Announcement"),
    /**
     * Must stay defined: fromString and DocumentFrameRegistry both fall back to it.
     */
    UNKNOWN("Unknown");

    private final String label;

    OutlineDocumentType(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    /**
     * Lenient parse of a value back to an enum. Falls back to {@link #UNKNOWN} on any
     * unparseable or out-of-taxonomy value rather than throw. Null/blank also yields
     * {@link #UNKNOWN}.
     */
    public static OutlineDocumentType fromString(String value) {
        if (value == null || value.isBlank()) {
            return UNKNOWN;
        }
        try {
            // Matches constant names, not labels. " us_federal_rfp " parses to US_FEDERAL_RFP, but
            // "US Federal RFP" becomes UNKNOWN because it has spaces instead of underscores.
            return OutlineDocumentType.valueOf(value.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return UNKNOWN;
        }
    }
}
