package com.calvitra.nextgen.exception;

import com.calvitra.nextgen.dto.LockedItem;

import java.util.List;

/**
 * Thrown when one or more items targeted for archive are locked by other users.
 */
public class EntityArchiveLockedException extends LockedException {

    private final List<LockedItem> lockedItems;

    public EntityArchiveLockedException(List<LockedItem> lockedItems) {
        // A null list throws here. The list is kept by reference, so later edits change
        // getLockedItems but not the message.
        super("Cannot archive: " + lockedItems.size() + " item(s) are locked by other users");
        this.lockedItems = lockedItems;
    }

    public List<LockedItem> getLockedItems() {
        return lockedItems;
    }
}
