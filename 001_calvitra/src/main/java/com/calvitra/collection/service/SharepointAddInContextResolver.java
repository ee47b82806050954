/*
 * Makes sure a SharePoint add-in callback runs with a workspace context. A state parameter that
 * callbackStateService resolves takes precedence and seeds the context for its user and workspace.
 * Otherwise an existing context with a workspace id is accepted, and if neither holds a
 * SharepointAddInAuthException is thrown.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.exception.SharepointAddInAuthException;
import com.calvitra.common.ContextManagerService;
import com.calvitra.entity.Context;
import com.calvitra.usermanagement.UserManagementException;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class SharepointAddInContextResolver {

    private static final String STATE_PARAM = "state";

    private final SharepointCallbackStateService callbackStateService;
    private final ContextManagerService contextManagerService;

    public void ensureWorkspaceContext(HttpServletRequest request) {
        String state = request.getParameter(STATE_PARAM);
        // A missing state parameter skips the lookup, and a state that does not resolve falls
        // through to the ambient context check.
        Optional<SharepointCallbackStateService.ResolvedState> resolved = state == null
                ? Optional.empty()
                : callbackStateService.resolveAndConsume(state);

        if (resolved.isPresent()) {
            seedContextFor(resolved.get());
            return;
        }

        Context ambient = contextManagerService.getContext();
        if (ambient != null && ambient.getWorkspaceId() != null) {
            return;
        }

        throw new SharepointAddInAuthException(
                "Unable to resolve a workspace for the SharePoint add-in callback "
                + "(no valid state, no authenticated session)");
    }

    /**
     * Keeps the debug request id of any current context when the context is re-initialised for the
     * resolved user. A UserManagementException is wrapped in SharepointAddInAuthException with the
     * username in its message.
     */
    private void seedContextFor(SharepointCallbackStateService.ResolvedState resolved) {
        try {
            Context current = contextManagerService.getContext();
            String debugRequestId = current == null ? null : current.getDebugRequestId();
            contextManagerService.initContext(resolved.username(), resolved.workspaceId(), debugRequestId);
        } catch (UserManagementException e) {
            throw new SharepointAddInAuthException("Failed to seed context for user " + resolved.username(), e);
        }
    }
}
