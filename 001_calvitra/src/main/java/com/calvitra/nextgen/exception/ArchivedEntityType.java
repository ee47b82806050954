/*
 * Archivable entity kinds, each with a display name that EntityIsArchivedException puts first in
 * its message.
 */
package com.calvitra.nextgen.exception;

import lombok.Getter;

public enum ArchivedEntityType {
    PROPOSAL("Proposal"),
    OPPORTUNITY("Opportunity"),
    CONTRACT("Contract"),
    MISC_ANALYSIS("Misc Analysis");

    @Getter
    private final String displayName;

    ArchivedEntityType(String displayName) {
        this.displayName = displayName;
    }
}
