/*
 * Filter that stops the rest of the chain when the response is already committed, so later filters
 * never act on a response that can no longer change. Otherwise it passes the request straight on.
 */
package com.calvitra.security;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.filter.OncePerRequestFilter;

@Slf4j
public class CommittedResponseFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request,
                                    HttpServletResponse response,
                                    FilterChain filterChain) throws ServletException, IOException {
        if (response.isCommitted()) {
            log.debug("Skipping security filter chain for already-committed response on URI '{}' (likely expired session on SSE connection)", request.getRequestURI());
            // No further filter or servlet sees this dispatch, because the chain is not called.
            return;
        }
        filterChain.doFilter(request, response);
    }

    /**
     * OncePerRequestFilter skips async dispatches by default; returning false runs this check on
     * them too.
     */
    @Override
    protected boolean shouldNotFilterAsyncDispatch() {
        return false;
    }
}
