/*
 * Declares the six states a row can take, from UNDEFINED to COLDIFF.
 */
package com.calvitra.terms;

public enum RowStatus {
    UNDEFINED,
    IDENTICAL,
    MODIFIED,
    ADDED,
    DELETED,
    COLDIFF
}
