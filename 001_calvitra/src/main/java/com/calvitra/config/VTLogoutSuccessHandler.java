/*
 * Finishes a sign-out. Ajax requests, recognised by an X-Requested-With header, get status 200 and
 * a small JSON body saying whether sign-in is by SSO. Every other request is redirected to the
 * application's root page.
 */
package com.calvitra.config;

import com.calvitra.session.SessionManager;
import com.calvitra.systemadmin.repository.AuthenticationRepository;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.MediaType;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;

/**
 * After sign-out an ajax caller gets 200 and whether the system signs in by SSO; a browser is sent
 * to the start page.
 */
public class VTLogoutSuccessHandler implements LogoutSuccessHandler {

    private final SessionManager sessionManager;
    private final AuthenticationRepository authenticationRepository;

    public VTLogoutSuccessHandler(SessionManager sessionManager, AuthenticationRepository authenticationRepository) {
        this.sessionManager = sessionManager;
        this.authenticationRepository = authenticationRepository;
    }

    @Override
    public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication)
            throws IOException {
        // Only the header's presence is checked, not its value.
        if (request.getHeader("X-Requested-With") != null) {
            response.setStatus(HttpServletResponse.SC_OK);
            response.setContentType(MediaType.APPLICATION_JSON_VALUE);
            // The flag is read from the repository on each sign-out, so the body reads, for
            // example, { "isSso": true }.
            response.getWriter().print("{ \"isSso\": " + authenticationRepository.getAuthType().getIsSso() + " }");
            return;
        }
        // Adding the context path keeps the redirect inside the deployed application, for example
        // "/app/" rather than "/".
        response.sendRedirect(request.getContextPath() + "/");
    }
}
