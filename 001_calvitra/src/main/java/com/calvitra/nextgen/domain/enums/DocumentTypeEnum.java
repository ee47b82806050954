/*
 * Declares eight plain constants; the trailing semicolon adds no members.
 */
package com.calvitra.nextgen.domain.enums;

public enum DocumentTypeEnum {
    SOLICITATION,
    AMENDMENT,
    CONTRACT,
    UNKNOWN,
    OTHER,
    RESEARCH,
    WRITING_AND_EDITING,
    PROPOSAL_WRITING;
}
