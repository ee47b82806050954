/*
 * Fixed set of section progress states, with conversion to and from strings.
 */
package com.calvitra.proposaloutline.dto;

public enum OutlineSectionStatus {
    NOT_STARTED,
    DRAFTING,
    IN_REVIEW,
    COMPLETE;

    public static OutlineSectionStatus fromString(String status) {
        if (status == null) {
            throw new IllegalArgumentException("Section status cannot be null");
        }
        // Upper-casing makes lookup case-insensitive, so "drafting" gives DRAFTING; an unknown
        // name throws IllegalArgumentException from valueOf.
        return OutlineSectionStatus.valueOf(status.toUpperCase());
    }

    public String toDbString() {
        return this.name();
    }
}
