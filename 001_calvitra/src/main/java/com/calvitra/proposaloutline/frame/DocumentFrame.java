package com.calvitra.proposaloutline.frame;

/**
 * Classification/interpretation guidance for one {@link OutlineDocumentType}.
 * Registered in {@link DocumentFrameRegistry}. The display label defaults to the type's label.
 */
public record DocumentFrame(
        OutlineDocumentType type,
        String classificationSignals,
        String howToRead,
        String whereRequiredPointsLive,
        String howToMapToOutline,
        String displayLabel
) {
    /**
     * Convenience constructor: displayLabel is taken from type.label(), so a null type throws
     * NullPointerException here instead of storing a null label.
     */
    public DocumentFrame(OutlineDocumentType type,
                         String classificationSignals,
                         String howToRead,
                         String whereRequiredPointsLive,
                         String howToMapToOutline) {
        this(type, classificationSignals, howToRead, whereRequiredPointsLive, howToMapToOutline, type.label());
    }
}
