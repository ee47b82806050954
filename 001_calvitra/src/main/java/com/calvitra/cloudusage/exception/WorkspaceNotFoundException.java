/*
 * Unchecked error naming the workspace id that had no matching record.
 */
package com.calvitra.cloudusage.exception;

public class WorkspaceNotFoundException extends RuntimeException {
    public WorkspaceNotFoundException(int workspaceId) {
        super("No workspace found for id " + workspaceId);
    }
}
