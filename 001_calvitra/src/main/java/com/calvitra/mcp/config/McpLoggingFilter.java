/*
 * Wraps each request whose URI starts with "/mcp" in a step that assigns a random request id,
 * optionally logs the request's start and end, and optionally persists an audit row.
 * doFilterInternal reads the authentication before passing the request on, so the logs and the
 * audit see what earlier security filters placed in the context. Because the resource-server chain
 * adds this filter after BearerTokenAuthenticationFilter, that context holds the JWT for
 * authenticated calls. The id travels as a request attribute that recordAudit and both log methods
 * read back. The two properties switch logging and auditing independently, and both run in the
 * finally block, so failed requests are covered too.
 */
package com.calvitra.mcp.config;

import com.calvitra.common.ContextManagerService;
import com.calvitra.documentstore.db.tables.pojos.McpAudit;
import com.calvitra.mcp.service.McpAuditService;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.ContentCachingRequestWrapper;

@Slf4j
@RequiredArgsConstructor
public class McpLoggingFilter extends OncePerRequestFilter {

    /**
     * Caps both the wrapper's body cache and the bytes cachedBody decodes, so debug logging holds
     * at most 65536 bytes of a request body.
     */
    private static final int MAX_DEBUG_BODY_BYTES = 64 * 1024;
    /**
     * Key for the per-request UUID; recordAudit calls toString on this attribute, so it must be
     * set before the chain runs.
     */
    private final String REQUEST_ID_ATTRIBUTE = "mcp-request-id";

    /**
     * Off by default; when true, requests are wrapped for body caching and both their start and
     * their completion are logged.
     */
    @Value("${mcp.debugging:false}")
    private boolean debuggingEnabled;
    /**
     * On by default; when true, each filtered request carrying an authenticated JWT produces one
     * audit record.
     */
    @Value("${mcp.auditing:true}")
    private boolean auditingEnabled;
    private final McpAuditService auditService;
    private final ContextManagerService contextManagerService;

    /**
     * Any URI with the "/mcp" prefix is filtered; a null URI is skipped rather than compared.
     */
    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) {
        final var uri = request.getRequestURI();
        return uri == null || !uri.startsWith("/mcp");
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {

        // This single millisecond reading serves as the audit record's creation time and as the
        // base for the elapsed time.
        final var start = System.currentTimeMillis();
        final var requestId = UUID.randomUUID().toString();
        // Only the debug path pays for body caching; the wrapper is what goes down the chain, so
        // the body that downstream code reads gets captured.
        final var requestToUse = debuggingEnabled ? new ContentCachingRequestWrapper(request, MAX_DEBUG_BODY_BYTES) :
            request;

        // Set on the original request; the wrapper delegates attribute lookups to it, so reads
        // through requestToUse still find the id.
        request.setAttribute(REQUEST_ID_ATTRIBUTE, requestId);
        // Captured once before the chain runs; the audit and the logs both use this snapshot.
        final var authentication = SecurityContextHolder.getContext().getAuthentication();

        if (debuggingEnabled) {
            logRequestStart(requestToUse, authentication);
        }

        // Stays null on success; the catch sets it so the finally block can report the failure
        // type and force the audited status to 500.
        Throwable failure = null;
        try {
            filterChain.doFilter(requestToUse, response);
        } catch (final IOException | ServletException | RuntimeException e) {
            failure = e;
            throw e;
        } finally {
            final var end = System.currentTimeMillis();
            // For example, a start of 1000 and an end of 1250 give 250 ms.
            final var elapsed = end-  start;

            if (debuggingEnabled) {
                logRequestCompletion(requestToUse, response, elapsed, failure);
            }

            if (auditingEnabled) {
                recordAudit(requestToUse, response, authentication, start, failure);
            }

        }
    }

    /**
     * Only an authenticated JwtAuthenticationToken produces a record, so anonymous or other
     * authentication types write nothing. Persistence errors are rethrown as ServletException and
     * leave the filter through its declared exceptions.
     */
    private void recordAudit(final HttpServletRequest request, final HttpServletResponse response,
            final Authentication authentication, final long start, final Throwable failure) throws ServletException {
        if (authentication instanceof JwtAuthenticationToken jwtAuthenticationToken && jwtAuthenticationToken.isAuthenticated()) {
            final var jwt = jwtAuthenticationToken.getToken();
            // A thrown exception overrides whatever status the response carried, so the record
            // shows 500.
            final int httpStatus = failure == null ? response.getStatus() : 500;
            final var outcome = determineOutcome(httpStatus, failure);

            final var auditRecord = new McpAudit();
            auditRecord.setRequestId(request.getAttribute(REQUEST_ID_ATTRIBUTE).toString());
            auditRecord.setPrincipalUsername(authentication.getName());
            auditRecord.setClientId(findClientId(jwt));
            auditRecord.setScope(findScope(jwt));
            auditRecord.setHttpMethod(request.getMethod());
            auditRecord.setEndpoint(request.getRequestURI());
            auditRecord.setWorkspaceId(-1);
            auditRecord.setHttpStatus(httpStatus);
            auditRecord.setOutcome(outcome);
            // The record is stamped with the request's start time, not its completion time.
            auditRecord.setCreatedAtMillis(start);
            try {
                auditService.record(auditRecord);
            } catch (final RuntimeException e) {
                throw new ServletException("Failed to persist MCP audit event", e);
            }
        }
    }

    /**
     * Traced cases: (200, null) gives "SUCCESS"; (404, null) gives "REQUEST_ERROR"; (503, null)
     * gives "SERVER_ERROR 503"; any failure arrives with status 500 and gives "SERVER_ERROR 500".
     * Every status below 400, including 3xx, counts as success.
     */
    private String determineOutcome(final int httpStatus, final Throwable failure) {
        if (failure == null && httpStatus < 500) {
            if (httpStatus >=400) {
                return "REQUEST_ERROR";
            } else {
                return "SUCCESS";
            }
        }
        return "SERVER_ERROR " + httpStatus;
    }

    /**
     * Prefers the "client_id" claim and falls back to "azp"; returns null if neither claim is
     * present.
     */
    private String findClientId(final Jwt jwt) {
        final var clientId = jwt.getClaimAsString("client_id");

        if (clientId != null) {
            return clientId;
        }

        return jwt.getClaimAsString("azp");
    }

    /**
     * Prefers the space-separated "scope" claim; otherwise the "scp" list is joined by spaces, so
     * ["a","b"] becomes "a b"; null if neither claim exists.
     */
    private String findScope(final Jwt jwt) {
        final var scope = jwt.getClaimAsString("scope");
        if (scope != null) {
            return scope;
        }

        final var scpList = jwt.getClaimAsStringList("scp");
        return scpList == null ? null : String.join(" ", scpList);
    }

    /**
     * Logs the container's own request id next to the generated UUID; the Authorization value
     * appears only in shortened form through authPrefix, and headers() redacts cookies.
     */
    private void logRequestStart(final HttpServletRequest request, final Authentication authentication) {

        log.info("""


                        ===== MCP REQUEST START =====>>>>>  {} - {}
                                method={}
                                uri={}
                                query={}
                                remoteAddress={}
                                scheme={}
                                host={}
                                contentType={}
                                accept={}
                                authorizationPresent={}
                                authorizationPrefix={}
                                mcpSessionId={}
                                userAgent={}
                                headers={}
                        ===== MCP REQUEST START =====
                        """, request.getRequestId(), request.getAttribute(REQUEST_ID_ATTRIBUTE),
            request.getMethod(), request.getRequestURI(), request.getQueryString(), request.getRemoteAddr(),
            request.getScheme(),
            request.getHeader("Host"), request.getContentType(), request.getHeader("Accept"),
            request.getHeader("Authorization") != null, authPrefix(request.getHeader("Authorization")),
            request.getHeader("Mcp-Session-Id"), request.getHeader("User-Agent"),
            headers(request)
        );

        logAuthentication(authentication);

    }

    /**
     * Called only when debugging is on, which is also the only case where the request is a
     * wrapper. The wrapper holds only bytes that downstream code actually read, so an unread body
     * logs as empty. The logged status is the response's own, without the 500 override that
     * auditing applies.
     */
    private void logRequestCompletion(final HttpServletRequest request, final HttpServletResponse response,
            final long elapsed, final Throwable failure) {

        final var body = request instanceof ContentCachingRequestWrapper wrapper ? cachedBody(wrapper) : null;

        log.info("""


                        ===== MCP REQUEST END =====>>>>> {} - {}
                                method={}
                                uri={}
                                status={}
                                elapsedMillis={}
                                responseContentType={}
                                mcpSessionIdResponse={}
                                wwwAuthenticate={}
                                failureType={}
                                requestBody={}
                        ===== MCP REQUEST END =====
                        """, request.getRequestId(), request.getAttribute(REQUEST_ID_ATTRIBUTE), request.getMethod(),
            request.getRequestURI(),
            response.getStatus(), elapsed, response.getContentType(), response.getHeader("Mcp-Session-Id"),
            response.getHeader("WWW-Authenticate"), failure == null ? null : failure.getClass().getName(), body
        );

    }

    private void logAuthentication(final Authentication authentication) {
        if (authentication == null) {
            log.info("MCP authentication: none");
            return;
        }
        log.info("MCP authentication: type={}, name={}, authenticated={}, authorities={}", authentication.getClass().getName(),
            authentication.getName(), authentication.isAuthenticated(), authentication.getAuthorities());

        // Only JWT authentications get the extra claim lines; other types stop after the summary
        // line above.
        if (authentication instanceof JwtAuthenticationToken jwtAuthenticationToken) {
            final var jwt = jwtAuthenticationToken.getToken();

            log.info("""

                        MCP JWT:
                        issuer={}
                        subject={}
                        audience={}
                        scope={}
                        expiresAt={}
                        issuedAt={}
                        clientId={}

                        """, jwt.getIssuer(), jwt.getSubject(), jwt.getAudience(), findScope(jwt), jwt.getExpiresAt(),
                jwt.getIssuedAt(), findClientId(jwt)

            );
        }

    }

    /**
     * An empty cache returns "" without decoding; otherwise at most MAX_DEBUG_BODY_BYTES bytes are
     * decoded as UTF-8, whatever charset the request declared.
     */
    private String cachedBody(final ContentCachingRequestWrapper wrapper) {
        final var body = wrapper.getContentAsByteArray();
        if (body.length == 0) {
            return "";
        }

        return new String(body, 0, Math.min(body.length, MAX_DEBUG_BODY_BYTES), StandardCharsets.UTF_8);
    }

    /**
     * Produces "name=value" pairs joined by ", "; getHeader yields only the first value of a
     * multi-valued header.
     */
    private String headers(final HttpServletRequest request) {
        return Collections.list(request.getHeaderNames()).stream()
                .map(name -> name + "=" + safeHeader(name, request.getHeader(name)))
                .collect(Collectors.joining(", "));
    }

    private String safeHeader(final String name, final String value) {
        if (value == null) {
            return null;
        }
        // Lowercasing makes both checks case-insensitive, so "COOKIE" and "Set-Cookie" are caught
        // alike.
        final var lowerName = name.toLowerCase();

        if ("authorization".equals(lowerName)) {
            return authPrefix(value);
        }
        if (lowerName.contains("cookie")) {
            return "[redacted]";
        }

        return value;
    }

    /**
     * Values of 20 characters or fewer reveal only their length; longer ones keep their first 20
     * characters, so a 500-character bearer value becomes those 20 characters followed by "...
     * [length=500]".
     */
    private String authPrefix(final String value) {
        if (value == null) {
            return null;
        }
        if (value.length() <= 20) {
            return "[present length=" + value.length() + "]";
        }

        return value.substring(0, 20) + "... [length=" + value.length() + "]";
    }
}
