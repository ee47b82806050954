/*
 * Declares six plain constants, including UNLINKED, which AssignableEntityType never maps to.
 */
package com.calvitra.nextgen.domain.enums;

public enum EntityTypeEnum {
    OPPORTUNITY,
    PROPOSAL,
    CONTRACT,
    MISC_ANALYSIS,
    UNLINKED,
    PROPOSAL_OUTLINE_ITEM
}
