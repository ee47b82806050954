/*
 * Bundles a username, workspace user and workspace ids, an access token and a job store into one
 * object; Lombok adds a builder and accessors.
 */
package com.calvitra.collection.domain;

import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.workers.AsyncJobStore;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class RequestContext
{
    private String username;
    private Integer workspaceUserId;
    private Integer workspaceId;
    private AccessTokenResponse accessTokenResponse;
    private AsyncJobStore jobStore;
}
