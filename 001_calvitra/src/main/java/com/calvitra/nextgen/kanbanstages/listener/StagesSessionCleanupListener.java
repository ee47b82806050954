/*
 * Releases the pipeline stage locks held by users whose session has ended. When a
 * session-destroyed event arrives, the usernames are collected from the event's security contexts
 * on the thread that publishes the event. The list is then passed to the @Async method through the
 * lazily injected self reference, so the call goes through the proxy and the async behaviour
 * applies. For each user, proposal locks and opportunity locks are released separately, and each
 * release is guarded. A failure is logged and does not stop the other release or the remaining
 * users.
 */
package com.calvitra.nextgen.kanbanstages.listener;

import com.calvitra.nextgen.kanbanstages.service.OpportunityStagesService;
import com.calvitra.nextgen.kanbanstages.service.ProposalStagesService;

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

@Component
@Slf4j
@RequiredArgsConstructor
public class StagesSessionCleanupListener {

    private final ProposalStagesService proposalStagesService;
    private final OpportunityStagesService opportunityStagesService;

    /** Self-injected proxy so the {@code @Async} method call goes through the Spring proxy
     *  (direct calls to {@code this.method()} bypass AOP). */
    @Autowired
    @Lazy
    private StagesSessionCleanupListener self;

    /** Reacts to session expiry. Fetches usernames synchronously from security contexts,
     *  then delegates DB work to {@link #releaseStageLocksAsync} so the event listener
     *  returns immediately. */
    @EventListener
    public void onSessionDestroyed(SessionDestroyedEvent event) {
        List<String> usernames = extractUsernames(event);
        // The list is empty when no context had an authentication with a name, and in that case no
        // async task is submitted.
        if (!usernames.isEmpty()) {
            self.releaseStageLocksAsync(usernames);
        }
    }

    /**
     * Returns the names in the order the event lists its security contexts. Duplicates are not
     * removed, so a session with several contexts for the same user adds that name more than once.
     */
    List<String> extractUsernames(SessionDestroyedEvent event) {
        List<String> usernames = new ArrayList<>();
        for (SecurityContext securityContext : event.getSecurityContexts()) {
            Authentication auth = securityContext.getAuthentication();
            // Contexts without an authentication, or whose authentication has no name, are skipped
            // rather than added as null.
            if (auth != null && auth.getName() != null) {
                usernames.add(auth.getName());
            }
        }
        return usernames;
    }

    @Async
    public void releaseStageLocksAsync(List<String> usernames) {
        for (String username : usernames) {
            log.info("Session destroyed for user '{}', releasing pipeline stage locks asynchronously", username);
            // Proposal and opportunity releases are wrapped individually, so an exception from the
            // proposal service still lets the opportunity release run.
            releaseLocks(username, PROPOSAL,    () -> proposalStagesService.releaseAllLocksForUser(username));
            releaseLocks(username, OPPORTUNITY, () -> opportunityStagesService.releaseAllLocksForUser(username));
        }
    }

    private static final String PROPOSAL    = "proposal";
    private static final String OPPORTUNITY = "opportunity";

    /**
     * Runs one release action and logs any Exception with the stage type and the user instead of
     * rethrowing it, so the loop in releaseStageLocksAsync carries on.
     */
    private void releaseLocks(String username, String stageType, Runnable release) {
        try {
            release.run();
        } catch (Exception e) {
            log.error("Error releasing {} stage locks for user '{}': {}", stageType, username, e.getMessage(), e);
        }
    }
}
