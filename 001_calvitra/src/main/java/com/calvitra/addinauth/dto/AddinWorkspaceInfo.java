package com.calvitra.addinauth.dto;

/** Lightweight workspace summary. */
public record AddinWorkspaceInfo(
        int workspaceId,
        String workspaceName,
        boolean active,
        AddinBannerInfo banner) {}
