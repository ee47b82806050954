package com.calvitra.addinauth.security;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * Matches requests whose Authorization header carries a bearer token, with the same prefix test
 * as AddinTokenAuthenticationFilter.
 */
public class BearerTokenPresentRequestMatcher implements RequestMatcher {

    @Override
    public boolean matches(HttpServletRequest request) {
        String header = request.getHeader(HttpHeaders.AUTHORIZATION);
        return header != null && header.startsWith(AddinTokenAuthenticationFilter.BEARER_PREFIX);
    }
}
