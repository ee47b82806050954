package com.calvitra.nextgen.enums;

/**
 * Enum representing the type of board
 */
public enum BoardType {
    /**
     * Proposal board
     */
    PROPOSAL,

    /**
     * Opportunity board
     */
    OPPORTUNITY
}
