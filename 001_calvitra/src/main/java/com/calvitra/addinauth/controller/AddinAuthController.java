/*
 * Serves the add-in's JSON endpoints under /api/addin/auth. Login passes the username and password
 * to AddinAuthService along with the caller's User-Agent and client IP, while refresh and logout
 * pass only the refresh token. The /me endpoint reads the AddinTokenAuthentication held in the
 * SecurityContext and builds the profile from several UserService lookups plus the server-wide
 * autosave interval. The controller keeps no state between requests, and every collaborator comes
 * in through the constructor.
 */
package com.calvitra.addinauth.controller;

import com.calvitra.addinauth.config.AddinAutosaveProperties;
import com.calvitra.addinauth.dto.AddinAuthModeResponse;
import com.calvitra.addinauth.dto.AddinBannerInfo;
import com.calvitra.addinauth.dto.AddinMeResponse;
import com.calvitra.addinauth.dto.AddinRefreshRequest;
import com.calvitra.addinauth.dto.AddinSettingsInfo;
import com.calvitra.addinauth.dto.AddinTokenRequest;
import com.calvitra.addinauth.dto.AddinTokenResponse;
import com.calvitra.addinauth.dto.AddinWorkspaceInfo;
import com.calvitra.addinauth.exception.AddinAuthException;
import com.calvitra.addinauth.security.AddinTokenAuthentication;
import com.calvitra.addinauth.service.AddinAuthService;
import com.calvitra.common.service.UserService;
import com.calvitra.dto.BannerProperties;
import com.calvitra.systemadmin.repository.AuthenticationRepository;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Authentication endpoints for the add-in: auth mode, password login, token refresh,
 * logout and the current user's profile.
 */
@RestController
@RequestMapping(value = "/api/addin/auth", produces = MediaType.APPLICATION_JSON_VALUE)
public class AddinAuthController {

    private final AddinAuthService authService;
    private final UserService userService;
    /**
     * Read only by /me, which reports the single global autosave interval to the client inside
     * AddinSettingsInfo.
     */
    private final AddinAutosaveProperties autosaveProperties;
    /**
     * Used only by /mode to look up the deployment's configured auth type.
     */
    private final AuthenticationRepository authenticationRepository;

    @Autowired
    public AddinAuthController(AddinAuthService authService,
                               @Qualifier("CommonUserService") UserService userService,
                               AddinAutosaveProperties autosaveProperties,
                               AuthenticationRepository authenticationRepository) {
        this.authService = authService;
        this.userService = userService;
        this.autosaveProperties = autosaveProperties;
        this.authenticationRepository = authenticationRepository;
    }

    /**
     * Reports whether the deployment uses SSO.
     */
    @GetMapping("/mode")
    public ResponseEntity<AddinAuthModeResponse> mode() {
        // Wraps whatever getIsSso reports, so the add-in can choose between the SSO bridge and
        // password login before any token exists.
        return ResponseEntity.ok(new AddinAuthModeResponse(authenticationRepository.getAuthType().getIsSso()));
    }

    @PostMapping("/token")
    public ResponseEntity<AddinTokenResponse> token(@Valid @RequestBody AddinTokenRequest request,
                                                    HttpServletRequest httpRequest) throws AddinAuthException {
        // getHeader returns null when the header is absent, so ua may be null when it reaches
        // login.
        final String ua = httpRequest.getHeader(HttpHeaders.USER_AGENT);
        // See clientIp below for how a proxied address is picked.
        final String ip = clientIp(httpRequest);
        return ResponseEntity.ok(authService.login(request.username(), request.password(), ua, ip));
    }

    @PostMapping("/refresh")
    public ResponseEntity<AddinTokenResponse> refresh(@Valid @RequestBody AddinRefreshRequest request)
            throws AddinAuthException {
        return ResponseEntity.ok(authService.refresh(request.refreshToken()));
    }

    @PostMapping("/logout")
    public ResponseEntity<Void> logout(@RequestHeader(value = HttpHeaders.AUTHORIZATION, required = false)
                                       String authHeader,
                                       @RequestBody(required = false) AddinRefreshRequest body) {
        // A refresh token is revoked only when the body carries one. A missing body or a null
        // token still returns 204, so the client gets the same answer either way.
        if (body != null && body.refreshToken() != null) {
            authService.logout(body.refreshToken());
        }
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/me")
    public ResponseEntity<AddinMeResponse> me() {
        final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        // A null authentication also fails this instanceof check, so a missing or non-add-in
        // principal yields 401 before any lookup runs.
        if (!(auth instanceof AddinTokenAuthentication addinAuth)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }
        // Assumes the add-in authentication carries the username as a String principal; the same
        // value keys every UserService call below.
        final String username = (String) addinAuth.getPrincipal();
        try {
            // An Integer rather than an int, so it may be null when the user has no default
            // workspace, and it is sent as-is.
            final Integer currentWorkspaceId = userService.getDefaultWorkspaceId(username);
            final List<AddinWorkspaceInfo> workspaces = userService.getUserWorkspaces(username).stream()
                    .map(w -> {
                        // Makes one banner lookup per workspace; a null result leaves that
                        // workspace's banner null instead of sending an empty banner.
                        final BannerProperties bp = userService.getBannerPropertiesOrNull(w.getWorkspaceId());
                        final AddinBannerInfo banner = bp != null
                                ? new AddinBannerInfo(bp.getBackground(), bp.getColour(), bp.getEnabled(), bp.getMessage())
                                : null;
                        return new AddinWorkspaceInfo(w.getWorkspaceId(), w.getWorkspaceName(), w.isActive(), banner);
                    })
                    .toList();
            // Authorities are turned into their toString form, and the autosave flag is the user's
            // own preference, separate from the global interval.
            return ResponseEntity.ok(new AddinMeResponse(
                    username,
                    addinAuth.getClientOrigin().name(),
                    addinAuth.getAuthorities().stream().map(GrantedAuthority::toString).toList(),
                    currentWorkspaceId,
                    workspaces,
                    userService.isAddinAutosaveEnabled(username),
                    new AddinSettingsInfo(autosaveProperties.getIntervalSeconds())));
        } catch (SQLException e) {
            // Any SQLException from the workspace or settings lookups ends the request with an
            // empty 500 and no partial profile.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Resolves the client IP: the first {@code X-Forwarded-For} hop when present,
     * otherwise {@code getRemoteAddr()}.
     */
    private static String clientIp(HttpServletRequest request) {
        final String forwarded = request.getHeader("X-Forwarded-For");
        if (forwarded != null && !forwarded.isBlank()) {
            return forwarded.split(",")[0].trim();
        }
        // Used when the header is missing or blank, for example on a direct connection without a
        // proxy.
        return request.getRemoteAddr();
    }
}
