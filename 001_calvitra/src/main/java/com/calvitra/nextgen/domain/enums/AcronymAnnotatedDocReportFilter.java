/*
 * Declares five filter constants with no fields or behaviour of their own.
 */
package com.calvitra.nextgen.domain.enums;

public enum AcronymAnnotatedDocReportFilter {
   CONFLICTING,
    DEFINED,
    NOT_DEFINED,
    REPEATED,
    USED_BEFORE
}
