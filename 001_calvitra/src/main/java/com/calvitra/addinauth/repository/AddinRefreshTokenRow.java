/*
 * Immutable view of one refresh-token row, with clientOrigin turned back into the enum; revokedAt
 * is null while unrevoked.
 */
package com.calvitra.addinauth.repository;

import com.calvitra.addinauth.enums.ClientOrigin;

import java.time.OffsetDateTime;

public record AddinRefreshTokenRow(
        Long id,
        String userName,
        ClientOrigin clientOrigin,
        String tokenHash,
        OffsetDateTime issuedAt,
        OffsetDateTime expiresAt,
        OffsetDateTime revokedAt,
        String userAgent,
        String ipAddress) {}
