package com.calvitra.proposaloutline.dto;

/**
 * The fixed palette an outline document can be colour-coded with.
 */
public enum OutlineDocumentTheme {
    /**
     * Declaration order fixes each constant's ordinal() and values() position.
     */
    ORANGE,
    SKY_BLUE,
    TEAL,
    MINT_GREEN,
    CORAL_PINK,
    ROYAL_PURPLE,
    LIME,
    BROWN
}
