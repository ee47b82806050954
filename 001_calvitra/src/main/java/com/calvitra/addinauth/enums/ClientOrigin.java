package com.calvitra.addinauth.enums;

/**
 * Logical client that a refresh-token record belongs to.
 */
public enum ClientOrigin {
    /**
     * Stored by name in the refresh-token table, so renaming a constant breaks valueOf on existing
     * rows.
     */
    WEB,
    WORD_ADDIN
}
