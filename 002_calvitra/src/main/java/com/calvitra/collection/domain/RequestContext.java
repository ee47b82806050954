/*
 * Mutable per-request holder of the caller's username, workspace ids, SharePoint tokens, token
 * record id and async job store, built via a builder.
 */
package com.calvitra.collection.domain;

import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.workers.AsyncJobStore;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class RequestContext {
    private String username;
    private Integer workspaceUserId;
    private Integer workspaceId;
    private AccessTokenResponse accessTokenResponse;
    private Long addinSharepointTokenId;
    private AsyncJobStore jobStore;
}
