package com.calvitra.proposaloutline.owner;

/**
 * Resolved outline owner. Returned by {@link OutlineOwnerResolver} after validating
 * that the (ownerId, workspaceId) pair refers to an existing entity of the expected type.
 */
public record OutlineOwner(
        OutlineOwnerType type,
        Integer id,
        Integer workspaceId,
        String name
) {
    /**
     * Enum constant name, e.g. "PROPOSAL"; throws NullPointerException when type is null.
     */
    public String typeAsString() {
        return type.name();
    }
}
