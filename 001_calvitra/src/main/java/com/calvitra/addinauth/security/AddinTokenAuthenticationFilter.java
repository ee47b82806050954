/*
 * Authenticates add-in requests that carry a bearer token. shouldNotFilter lets through to
 * doFilterInternal only requests whose Authorization header starts with "Bearer ".
 * doFilterInternal maps the token to a user name through AddinTokenService and loads that user's
 * details for a chosen workspace. If the account is usable, it puts an AddinTokenAuthentication
 * marked WORD_ADDIN into the security context. The chosen workspace id is also stored on the
 * request under ADDIN_WORKSPACE_ID_ATTR, and every failure path passes the request on
 * unauthenticated rather than rejecting it.
 */
package com.calvitra.addinauth.security;

import com.calvitra.addinauth.enums.ClientOrigin;
import com.calvitra.addinauth.service.AddinTokenService;
import com.calvitra.common.service.UserService;
import com.calvitra.spring.VTUserDetailsServiceImpl;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Slf4j
@Component
@RequiredArgsConstructor
public class AddinTokenAuthenticationFilter extends OncePerRequestFilter {

    /**
     * Matched case-sensitively and with its trailing space, so "bearer abc" or a bare "Bearer" is
     * not treated as a bearer header.
     */
    static final String BEARER_PREFIX = "Bearer ";
    public static final String ADDIN_WORKSPACE_ID_ATTR = "com.calvitra.addin.workspaceId";
    private static final String WORKSPACE_HEADER = "X-Workspace-Id";

    private final AddinTokenService tokenService;
    private final VTUserDetailsServiceImpl userDetailsService;

    @Qualifier("CommonUserService")
    private final UserService userService;

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) {
        String header = request.getHeader(HttpHeaders.AUTHORIZATION);
        return header == null || !header.startsWith(BEARER_PREFIX);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request,
                                    HttpServletResponse response,
                                    FilterChain chain) throws ServletException, IOException {
        String header = request.getHeader(HttpHeaders.AUTHORIZATION);
        // Repeats the shouldNotFilter test so that a missing or non-bearer header never reaches
        // the substring call below.
        if (header == null || !header.startsWith(BEARER_PREFIX)) {
            chain.doFilter(request, response);
            return;
        }

        // Example: "Bearer  abc " leaves " abc " after the prefix and "abc" after trim.
        String raw = header.substring(BEARER_PREFIX.length()).trim();
        Optional<String> userName = tokenService.resolveAccessToken(raw);
        if (userName.isEmpty()) {
            // Unknown token: continue unauthenticated and leave the access decision to later filters.
            chain.doFilter(request, response);
            return;
        }

        UserDetails details = resolveUserDetails(userName.get(), request);
        // A null result means the lookup threw SQLException; a disabled, locked or expired account
        // is likewise left unauthenticated.
        if (details == null || !details.isEnabled() || !details.isAccountNonLocked()
                || !details.isAccountNonExpired()) {
            chain.doFilter(request, response);
            return;
        }

        // The authorities come from the details loaded for the chosen workspace, not from the
        // token itself.
        AddinTokenAuthentication auth = new AddinTokenAuthentication(
                userName.get(), ClientOrigin.WORD_ADDIN, details.getAuthorities());
        SecurityContextHolder.getContext().setAuthentication(auth);

        chain.doFilter(request, response);
    }

    private UserDetails resolveUserDetails(String userName, HttpServletRequest request) {
        try {
            Integer workspaceId = resolveWorkspaceId(userName, request);
            // Set before the details lookup, so it stays on the request even if that lookup then
            // throws SQLException.
            request.setAttribute(ADDIN_WORKSPACE_ID_ATTR, workspaceId);
            return (UserDetails) userDetailsService.loadUserByNameAndWorkspace(userName, workspaceId);
        } catch (SQLException e) {
            log.warn("Add-in bearer auth: failed to resolve user details for {}: {}", userName, e.getMessage());
            return null;
        }
    }

    /**
     * Uses the X-Workspace-Id header only when it parses as an int that is among the user's
     * accessible ids, and otherwise returns the default. Example: " 42 " trims to 42 and is used
     * if 42 is accessible, while "abc" or an inaccessible 7 falls back to the default.
     */
    private Integer resolveWorkspaceId(String userName, HttpServletRequest request) throws SQLException {
        // Fetched first, so an SQLException here fails the whole lookup even when a valid header
        // is present.
        Integer defaultWorkspaceId = userService.getDefaultWorkspaceId(userName);
        String requested = request.getHeader(WORKSPACE_HEADER);
        if (requested == null || requested.isBlank()) {
            return defaultWorkspaceId;
        }
        try {
            int requestedId = Integer.parseInt(requested.trim());
            if (userService.getAccessibleWorkspaceIds(userName).contains(requestedId)) {
                return requestedId;
            }
            log.warn("Add-in bearer auth: user {} has no access to requested workspace {}; using default",
                    userName, requestedId);
        } catch (NumberFormatException e) {
            log.warn("Add-in bearer auth: invalid {} header '{}'; using default", WORKSPACE_HEADER, requested);
        }
        return defaultWorkspaceId;
    }
}
