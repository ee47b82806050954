package com.calvitra.addinauth.service;

import com.calvitra.addinauth.dto.AddinTokenResponse;
import com.calvitra.addinauth.exception.AddinAuthException;
import com.calvitra.addinauth.exception.AddinLastLoginUpdateException;
import com.calvitra.addinauth.repository.AddinRefreshTokenRow;
import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.service.UserService;
import com.calvitra.login.service.AuthenticationService;
import com.calvitra.ratelimiting.LoginIpAddressBucketService;
import com.calvitra.ratelimiting.LoginUsernameBucketService;
import com.calvitra.usermanagement.UserManager.AuthenticationStatus;

import io.github.bucket4j.Bucket;

import java.sql.SQLException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Backs the Word Add-in authentication endpoints. Reuses
 * {@link AuthenticationService} for actual password verification and mints
 * an access + refresh token pair on success.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class AddinAuthService {

    private static final String INVALID_CREDENTIALS_MSG = "Invalid credentials";
    private static final int NO_WORKSPACE = -1;

    private final AuthenticationService backendAuthService;
    private final UserRepository userRepository;
    @Qualifier("CommonUserService")
    private final UserService userService;
    private final AddinTokenService tokenService;
    private final LoginUsernameBucketService usernameBuckets;
    private final LoginIpAddressBucketService ipBuckets;

    /**
     * Authenticates {@code username}/{@code password} and returns a fresh
     * {@link AddinTokenResponse} on success.
     *
     * <p>All failures (including ONE_TIME_PASSWORD, PASSWORD_EXPIRED, and
     * errors in {@link #issueTokensForAuthenticatedUser}) consume a
     * rate-limit bucket token.
     */
    @Transactional(rollbackFor = SQLException.class)
    public AddinTokenResponse login(String username, String password, String userAgent, String ipAddress)
            throws AddinAuthException {
        // Only checks the buckets and consumes nothing, so a successful login never drains them;
        // only the failure paths below do.
        enforceRateLimits(username, ipAddress);

        AuthenticationStatus status;
        try {
            // The workspace lookup sits inside this try so that any exception from it or from
            // backend auth gets the same generic response and costs a bucket token.
            int workspaceId = resolveLoginWorkspaceId(username);
            status = backendAuthService.authenticateUser(workspaceId, username, password);
        } catch (Exception e) {
            log.info("Add-in login failed for user={}: {}", username, e.getMessage());
            consumeRateLimitTokens(username, ipAddress);
            throw new AddinAuthException(AddinAuthException.Code.INVALID_CREDENTIALS, INVALID_CREDENTIALS_MSG);
        }

        // ONE_TIME_PASSWORD and PASSWORD_EXPIRED get distinct codes but still count as failed
        // attempts.
        if (status == AuthenticationStatus.ONE_TIME_PASSWORD) {
            consumeRateLimitTokens(username, ipAddress);
            throw new AddinAuthException(AddinAuthException.Code.ONE_TIME_PASSWORD,
                    "One-time password must be changed via the web app");
        }
        if (status == AuthenticationStatus.PASSWORD_EXPIRED) {
            consumeRateLimitTokens(username, ipAddress);
            throw new AddinAuthException(AddinAuthException.Code.PASSWORD_EXPIRED,
                    "Password expired; reset via the web app");
        }
        // Any other status that is not PASSED, including null, is reported as invalid credentials.
        if (status != AuthenticationStatus.PASSED) {
            consumeRateLimitTokens(username, ipAddress);
            throw new AddinAuthException(AddinAuthException.Code.INVALID_CREDENTIALS, INVALID_CREDENTIALS_MSG);
        }

        // Only AddinAuthException is caught here, so other exceptions from token issuing propagate
        // without consuming a bucket token.
        try {
            return issueTokensForAuthenticatedUser(username, userAgent, ipAddress);
        } catch (AddinAuthException e) {
            consumeRateLimitTokens(username, ipAddress);
            throw e;
        }
    }

    /**
     * Issues a fresh add-in token pair for an already authenticated user,
     * without password checks, rate-limit bucket handling, or the
     * ONE_TIME_PASSWORD / PASSWORD_EXPIRED guards of
     * {@link #login(String, String, String, String)}.
     *
     * @param username the user whose identity has already been established
     * @param userAgent optional User-Agent stored with the refresh token
     * @param ipAddress optional client IP stored with the refresh token
     * @return the freshly-issued token response
     * @throws AddinAuthException with {@code INVALID_CREDENTIALS} if the
     *     case-correct username cannot be resolved
     */
    @Transactional(rollbackFor = SQLException.class)
    public AddinTokenResponse issueTokensForAuthenticatedUser(String username, String userAgent, String ipAddress)
            throws AddinAuthException {
        String canonicalUsername;
        try {
            // Tokens are keyed by the stored spelling of the name, so a later lookup by user name
            // matches whatever case the user typed at login.
            canonicalUsername = userRepository.getUsernameWithCorrectCase(username);
        } catch (java.sql.SQLException e) {
            throw new AddinAuthException(AddinAuthException.Code.INVALID_CREDENTIALS, INVALID_CREDENTIALS_MSG);
        }

        // Refresh token first (revokes existing active rows for this user),
        // then access token, then the add-in last login time.
        AddinTokenService.IssuedToken refresh = tokenService.issueRefreshToken(canonicalUsername, userAgent, ipAddress);
        // The access token lives only in memory, so it is not undone if the database transaction
        // rolls back.
        AddinTokenService.IssuedToken access = tokenService.issueAccessToken(canonicalUsername);

        try {
            // This runs after both tokens are minted, so a failure here reaches the caller even
            // though tokens were issued.
            userService.updateAddinLastLoginTime(canonicalUsername);
        } catch (java.sql.SQLException e) {
            // Fail with a distinct exception rather than returning a successful login.
            throw new AddinLastLoginUpdateException(
                    "Failed to update add-in last login time for user " + canonicalUsername, e);
        }

        // The expiry in seconds comes from the configured TTL, not from access.expiresAt; for
        // example, a 15-minute TTL gives 900.
        return new AddinTokenResponse(
                access.rawToken(),
                tokenService.accessTokenTtl().toSeconds(),
                refresh.rawToken(),
                refresh.expiresAt());
    }

    /**
     * Exchanges a still-valid refresh token for a fresh access token. The
     * refresh token itself is NOT rotated — it stays valid until its natural
     * expiry or explicit logout.
     */
    public AddinTokenResponse refresh(String refreshToken) throws AddinAuthException {
        // Unknown, revoked and expired refresh tokens all produce the same INVALID_REFRESH_TOKEN
        // error.
        AddinRefreshTokenRow row = tokenService.resolveActive(refreshToken)
                .orElseThrow(() -> new AddinAuthException(
                        AddinAuthException.Code.INVALID_REFRESH_TOKEN, "Refresh token invalid or expired"));

        // The access token is issued for the user name stored on the row, which is the
        // case-correct name from login.
        AddinTokenService.IssuedToken access = tokenService.issueAccessToken(row.userName());
        // refresh not rotated — return same token value and its expiry
        return new AddinTokenResponse(
                access.rawToken(),
                tokenService.accessTokenTtl().toSeconds(),
                refreshToken,
                row.expiresAt());
    }

    /**
     * Idempotent: revokes the refresh token if present and revokes all access
     * tokens for the owner. Unknown tokens are silently accepted.
     */
    public void logout(String refreshToken) {
        // Tokens that are unknown or no longer active do nothing, which is what makes repeated
        // logout calls harmless.
        tokenService.resolveActive(refreshToken).ifPresent(row -> {
            // This drops every in-memory access token for the user, not only those minted from
            // this refresh token.
            tokenService.revokeAccessTokensForUser(row.userName());
            tokenService.revoke(refreshToken);
        });
    }

    /**
     * A null default workspace or a lookup failure falls back to NO_WORKSPACE, and authentication
     * is still attempted with it.
     */
    private int resolveLoginWorkspaceId(String username) {
        try {
            Integer defaultWorkspaceId = userService.getDefaultWorkspaceId(username);
            return defaultWorkspaceId != null ? defaultWorkspaceId : NO_WORKSPACE;
        } catch (java.sql.SQLException e) {
            log.info("Add-in login: could not resolve default workspace for user={}: {}", username, e.getMessage());
            return NO_WORKSPACE;
        }
    }

    /**
     * Checks the rate-limit buckets WITHOUT consuming tokens. Called before
     * backend auth.
     *
     * @throws AddinAuthException with TOO_MANY_REQUESTS if either bucket is empty
     */
    private void enforceRateLimits(String username, String ipAddress) throws AddinAuthException {
        // Lowercasing makes case variants of a name share one bucket; a null name uses the
        // empty-string key.
        String normalizedUsername = username == null ? "" : username.toLowerCase();
        // All requests without an IP share the single "unknown" bucket.
        String normalizedIp = ipAddress == null ? "unknown" : ipAddress;

        Bucket usernameBucket = usernameBuckets.resolveBucket(normalizedUsername);
        Bucket ipBucket = ipBuckets.resolveBucket(normalizedIp);

        // Both buckets must hold at least one token; if either is empty, the request is rejected
        // before the password is checked.
        if (usernameBucket.getAvailableTokens() > 0 && ipBucket.getAvailableTokens() > 0) {
            return; // both buckets have tokens — proceed without consuming
        }

        throw new AddinAuthException(AddinAuthException.Code.TOO_MANY_REQUESTS, "Too many requests");
    }

    /**
     * Consumes one token from each rate-limit bucket. Called on failed login
     * attempts.
     */
    private void consumeRateLimitTokens(String username, String ipAddress) {
        // This must normalise exactly like enforceRateLimits, or failures would drain different
        // buckets from the ones that are checked.
        String normalizedUsername = username == null ? "" : username.toLowerCase();
        String normalizedIp = ipAddress == null ? "unknown" : ipAddress;
        // The tryConsume result is ignored, so an already empty bucket just stays empty.
        usernameBuckets.resolveBucket(normalizedUsername).tryConsume(1);
        ipBuckets.resolveBucket(normalizedIp).tryConsume(1);
    }
}
