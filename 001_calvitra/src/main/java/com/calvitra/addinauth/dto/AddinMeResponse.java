package com.calvitra.addinauth.dto;

import java.util.List;

/**
 * Snapshot of the authenticated add-in user's context: identity, authorities,
 * current workspace, available workspaces and settings.
 */
public record AddinMeResponse(
        String username,
        String clientOrigin,
        List<String> authorities,
        Integer currentWorkspaceId,
        List<AddinWorkspaceInfo> workspaces,
        boolean autosaveEnabled,
        AddinSettingsInfo settings) {}
