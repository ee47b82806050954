/*
 * Three report states, with a case-insensitive parser.
 */
package com.calvitra.nextgen.domain.enums;

public enum ReportStatus {
    CREATED,
    COMPLETE,
    IN_PROGRESS;

    /**
     * Upper-cases first, so "complete" parses; unknown text throws with errorMessage followed by
     * the value.
     */
    public static ReportStatus fromString(String value, String errorMessage) {
        try {
            return ReportStatus.valueOf(value.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(errorMessage + value);
        }
    }
}
