/*
 * Unchecked exception whose message names both the missing folder id and the workspace searched.
 */
package com.calvitra.common.exception;

public class FolderNotFoundException extends RuntimeException {
    public FolderNotFoundException(int workspaceId, int folderId) {
        super("Folder with id: " + folderId + " not found for workspace: " + workspaceId);
    }
}
