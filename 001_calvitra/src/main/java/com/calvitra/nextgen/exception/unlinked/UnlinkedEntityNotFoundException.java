/*
 * Unchecked exception for a failed unlinked-entity lookup, whose message names the id and, through
 * the second constructor, the workspace as well.
 */
package com.calvitra.nextgen.exception.unlinked;

public class UnlinkedEntityNotFoundException extends RuntimeException {
    public UnlinkedEntityNotFoundException(Integer id) {
        super("Unlinked entity not found with id: " + id);
    }

    public UnlinkedEntityNotFoundException(Integer workspaceId, Integer id) {
        super("Unlinked entity not found with id: " + id + " in workspace: " + workspaceId);
    }
}
