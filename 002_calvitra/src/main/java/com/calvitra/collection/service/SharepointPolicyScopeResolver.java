/*
 * Picks the policy scope for SharePoint allowed-sites data. Outside cloud mode there is one global
 * scope; in cloud mode the scope is the workspace of the current context, which currentScope reads
 * and passes to scopeFor.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.domain.SharepointPolicyScope;
import com.calvitra.collection.exception.SharepointPolicyErrorCode;
import com.calvitra.collection.exception.SharepointPolicyException;
import com.calvitra.common.ContextManagerService;

import lombok.RequiredArgsConstructor;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * Resolves the scope of the SharePoint allowed-sites resource: global outside cloud mode,
 * the current context's workspace in cloud mode.
 */
@Service
@RequiredArgsConstructor
public class SharepointPolicyScopeResolver {

	private final ContextManagerService contextManagerService;
	private final Environment environment;

	public boolean isCloudMode() {
		// Cloud mode holds only when the server_name property equals "vt1", ignoring case; an
		// absent property reads as empty and so means not cloud mode.
		return "vt1".equalsIgnoreCase(environment.getProperty("server_name", ""));
	}

	public SharepointPolicyScope currentScope() {
		if (!isCloudMode()) {
			return SharepointPolicyScope.global();
		}
		Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
		return scopeFor(workspaceId);
	}

	public SharepointPolicyScope scopeFor(Integer workspaceId) {
		if (!isCloudMode()) {
			return SharepointPolicyScope.global();
		}
		// In cloud mode a missing workspace fails as policy unavailable instead of falling back to
		// the global scope.
		if (workspaceId == null) {
			throw new SharepointPolicyException(
					SharepointPolicyErrorCode.SHAREPOINT_POLICY_UNAVAILABLE,
					"No workspace in the current context");
		}
		return SharepointPolicyScope.workspace(workspaceId);
	}
}
