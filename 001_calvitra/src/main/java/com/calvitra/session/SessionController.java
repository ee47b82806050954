package com.calvitra.session;

import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;

import jakarta.annotation.PostConstruct;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST endpoints backing the client-side session-timeout awareness feature.
 *
 * <p>Two endpoints are exposed under {@code /api/session}:
 * <ul>
 *   <li>{@code POST /extend} — reports the new expiration of the current
 *       session, {@code getMaxInactiveInterval()} seconds from now.</li>
 *   <li>{@code GET  /config} — reports whether the feature flag is enabled
 *       and supplies the timeout configuration values the client needs to
 *       start its countdown.</li>
 * </ul>
 *
 * <p>Response shape for {@code /extend}:
 * <pre>
 *   {
 *     "expiresAt":    1737060153203,
 *     "serverTime":   1737060033203
 *   }
 * </pre>
 * {@code serverTime} lets the client compute clock drift between its
 * {@code Date.now()} and the server's wall clock at request time, which
 * is then subtracted out when computing countdowns from {@code expiresAt}.
 */
@RestController
@RequestMapping("/api/session")
@RequiredArgsConstructor
public class SessionController {

    /** Milliseconds in a second — used to convert {@code maxInactiveInterval}
     * (stored in seconds) into the millisecond wall-clock anchor that clients
     * compute their countdown against. */
    private static final long MILLIS_PER_SECOND = 1_000L;

    /** Seconds in a minute — for converting {@code ServletContext.getSessionTimeout()}
     * (reported in minutes) to seconds. */
    private static final int SECONDS_PER_MINUTE = 60;

    /** Fallback when the container reports no positive session timeout. */
    private static final int DEFAULT_TIMEOUT_SECONDS = SECONDS_PER_MINUTE * 30;

    private final FeatureFlagService featureFlagService;
    private final ServletContext servletContext;

    /** Total warning duration in seconds. The client computes the warning
     * onset as {@code timeoutSeconds - warningLeadSeconds} and the modal
     * countdown spans that whole window. Configurable via
     * {@code session.timeout.warning-lead-seconds}; defaults to 120. */
    @Value("${session.timeout.warning-lead-seconds:120}")
    private int warningLeadSeconds;

    /** Configured session timeout in seconds, resolved once at startup
     * from {@code ServletContext.getSessionTimeout()}. Used as the response
     * value when no live session exists, so the client can still start its
     * countdown to a sensible default. */
    private int timeoutSeconds;

    /**
     * Resolve the configured session timeout once the servlet context is
     * fully initialized. {@code ServletContext.getSessionTimeout()}
     * returns minutes, so it's converted to seconds before use.
     */
    @PostConstruct
    void resolveTimeoutFromContainer() {
        // The servlet container reports minutes, and zero or less means sessions never time out.
        // The client still needs a finite countdown, so 30 minutes (1800 s) is used then. Example:
        // 20 minutes becomes 1200 seconds.
        final int minutes = servletContext.getSessionTimeout();
        this.timeoutSeconds = minutes > 0
                ? minutes * SECONDS_PER_MINUTE
                : DEFAULT_TIMEOUT_SECONDS;
    }

    /**
     * Extend the current session.
     *
     * <p>Implementation: reads the current session with
     * {@code getSession(false)} (so we never accidentally create one) and,
     * if present, anchors the next countdown {@code getMaxInactiveInterval()}
     * seconds from now. No setter is called — the request itself touches
     * the session. What this method gives you is a fresh {@code expiresAt}
     * value to re-anchor the client's countdown.
     *
     * <p>If there is no session, {@code expiresAt} is based on the
     * configured timeout instead.
     */
    @PostMapping(value = "/extend", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Map<String, Object>> extend(HttpServletRequest request) {
        // The time is read once, so expiresAt minus serverTime is exactly the interval used below.
        final long now = System.currentTimeMillis();
        final HttpSession session = request.getSession(false);

        final long expiresAt;
        if (session != null) {
            final int maxIntervalSeconds = session.getMaxInactiveInterval();
            // MILLIS_PER_SECOND is a long, so the product is computed in long and cannot overflow
            // int. Example: 1800 s becomes 1 800 000 ms.
            expiresAt = now + (maxIntervalSeconds * MILLIS_PER_SECOND);
        } else {
            // No live session — fall back to the configured timeout so the
            // client still has a meaningful countdown to work against.
            expiresAt = now + (timeoutSeconds * MILLIS_PER_SECOND);
        }

        // Map.of rejects null values; both entries are boxed primitives, so none can be null.
        return ResponseEntity.ok(Map.of(
                "expiresAt",  expiresAt,
                "serverTime", now
        ));
    }

    /**
     * Configuration for the client: feature flag state and timeout values.
     */
    @GetMapping(value = "/config", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<Map<String, Object>> config() {
        // The flag is checked on every call. timeoutSeconds is the startup value, not the live
        // session's own interval, which /extend reports.
        return ResponseEntity.ok(Map.of(
                "enabled", featureFlagService.isEnabled(FeatureFlag.SESSION_TIMEOUT_AWARENESS),
                "timeoutSeconds",     timeoutSeconds,
                "warningLeadSeconds", warningLeadSeconds
        ));
    }
}
