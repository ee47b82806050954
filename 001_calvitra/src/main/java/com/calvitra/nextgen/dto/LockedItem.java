package com.calvitra.nextgen.dto;

/**
 * Represents a single locked item.
 * <p>
 * This record captures the essential information about a locked item:
 * - The type of item (for categorization)
 * - The name of the item (for user display)
 * - The user who currently has the item locked
 * - A human-readable type label
 * </p>
 */
public record LockedItem(
    LockedItemType itemType,
    String itemName,
    String lockedBy,
    String typeLabel
) {
    // Convenience constructor that auto-populates typeLabel from itemType
    public LockedItem(LockedItemType itemType, String itemName, String lockedBy) {
        // Throws NullPointerException when itemType is null, because the label is read from it
        // before delegating to the canonical constructor.
        this(itemType, itemName, lockedBy, itemType.getDisplayLabel());
    }
}
