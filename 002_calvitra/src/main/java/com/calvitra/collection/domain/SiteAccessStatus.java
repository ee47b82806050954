/*
 * Outcomes of a site access check, each mapped to a nullable accessible flag: true, false, or null
 * while checking or unknown.
 */
package com.calvitra.collection.domain;

public enum SiteAccessStatus {
    CHECKING(null),
    ACCESSIBLE(Boolean.TRUE),
    FORBIDDEN(Boolean.FALSE),
    UNAVAILABLE(Boolean.FALSE),
    UNKNOWN(null);

    private final Boolean accessible;

    SiteAccessStatus(Boolean accessible) {
        this.accessible = accessible;
    }

    public Boolean accessible() {
        return accessible;
    }

    /**
     * True only for the three settled outcomes; CHECKING and UNKNOWN return false.
     */
    public boolean isCacheable() {
        return this == ACCESSIBLE || this == FORBIDDEN || this == UNAVAILABLE;
    }
}
