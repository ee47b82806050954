/*
 * Shared character limit for organizer batches.
 */
package com.calvitra.proposaloutline.dto;

public final class OrganizerConstants {

    public static final int ORGANIZER_BATCH_MAX_CHARS = 14000;

    /**
     * Private, so it cannot be instantiated.
     */
    private OrganizerConstants() {
    }
}
