/*
 * When the session-timeout-awareness flag is on and a session already exists, this filter adds two
 * headers: the server's current time and the time the session will expire if no further request
 * arrives. Both values are epoch milliseconds, so a client can take their difference as the time
 * remaining. In every case the request then continues down the chain.
 */
package com.calvitra.security;

import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import lombok.AllArgsConstructor;

import org.springframework.web.filter.OncePerRequestFilter;

@AllArgsConstructor
public class SessionExpiryHeaderFilter extends OncePerRequestFilter {

    public static final String EXPIRES_AT_HEADER = "X-Session-Expires-At";
    public static final String SERVER_TIME_HEADER = "X-Server-Time";
    private static final long MILLIS_PER_SECOND = 1000L;

    private final FeatureFlagService featureFlagService;

    @Override
    protected void doFilterInternal(HttpServletRequest request,
                                    HttpServletResponse response,
                                    FilterChain filterChain) throws ServletException, IOException {
        if (featureFlagService.isEnabled(FeatureFlag.SESSION_TIMEOUT_AWARENESS)) {
            // Passing false never creates a session, so requests without one get neither header.
            HttpSession session = request.getSession(false);
            if (session != null) {
                long now = System.currentTimeMillis();
                // The interval is in seconds and the long constant keeps the product long.
                // Example: 1800 seconds with now = 1,000,000 gives 1,000,000 + 1,800,000 =
                // 2,800,000.
                long expiresAt = now + (session.getMaxInactiveInterval() * MILLIS_PER_SECOND);
                response.setHeader(EXPIRES_AT_HEADER, Long.toString(expiresAt));
                response.setHeader(SERVER_TIME_HEADER, Long.toString(now));
            }
        }
        filterChain.doFilter(request, response);
    }

    /**
     * Returning false sets the headers on async dispatches as well.
     */
    @Override
    protected boolean shouldNotFilterAsyncDispatch() {
        return false;
    }

}
