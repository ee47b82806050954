/*
 * Handles a refused request in two steps: it writes one warning line with the principal, HTTP
 * method, URI and exception message, then passes the request to Spring Security's default handler,
 * which writes the 403 response.
 */
package com.calvitra.security;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.security.Principal;

import lombok.extern.slf4j.Slf4j;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.web.access.AccessDeniedHandler;
import org.springframework.security.web.access.AccessDeniedHandlerImpl;

/**
 * Logs who was refused which request, then answers with the standard 403.
 */
@Slf4j
public class AccessDeniedAuditHandler implements AccessDeniedHandler {

    private final AccessDeniedHandler delegate = new AccessDeniedHandlerImpl();

    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response,
                       AccessDeniedException accessDeniedException) throws IOException, ServletException {
        // A null principal means the request carried no authenticated user, so it is logged as
        // "anonymous".
        Principal principal = request.getUserPrincipal();
        log.warn("Access denied: user={}, method={}, uri={}, reason={}",
                principal == null ? "anonymous" : principal.getName(),
                request.getMethod(), request.getRequestURI(), accessDeniedException.getMessage());
        // The log line is written before this call, so it is kept even if the delegate throws.
        delegate.handle(request, response, accessDeniedException);
    }
}
