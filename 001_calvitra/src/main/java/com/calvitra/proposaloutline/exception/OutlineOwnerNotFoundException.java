package com.calvitra.proposaloutline.exception;

import com.calvitra.proposaloutline.owner.OutlineOwnerType;

/**
 * NotFound for an outline's owner. Polymorphic over {@link OutlineOwnerType} so the
 * message names the right kind of owner (proposal, misc analysis).
 */
public class OutlineOwnerNotFoundException extends RuntimeException {

    public OutlineOwnerNotFoundException(OutlineOwnerType ownerType, Integer ownerId) {
        // Example: "Proposal not found with id: 42". A null ownerId prints as "null".
        super(String.format("%s not found with id: %d", displayName(ownerType), ownerId));
    }

    public OutlineOwnerNotFoundException(OutlineOwnerType ownerType, Integer ownerId, Integer workspaceId) {
        super(String.format("%s not found with id: %d in workspace: %d",
                displayName(ownerType), ownerId, workspaceId));
    }

    private static String displayName(OutlineOwnerType ownerType) {
        // Exhaustive switch, so a new OutlineOwnerType constant must be added here. A null
        // ownerType throws NullPointerException.
        return switch (ownerType) {
            case PROPOSAL -> "Proposal";
            case MISC_ANALYSIS -> "Misc analysis";
        };
    }
}
