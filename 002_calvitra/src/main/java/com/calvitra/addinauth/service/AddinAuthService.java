/*
 * Issues add-in access and refresh tokens after a username-and-password check, and handles refresh
 * and logout requests that carry a stored refresh token. login first checks the per-username and
 * per-IP rate-limit buckets. It then resolves a workspace id, authenticates, and maps the
 * resulting status to an outcome before handing over to issueTokensForAuthenticatedUser. That
 * method looks up the stored spelling of the username, issues both tokens, stamps the add-in
 * last-login time and writes an activity event. The buckets are read before every attempt but
 * drawn down only by failed attempts, so a successful login never counts against the limit;
 * refresh and logout both resolve the refresh token through the token service first.
 */
package com.calvitra.addinauth.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.ActivitySourceType;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.addinauth.dto.AddinTokenResponse;
import com.calvitra.addinauth.exception.AddinAuthException;
import com.calvitra.addinauth.exception.AddinLastLoginUpdateException;
import com.calvitra.addinauth.repository.AddinRefreshTokenRow;
import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.service.UserService;
import com.calvitra.login.service.AuthenticationService;
import com.calvitra.ratelimiting.LoginIpAddressBucketService;
import com.calvitra.ratelimiting.LoginUsernameBucketService;
import com.calvitra.usermanagement.UserManager;

import io.github.bucket4j.Bucket;

import java.sql.SQLException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@RequiredArgsConstructor
public class AddinAuthService {

    /**
     * Shared by every invalid-credentials outcome, so the caller gets the same message for an
     * unknown user, a wrong password or an exception during authentication.
     */
    private static final String INVALID_CREDENTIALS_MSG = "Invalid credentials";

    /**
     * Passed to authentication when the user has no default workspace or the workspace lookup
     * fails.
     */
    private static final int NO_WORKSPACE = -1;

    private final AuthenticationService backendAuthService;

    private final UserRepository userRepository;

    @Qualifier("CommonUserService")

    private final UserService userService;

    private final AddinTokenService tokenService;

    private final LoginUsernameBucketService usernameBuckets;

    private final LoginIpAddressBucketService ipBuckets;

    private final ActivityLogService activityLogService;

    @Transactional(rollbackFor = SQLException.class)
    public AddinTokenResponse login(String username, String password, String userAgent, String ipAddress) throws AddinAuthException {
        // Checked before the password, so a username or IP whose bucket is empty gets
        // TOO_MANY_REQUESTS even with the right credentials; this check itself takes no token.
        enforceRateLimits(username, ipAddress);
        UserManager.AuthenticationStatus status;
        try {
            int workspaceId = resolveLoginWorkspaceId(username);
            status = backendAuthService.authenticateUser(workspaceId, username, password);
        } catch (Exception e) {
            // Any exception from the workspace lookup or from authentication becomes invalid
            // credentials; only its message is logged, and the attempt costs one token from each
            // bucket.
            log.info("Add-in login failed for user={}: {}", username, e.getMessage());
            consumeRateLimitTokens(username, ipAddress);
            throw new AddinAuthException(AddinAuthException.Code.INVALID_CREDENTIALS, INVALID_CREDENTIALS_MSG);
        }
        // The one-time-password and expired-password statuses are tested before the generic
        // non-PASSED check so they reach the caller with their own codes, yet they still count as
        // failed attempts.
        if (status == UserManager.AuthenticationStatus.ONE_TIME_PASSWORD) {
            consumeRateLimitTokens(username, ipAddress);
            throw new AddinAuthException(
                AddinAuthException.Code.ONE_TIME_PASSWORD,
                "One-time password must be changed via the web app"
            );
        }
        if (status == UserManager.AuthenticationStatus.PASSWORD_EXPIRED) {
            consumeRateLimitTokens(username, ipAddress);
            throw new AddinAuthException(
                AddinAuthException.Code.PASSWORD_EXPIRED,
                "Password expired; reset via the web app"
            );
        }
        // Every status other than PASSED, including null, ends as invalid credentials.
        if (status != UserManager.AuthenticationStatus.PASSED) {
            consumeRateLimitTokens(username, ipAddress);
            throw new AddinAuthException(AddinAuthException.Code.INVALID_CREDENTIALS, INVALID_CREDENTIALS_MSG);
        }
        // A failure while issuing tokens after a correct password still draws down both buckets
        // before the exception is rethrown.
        try {
            return issueTokensForAuthenticatedUser(username, userAgent, ipAddress);
        } catch (AddinAuthException e) {
            consumeRateLimitTokens(username, ipAddress);
            throw e;
        }
    }

    @Transactional(rollbackFor = SQLException.class)
    public AddinTokenResponse issueTokensForAuthenticatedUser(String username, String userAgent, String ipAddress) throws AddinAuthException {
        String canonicalUsername;
        try {
            // The username is replaced by its stored spelling, so the tokens, the last-login stamp
            // and the activity event all use it rather than what was typed; a SQLException here is
            // reported as invalid credentials.
            canonicalUsername = userRepository.getUsernameWithCorrectCase(username);
        } catch (SQLException e) {
            throw new AddinAuthException(AddinAuthException.Code.INVALID_CREDENTIALS, INVALID_CREDENTIALS_MSG);
        }
        // The refresh token is issued with the user agent and IP address, while the access token
        // gets only the user name.
        AddinTokenService.IssuedToken refresh = tokenService.issueRefreshToken(
            canonicalUsername,
            userAgent,
            ipAddress
        );
        AddinTokenService.IssuedToken access = tokenService.issueAccessToken(canonicalUsername);
        try {
            // If this update throws, both tokens have already been issued, but the caller receives
            // AddinLastLoginUpdateException with the SQLException as cause instead of the
            // response.
            userService.updateAddinLastLoginTime(canonicalUsername);
        } catch (SQLException e) {
            throw new AddinLastLoginUpdateException(
                "Failed to update add-in last login time for user " + canonicalUsername,
                e
            );
        }
        // Runs last, so only sign-ins that got this far are logged.
        recordAddinSignIn(canonicalUsername);
        // The second value is the access-token lifetime in whole seconds; for example, a 15-minute
        // TTL gives 900.
        return new AddinTokenResponse(
            access.rawToken(),
            tokenService.accessTokenTtl().toSeconds(),
            refresh.rawToken(),
            refresh.expiresAt()
        );
    }

    /**
     * Writes a USER/AUTH LOGIN event with the add-in as source under the user's default workspace.
     * A user without one gets no event, and a SQLException is only logged, so the sign-in itself
     * still goes ahead.
     */
    private void recordAddinSignIn(String userName) {
        try {
            var workspaceId = userService.getDefaultWorkspaceId(userName);
            if (workspaceId == null) {
                return;
            }
            activityLogService.record(ActivityEvent.builder()
                .actor(userName)
                .workspace(workspaceId)
                .area(Area.USER)
                .subArea(SubArea.AUTH)
                .action(ActionType.LOGIN)
                .description(ActivityEventDescription.USER_AUTH_LOGIN.description())
                .source(ActivitySourceType.ADD_IN)
                .build());
        } catch (SQLException e) {
            log.warn("Failed to record add-in sign-in activity for user {}", userName, e);
        }
    }

    /**
     * Issues a new access token for the refresh token's owner and hands back the same refresh
     * token with its stored expiry, so repeated refreshes never extend that expiry. A token that
     * resolveActive does not return gives INVALID_REFRESH_TOKEN.
     */
    public AddinTokenResponse refresh(String refreshToken) throws AddinAuthException {
        AddinRefreshTokenRow row = tokenService.resolveActive(refreshToken)
            .orElseThrow(() -> new AddinAuthException(
                AddinAuthException.Code.INVALID_REFRESH_TOKEN,
                "Refresh token invalid or expired"
            ));
        AddinTokenService.IssuedToken access = tokenService.issueAccessToken(row.userName());
        return new AddinTokenResponse(
            access.rawToken(),
            tokenService.accessTokenTtl().toSeconds(),
            refreshToken,
            row.expiresAt()
        );
    }

    public void logout(String refreshToken) {
        // When resolveActive finds nothing, the method returns without error. Otherwise, access
        // tokens are revoked by the owner's user name before the refresh token itself is revoked.
        tokenService.resolveActive(refreshToken).ifPresent(row -> {
            tokenService.revokeAccessTokensForUser(row.userName());
            tokenService.revoke(refreshToken);
        });
    }

    private int resolveLoginWorkspaceId(String username) {
        try {
            Integer defaultWorkspaceId = userService.getDefaultWorkspaceId(username);
            // A null default workspace and a lookup SQLException both map to NO_WORKSPACE, so
            // authentication is still attempted.
            return defaultWorkspaceId != null ? defaultWorkspaceId : NO_WORKSPACE;
        } catch (SQLException e) {
            log.info("Add-in login: could not resolve default workspace for user={}: {}",
                username, e.getMessage());
            return NO_WORKSPACE;
        }
    }

    private void enforceRateLimits(String username, String ipAddress) throws AddinAuthException {
        // Usernames are lowercased so that differently cased spellings share one bucket; a null
        // username and a null IP each fall back to one fixed key, shared by every such request.
        Bucket usernameBucket = usernameBuckets.resolveBucket(username == null ? "" : username.toLowerCase());
        Bucket ipBucket = ipBuckets.resolveBucket(ipAddress == null ? "unknown" : ipAddress);
        // A bucket at zero blocks the attempt. For example, if a username bucket held three
        // tokens, three failed logins leave it at 0 and the fourth attempt is refused here
        // whatever the password.
        if (usernameBucket.getAvailableTokens() <= 0 || ipBucket.getAvailableTokens() <= 0) {
            throw new AddinAuthException(AddinAuthException.Code.TOO_MANY_REQUESTS, "Too many requests");
        }
    }

    private void consumeRateLimitTokens(String username, String ipAddress) {
        // Takes one token from each bucket. The tryConsume result is ignored, so a bucket that is
        // already empty simply stays at zero.
        usernameBuckets.resolveBucket(username == null ? "" : username.toLowerCase()).tryConsume(1);
        ipBuckets.resolveBucket(ipAddress == null ? "unknown" : ipAddress).tryConsume(1);
    }
}
