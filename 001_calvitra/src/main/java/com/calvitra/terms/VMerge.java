/*
 * Two vertical merge states for a cell, held by TableContext.
 */
package com.calvitra.terms;

public enum VMerge {
    RESTART, CONTINUE
}
