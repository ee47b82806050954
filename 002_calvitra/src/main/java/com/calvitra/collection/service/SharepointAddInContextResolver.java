package com.calvitra.collection.service;

import com.calvitra.collection.exception.SharepointAddInAuthException;
import com.calvitra.common.ContextManagerService;
import com.calvitra.usermanagement.UserManagementException;

import jakarta.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Resolves the user/workspace context for an inbound SharePoint add-in callback. The identity is
 * taken from the single-use {@code state} parameter (see {@link SharepointCallbackStateService}),
 * which is resolved and consumed before the context is seeded.
 */
@Service
@RequiredArgsConstructor
public class SharepointAddInContextResolver {

    private static final String STATE_PARAM = "state";

    private final SharepointCallbackStateService callbackStateService;
    private final ContextManagerService contextManagerService;

    /**
     * Resolves and consumes the callback {@code state}, seeding a workspace-scoped context for the
     * bound identity.
     */
    public void ensureWorkspaceContext(HttpServletRequest request) {
        String state = request.getParameter(STATE_PARAM);
        // A callback without a state parameter is rejected before any lookup.
        if (state == null) {
            throw new SharepointAddInAuthException("SharePoint add-in callback carries no state");
        }

        // Resolution consumes the state, so a second callback carrying the same state is rejected.
        SharepointCallbackStateService.ResolvedState resolved = callbackStateService.resolveAndConsume(state)
                .orElseThrow(() -> new SharepointAddInAuthException(
                        "SharePoint add-in callback state is unknown, expired or already used"));

        seedContextFor(resolved);
    }

    private void seedContextFor(SharepointCallbackStateService.ResolvedState resolved) {
        try {
            // The debug request ID of the current context is carried over into the new one.
            String debugRequestId = contextManagerService.getContext().getDebugRequestId();
            contextManagerService.initContext(resolved.username(), resolved.workspaceId(), debugRequestId);
        } catch (UserManagementException e) {
            throw new SharepointAddInAuthException(
                    "Failed to seed context for user " + resolved.username(), e);
        }
    }
}
