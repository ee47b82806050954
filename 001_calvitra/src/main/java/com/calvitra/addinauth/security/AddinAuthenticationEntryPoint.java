/*
 * Spring Security calls commence when a request reaches a secured add-in endpoint without valid
 * authentication. The reply is always the same 401 status and fixed JSON body, whatever the
 * exception says.
 */
package com.calvitra.addinauth.security;

import com.calvitra.addinauth.dto.AddinErrorResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.MediaType;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;

/**
 * Answers unauthenticated add-in requests with 401 and a JSON error body instead of a redirect.
 */
@Component
public class AddinAuthenticationEntryPoint implements AuthenticationEntryPoint {

    /**
     * One mapper is shared by every call rather than built per request.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response,
                         AuthenticationException authException) throws IOException {
        // Status and content type are set before the body is written, because they can no longer
        // change once the output stream is committed.
        response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        MAPPER.writeValue(response.getOutputStream(),
                new AddinErrorResponse("UNAUTHORIZED", "Authentication required"));
    }
}
