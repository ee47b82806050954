package com.calvitra.addinauth.dto;

import java.time.OffsetDateTime;

/**
 * Access and refresh token pair issued to the add-in.
 *
 * <p>The refresh token is returned in the response body.
 */
public record AddinTokenResponse(
        String accessToken,
        long accessTokenExpiresInSeconds,
        String refreshToken,
        OffsetDateTime refreshTokenExpiresAt) {}
