/*
 * Assembles a RequestContext for the current request from the thread's context manager, the
 * workspace user lookup, the session's connector tokens and the async job store held in the
 * servlet context.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.domain.RequestContext;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.workers.AsyncJobStore;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class RequestContextService {

    private final ContextManagerService contextManagerService;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final ConnectorService connectorService;
    private final ServletContext servletContext;

    /**
     * The workspace user id lookup can throw SQLException, which propagates to the caller.
     * getSession() creates an HTTP session when the request has none, so the tokens are read from
     * an existing or newly created session.
     */
    public RequestContext buildRequestContext(HttpServletRequest httpServletRequest) throws SQLException {
        String username = contextManagerService.getContext().getUsername();
        Integer workspaceId = contextManagerService.getContext().getWorkspaceId();

        return RequestContext.builder()
                .username(username)
                .workspaceUserId(workspaceUsersRepository.getWorkspaceUserId(workspaceId, username))
                .workspaceId(workspaceId)
                .accessTokenResponse(connectorService.getAuthorizationTokens(httpServletRequest.getSession()))
                .jobStore((AsyncJobStore) servletContext.getAttribute("asyncJobStore"))
                .build();
    }
}
