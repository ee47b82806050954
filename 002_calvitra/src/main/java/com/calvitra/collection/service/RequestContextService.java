/*
 * Builds the RequestContext for the current caller from the context manager's username and
 * workspace ID. It adds the workspace-user ID from the repository and the job store taken from the
 * "asyncJobStore" servlet context attribute. The source of the SharePoint tokens depends on how
 * the request was authenticated: session-based requests get them from the connector service, while
 * add-in requests use the stored add-in tokens.
 */
package com.calvitra.collection.service;

import com.calvitra.addinauth.security.AddinTokenAuthentication;
import com.calvitra.collection.domain.AddinSharepointTokens;
import com.calvitra.collection.domain.RequestContext;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.workers.AsyncJobStore;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class RequestContextService {

    private final ContextManagerService contextManagerService;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final ConnectorService connectorService;
    private final ServletContext servletContext;
    private final AddinSharepointTokenStore addinSharepointTokenStore;

    public RequestContext buildRequestContext(HttpServletRequest httpServletRequest) throws SQLException {
        String username = contextManagerService.getContext().getUsername();
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

        RequestContext.RequestContextBuilder builder = RequestContext.builder()
                .username(username)
                .workspaceUserId(workspaceUsersRepository.getWorkspaceUserId(workspaceId, username))
                .workspaceId(workspaceId)
                .jobStore((AsyncJobStore) servletContext.getAttribute("asyncJobStore"));

        // Non-add-in requests read tokens from the HTTP session, and no add-in token ID is set.
        if (!isAddinRequest()) {
            return builder
                    .accessTokenResponse(connectorService.getAuthorizationTokens(httpServletRequest.getSession()))
                    .build();
        }

        // When nothing is stored, the context gets an AccessTokenResponse of three nulls and a
        // null token ID instead of failing.
        Optional<AddinSharepointTokens> stored = addinSharepointTokenStore.find(username, workspaceId);
        return builder
                .accessTokenResponse(stored.map(AddinSharepointTokens::tokens)
                        .orElseGet(() -> new AccessTokenResponse(null, null, null)))
                .addinSharepointTokenId(stored.map(AddinSharepointTokens::id).orElse(null))
                .build();
    }

    /**
     * Decided solely by the type of the current Spring Security authentication. A null
     * authentication is not an AddinTokenAuthentication instance, so it counts as a non-add-in
     * request.
     */
    private static boolean isAddinRequest() {
        return SecurityContextHolder.getContext().getAuthentication() instanceof AddinTokenAuthentication;
    }
}
