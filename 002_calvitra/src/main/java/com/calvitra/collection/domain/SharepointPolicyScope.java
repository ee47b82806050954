/*
 * Pairs a string scope key with an optional workspace id; the two factories keep them consistent,
 * so the global scope has a null id and workspace 42 gets the key workspace:42.
 */
package com.calvitra.collection.domain;

/**
 * Identifies the policy evaluation scope: {@code global}, or {@code workspace:<id>} for a workspace.
 */
public record SharepointPolicyScope(String scopeKey, Integer workspaceId) {

    public static final String GLOBAL_SCOPE_KEY = "global";
    public static final String WORKSPACE_SCOPE_PREFIX = "workspace:";

    public static SharepointPolicyScope global() {
        return new SharepointPolicyScope(GLOBAL_SCOPE_KEY, null);
    }

    public static SharepointPolicyScope workspace(int workspaceId) {
        return new SharepointPolicyScope(WORKSPACE_SCOPE_PREFIX + workspaceId, workspaceId);
    }

    /**
     * Decides from the id alone, not from the key.
     */
    public boolean isGlobal() {
        return workspaceId == null;
    }
}
