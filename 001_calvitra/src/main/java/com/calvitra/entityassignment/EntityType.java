package com.calvitra.entityassignment;

import java.util.Locale;

/**
 * The top-level entities that users are assigned to and notified about. Notifications store the
 * constant's name.
 */
public enum EntityType {
    OPPORTUNITY,
    PROPOSAL,
    CONTRACT,
    MISC_ANALYSIS;

    /**
     * The constant with the given name, ignoring case; any other value throws
     * IllegalArgumentException.
     */
    public static EntityType fromString(String value) {
        return valueOf(value.toUpperCase(Locale.ROOT));
    }
}
