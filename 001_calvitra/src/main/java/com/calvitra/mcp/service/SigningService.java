package com.calvitra.mcp.service;

import com.nimbusds.jose.jwk.JWKSet;

/**
 * Provides the signing JWKSet. Backed by the {@code mcp_signing_key} table so every
 * node sharing the database sees the same keys.
 */
public interface SigningService {
    /**
     * Returns the JWKSet built from the stored keys; it is never empty in McpSigningService.
     */
    JWKSet currentJwkSet();
}
