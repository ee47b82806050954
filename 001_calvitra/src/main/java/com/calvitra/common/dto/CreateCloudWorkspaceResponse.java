/*
 * Immutable result of a cloud workspace creation: a success flag, a message, and the workspace's
 * name and id.
 */
package com.calvitra.common.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class CreateCloudWorkspaceResponse {
    private final boolean success;
    private final String message;
    private final String workspaceName;
    private final String workspaceId;
}
