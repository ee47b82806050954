package com.calvitra.nextgen.dto;

/**
 * The workspace that an entity belongs to, among those of the current user.
 */
public record EntityWorkspaceResponse(Integer workspaceId, String workspaceName) {
}
