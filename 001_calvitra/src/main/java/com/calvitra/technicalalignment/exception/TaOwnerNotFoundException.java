/*
 * Unchecked exception reporting a missing owner, optionally scoped to a workspace.
 */
package com.calvitra.technicalalignment.exception;

import com.calvitra.documentstore.db.enums.TaOwnerType;

public class TaOwnerNotFoundException extends RuntimeException {
    
    public TaOwnerNotFoundException(TaOwnerType ownerType, Integer ownerId) {
        // The owner type prints through its toString; a null id prints as "null" rather than
        // failing.
        super(String.format("%s not found with id: %d", ownerType, ownerId));
    }
    
    public TaOwnerNotFoundException(TaOwnerType ownerType, Integer ownerId, Integer workspaceId) {
        // Same message as the two-argument form, with the workspace id appended.
        super(String.format("%s not found with id: %d in workspace: %d", ownerType, ownerId, workspaceId));
    }
}
