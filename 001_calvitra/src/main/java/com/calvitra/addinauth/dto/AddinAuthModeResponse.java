package com.calvitra.addinauth.dto;

/**
 * Response payload for {@code GET /api/addin/auth/mode}.
 *
 * @param ssoEnabled whether SSO is enabled on this instance
 */
public record AddinAuthModeResponse(boolean ssoEnabled) {}
