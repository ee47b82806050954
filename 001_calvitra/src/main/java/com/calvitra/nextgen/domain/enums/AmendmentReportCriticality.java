/*
 * Declares five constants; their ordinals run in the order written here.
 */
package com.calvitra.nextgen.domain.enums;

public enum AmendmentReportCriticality {
    UNMARKED,
    IGNORE,
    LOW,
    MEDIUM,
    HIGH
}
