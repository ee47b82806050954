/*
 * Reads the security context, so it has to run after the filter that authenticates the request. It
 * then either stops the request with 403 or passes it down the chain. The gate applies only in gov
 * mode, to a real signed-in user, away from the acceptance path. Only when all of these hold is
 * the acceptance service asked about the current version.
 */
package com.calvitra.aup.filter;

import com.calvitra.aup.AupConstants;
import com.calvitra.aup.service.AupAcceptanceService;
import com.calvitra.utils.SystemUtils;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * In gov mode, refuses /api requests (403) from a signed-in user who has not accepted the current
 * acceptable use policy. The acceptance endpoint itself stays open so the user can accept.
 */
@RequiredArgsConstructor
public class AupApiGateFilter extends OncePerRequestFilter {

    /**
     * Matched as a prefix after the context path, so any path that begins with it also passes.
     */
    private static final String AUP_ACCEPTANCE_PATH = "/api/aup-acceptance";

    private final AupAcceptanceService aupAcceptanceService;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
                                    FilterChain filterChain) throws ServletException, IOException {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Anonymous tokens report themselves as authenticated in Spring Security, hence the
        // separate instanceof check. Short-circuiting means that with gov mode off, or for an
        // anonymous caller, no service call is made.
        if (SystemUtils.isGovMode()
                && authentication != null && authentication.isAuthenticated()
                && !(authentication instanceof AnonymousAuthenticationToken)
                && !request.getRequestURI().startsWith(request.getContextPath() + AUP_ACCEPTANCE_PATH)
                && !aupAcceptanceService.hasAccepted(authentication.getName(), AupConstants.CURRENT_AUP_VERSION)) {
            // sendError commits the response, and the return keeps the rest of the chain from
            // running.
            response.sendError(HttpServletResponse.SC_FORBIDDEN, "Acceptable use policy not accepted");
            return;
        }
        filterChain.doFilter(request, response);
    }
}
