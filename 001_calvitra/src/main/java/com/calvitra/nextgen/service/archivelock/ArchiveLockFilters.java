/*
 * Decides whether an item's lock blocks the current user: a null or FALSE locked flag never
 * blocks, and a TRUE flag blocks unless the holder equals currentUsername, which must be non-null;
 * a TRUE flag with a null holder counts as another user.
 */
package com.calvitra.nextgen.service.archivelock;

public final class ArchiveLockFilters {
    private ArchiveLockFilters() {}

    public static boolean isLockedByAnotherUser(Boolean locked, String lockedBy, String currentUsername) {
        return Boolean.TRUE.equals(locked) && !currentUsername.equals(lockedBy);
    }
}
