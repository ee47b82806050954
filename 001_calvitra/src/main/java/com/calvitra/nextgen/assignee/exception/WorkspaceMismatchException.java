package com.calvitra.nextgen.assignee.exception;

/**
 * Thrown when a workspace user does not belong to the workspace
 * of the entity being assigned.
 */
public class WorkspaceMismatchException extends Exception {

    /**
     * The message carries both IDs, so a mismatch can be traced from logs alone.
     */
    public WorkspaceMismatchException(int workspaceUserId, int workspaceId) {
        super("Workspace user " + workspaceUserId + " does not belong to workspace " + workspaceId);
    }
}
