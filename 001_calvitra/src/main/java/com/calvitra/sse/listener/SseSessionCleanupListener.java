package com.calvitra.sse.listener;

import com.calvitra.notification.ServerSentEventsService;
import com.calvitra.sse.service.EnhancedSseService;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.session.SessionDestroyedEvent;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Closes SSE connections asynchronously when a browser session is destroyed.
 *
 * <p>
 * Uses @Async so that the cleanup does not run on the session destruction
 * thread.
 *
 * <p>
 * The self-injection pattern (@Lazy) is necessary because Spring's @Async
 * proxy mechanism requires the method to be called through the proxy. Without
 * self-injection, calling cleanupSseConnectionsAsync() from onSessionDestroyed()
 * would bypass the proxy and execute synchronously.
 *
 */
@Component
@RequiredArgsConstructor
@Slf4j
public class SseSessionCleanupListener {

    private final ServerSentEventsService serverSentEventsService;
    private final EnhancedSseService enhancedSseService;

    /**
     * The lazy proxy avoids a circular reference to this bean while it is being constructed.
     */
    @Lazy
    @Autowired
    private SseSessionCleanupListener self;

    @EventListener
    public void onSessionDestroyed(SessionDestroyedEvent event) {
        List<String> usernames = extractUsernames(event);
        // Skips the async dispatch when no context carried an authenticated name.
        if (!usernames.isEmpty()) {
            self.cleanupSseConnectionsAsync(usernames);
        }
    }

    /**
     * Contexts without an authentication or a name are dropped. A name shared by several contexts
     * is added once per context.
     */
    List<String> extractUsernames(SessionDestroyedEvent event) {
        List<String> usernames = new ArrayList<>();
        for (SecurityContext securityContext : event.getSecurityContexts()) {
            Authentication auth = securityContext.getAuthentication();
            if (auth != null && auth.getName() != null) {
                usernames.add(auth.getName());
            }
        }
        return usernames;
    }

    /**
     * Runs on Spring's async executor, so the caller never sees exceptions. They are logged here
     * instead.
     */
    @Async
    public void cleanupSseConnectionsAsync(List<String> usernames) {
        for (String username : usernames) {
            log.info("Session destroyed for user '{}', closing SSE connections asynchronously", username);
            // The try is per user, so one failure does not stop cleanup for the rest. If the
            // simple service throws, that user's enhanced connections are not closed.
            try {
                serverSentEventsService.closeEmittersForUser(username);
                enhancedSseService.closeConnectionsForUser(username);
            } catch (Exception e) {
                log.error("Error during async SSE cleanup for user '{}': {}", username, e.getMessage(), e);
            }
        }
    }
}
