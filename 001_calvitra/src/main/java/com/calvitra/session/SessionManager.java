/*
 * Tracks and ends users' HTTP sessions through a Spring Security SessionRegistry held in a static
 * field, so the static helpers can use it too. Registry reads and expirations synchronize on that
 * registry object. Expiring one user's sessions also releases the edit locks the user holds across
 * the injected lock services and revokes add-in tokens. A request filter can call isSessionExpired
 * with the request and response: for an expired session on a protected URL it clears
 * authentication, invalidates the session and answers with a stored per-user status code or a
 * redirect.
 */
package com.calvitra.session;

import com.calvitra.addinauth.service.AddinTokenService;
import com.calvitra.config.HttpBasicSecurityConfiguration;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.dictionary.service.DictionaryTypesService;
import com.calvitra.exception.dictionary.DictionaryException;
import com.calvitra.nextgen.kanbanstages.service.OpportunityStagesService;
import com.calvitra.nextgen.kanbanstages.service.ProposalStagesService;
import com.calvitra.nextgen.service.acronym.AcronymReportLockService;
import com.calvitra.nextgen.service.amendment.AmendmentOpportunityLockService;
import com.calvitra.nextgen.service.amendment.AmendmentProposalLockService;
import com.calvitra.nextgen.service.documenteditor.OpportunityDocumentEditorLockService;
import com.calvitra.nextgen.service.documenteditor.ProposalDocumentEditorLockService;
import com.calvitra.nextgen.service.shredding.OpportunityShreddingLockService;
import com.calvitra.nextgen.service.shredding.ProposalShreddingLockService;
import com.calvitra.prompts.service.PromptCategoriesLockService;
import com.calvitra.proposaloutline.service.ProposalOutlineLockService;
import com.calvitra.settings.service.AcronymIgnoreListService;
import com.calvitra.settings.service.CollectionCategoriesService;
import com.calvitra.settings.service.ContractCategoriesService;
import com.calvitra.settings.service.DiscoveryIgnoreListService;
import com.calvitra.settings.service.ReadabilityConfigurationService;
import com.calvitra.utils.CommonUtils;
import com.calvitra.watchwords.service.WatchWordListService;
import com.calvitra.watchwords.service.WatchwordListCategoriesService;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.userdetails.User;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;

@Slf4j
@AllArgsConstructor
@Component
@Qualifier("VTSessionManager")
public class SessionManager {

    /**
     * Non-standard status codes; whichever code is stored for a user through
     * addInvalidSessionMessage is what the AJAX branch of isSessionExpired sends.
     */
    public static final int SESSION_EXPIRED_BY_PERMISSIONS = 901;
    public static final int SESSION_EXPIRED_BY_ADMIN = 902;
    public static final int INVALID_SESSIONS_MAP_LIMIT = 50;

    /**
     * Insertion-ordered map from username to the status code for that user's next AJAX request
     * after expiry. removeEldestEntry runs after each put, so adding a 51st name drops the
     * earliest-inserted entry and keeps the size at 50. The synchronized wrapper guards single
     * calls only.
     */
    private final static Map<String, Integer> invalidSessions = Collections.synchronizedMap(new LinkedHashMap<>() {
        @Override
        protected boolean removeEldestEntry(final Map.Entry eldest) {
            return size() > INVALID_SESSIONS_MAP_LIMIT;
        }
    });

    /**
     * Static so the static helpers can reach it; it stays null until setMySessReg runs, and any
     * method that synchronizes on it before then throws NullPointerException.
     */
    public static SessionRegistry theSessionRegistry;

    private final DictionaryService dictionaryService;
    private final DiscoveryIgnoreListService discoveryIgnoreListService;
    private final ReadabilityConfigurationService readabilityConfigurationService;
    private final AcronymIgnoreListService acronymIgnoreListService;
    private final DictionaryTypesService dictionaryTypesService;
    private final ProposalDocumentEditorLockService proposalDocumentEditorLockService;
    private final OpportunityDocumentEditorLockService opportunityDocumentEditorLockService;
    private final AmendmentProposalLockService amendmentProposalLockService;
    private final AmendmentOpportunityLockService amendmentOpportunityLockService;
    private final OpportunityShreddingLockService opportunityShreddingLockService;
    private final ProposalShreddingLockService proposalShreddingLockService;
    private final ProposalOutlineLockService proposalOutlineLockService;
    private final AcronymReportLockService acronymReportLockService;
    private final PromptCategoriesLockService promptCategoriesLockService;
    private final CollectionCategoriesService collectionCategoriesService;
    private final ContractCategoriesService contractCategoriesService;
    private final WatchWordListService watchWordListService;
    private final WatchwordListCategoriesService watchwordListCategoriesService;
    private final ProposalStagesService proposalStagesService;
    private final OpportunityStagesService opportunityStagesService;
    private final AddinTokenService addinTokenService;

    @Autowired
    @Lazy
    public void setMySessReg(SessionRegistry sessRec) {
        theSessionRegistry = sessRec;
    }

    /**
     * Matches principals by username ignoring case, so 'Alice' finds a principal named 'alice';
     * principals that are neither User nor String map to null and never match. Passing false to
     * getAllSessions leaves out sessions already marked expired. The username must not be null,
     * since equalsIgnoreCase is called on it.
     */
    public List<SessionInformation> getAllActiveSessions(String username) {
        synchronized (theSessionRegistry) {

            final List<Object> principals = theSessionRegistry.getAllPrincipals().stream()
                    .filter(p -> username.equalsIgnoreCase(getPrincipalUsername(p)))
                    .toList();

            return principals.stream()
                    .flatMap(p -> theSessionRegistry.getAllSessions(p, false).stream())
                    .collect(Collectors.toList());
        }
    }

    /**
     * True when at least one unexpired registered session belongs to the user.
     */
    public boolean isUserLoggedIn(final String username) {
        return !getAllActiveSessions(username).isEmpty();
    }

    /**
     * A session id the registry doesn't know yields false, so only sessions that are registered
     * and marked expired count.
     */
    public static boolean isSessionExpired(final String sessionId) {
        synchronized (theSessionRegistry) {
            return Optional
                    .ofNullable(theSessionRegistry.getSessionInformation(sessionId))
                    .map(SessionInformation::isExpired)
                    .orElse(false);
        }
    }

    /**
     * Returns null for an unknown session id.
     */
    public static Object getPrincipalFromSession(final String sessionId) {
        synchronized (theSessionRegistry) {
            return Optional
                    .ofNullable(theSessionRegistry.getSessionInformation(sessionId))
                    .map(SessionInformation::getPrincipal)
                    .orElse(null);
        }
    }

    /**
     * Expiring sessions and releasing locks happen under the registry lock; a failure while
     * releasing is logged and does not stop token revocation. Revocation runs after the lock is
     * dropped, and its own failure is logged as a warning without being rethrown.
     */
    public void expireUserSessions(String user) {
        synchronized (theSessionRegistry) {
            getAllActiveSessions(user).forEach(SessionInformation::expireNow);
            try {
                releaseAllLocksForUser(user);
            } catch (Exception e) {
                log.info(CommonUtils.getStackTrace(e));
            }
        }
        // Revoke all add-in refresh tokens and all outstanding access tokens
        // of the user as well.
        try {
            int revoked = addinTokenService.revokeAllForUser(user);
            addinTokenService.revokeAccessTokensForUser(user);
            log.info("Revoked {} add-in refresh tokens and all access tokens for user {}", revoked, user);
        } catch (Exception e) {
            log.warn("Failed to revoke add-in tokens for user {}: {}", user, e.getMessage());
        }
    }

    /**
     * Only marks the sessions expired: unlike expireUserSessions, no locks are released and no
     * add-in tokens are revoked.
     */
    public void expireJolokiaUserSessions(String user) {
        synchronized (theSessionRegistry) {
            getAllActiveSessions(user).forEach(SessionInformation::expireNow);
        }
    }

    /**
     * Calls each service in turn with the unlock flag false; an exception from one service skips
     * all that follow it and propagates to the caller.
     */
    private void releaseAllLocksForUser(String username) throws DictionaryException, SQLException {
        dictionaryService.updateAllLocksForUser(username, false);
        discoveryIgnoreListService.updateAllLocksForUser(false, username);
        readabilityConfigurationService.updateAllLocksForUser(false, username);
        acronymIgnoreListService.updateAllLocksForUser(false, username);
        dictionaryTypesService.updateAllLocksForUser(false, username);
        opportunityDocumentEditorLockService.updateAllLocksForUser(false, username);
        proposalDocumentEditorLockService.updateAllLocksForUser(false, username);
        amendmentOpportunityLockService.updateAllLocksForUser(false, username);
        amendmentProposalLockService.updateAllLocksForUser(false, username);
        opportunityShreddingLockService.updateAllLocksForUser(false, username);
        proposalShreddingLockService.updateAllLocksForUser(false, username);
        proposalOutlineLockService.updateAllLocksForUser(false, username);
        acronymReportLockService.updateAllLocksForUser(false, username);
        promptCategoriesLockService.updateAllLocksForUser(false, username);
        collectionCategoriesService.updateAllLocksForUser(false, username);
        contractCategoriesService.updateAllLocksForUser(false, username);
        watchWordListService.updateAllLocksForUser(false, username);
        watchwordListCategoriesService.updateAllLocksForUser(false, username);
        proposalStagesService.releaseAllLocksForUser(username);
        opportunityStagesService.releaseAllLocksForUser(username);
    }

    /**
     * Runs once per session rather than once per principal, so a user with two sessions has the
     * lock release called twice. A lock-release failure is logged for that session and the loop
     * continues, with the session already expired.
     */
    public void expireAllSessions() {
        synchronized (theSessionRegistry) {
            theSessionRegistry.getAllPrincipals().forEach(p ->
                    theSessionRegistry.getAllSessions(p, false).forEach(s -> {
                        s.expireNow();
                        try {
                            String username = getPrincipalUsername(p);
                            releaseAllLocksForUser(username);
                        } catch (Exception e) {
                            log.warn("Could not release locks for user {}: {}", p, CommonUtils.getStackTrace(e));
                        }
                        log.info("Session expired for User {} session: {}", p, s.getSessionId());
                    }));
        }
    }


    /**
     * A Spring Security User gives getUsername, a String is the name itself, and anything else,
     * null included, gives null.
     */
    public static String getPrincipalUsername(Object principal) {
        String username = null;
        if (principal instanceof User) {
            username = ((User) principal).getUsername();
        } else if (principal instanceof String) {
            username = (String) principal;
        }
        return username;
    }

    /**
     * Returns true only when it has already written the response, telling the caller to stop. The
     * session must be registered and marked expired, and the request URI must match none of the
     * unprotected patterns; otherwise nothing is touched and false is returned.
     */
    public static boolean isSessionExpired(final ServletRequest req, final ServletResponse res) throws IOException {
        final HttpServletRequest request = (HttpServletRequest) req;
        final HttpServletResponse response = (HttpServletResponse) res;

        final HttpSession session = request.getSession(false);
        if (session != null) {
            final boolean isExpired = isSessionExpired( session.getId() );
            if (isExpired) {
                // Captured here, before the session is invalidated, for choosing the status code
                // in the AJAX branch.
                final Object principal = getPrincipalFromSession(session.getId());

                final AntPathMatcher matcher = new AntPathMatcher();

                final boolean isProtectedUrl = Arrays
                        .stream(HttpBasicSecurityConfiguration.unprotectedUrls)
                        .noneMatch(p -> matcher.match(p, request.getRequestURI()));

                if (isProtectedUrl) {
                    // The session is still valid here, so getSession() returns this same session
                    // rather than creating one; clearing both the stored context and the thread's
                    // context removes the authentication from the session and the current thread.
                    request.getSession().removeAttribute("SPRING_SECURITY_CONTEXT");
                    SecurityContextHolder.getContext().setAuthentication(null);
                    try {
                        // invalidate throws IllegalStateException if the session is already
                        // invalidated; that is swallowed so the response is still written.
                        session.invalidate();
                    } catch (Exception e) {
                        // ignored
                    }
                    // Any X-Requested-With header, whatever its value, marks the request as AJAX.
                    final boolean isAjaxRequest = request.getHeader("X-Requested-With") != null;
                    if (isAjaxRequest) {
                        final String username = getPrincipalUsername(principal);
                        // Sends the stored code, or 401 if none, then drops the entry so the
                        // stored code is used only once.
                        response.sendError(getInvalidSessionMessage(username));
                        removeInvalidSessionMessage(username);
                    } else {
                        final URL url = new URL(request.getRequestURL().toString());
                        response.sendRedirect("https://" + url.getHost());
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Instance wrapper around the static check, for callers holding the bean.
     */
    public boolean sessionExpired(final ServletRequest req, final ServletResponse res) throws IOException {
        return isSessionExpired(req, res);
    }

    /**
     * Falls back to 401 when no code is stored for the user.
     */
    public static int getInvalidSessionMessage(String username) {
        Integer code = invalidSessions.get(username);
        return code != null ? code : 401;
    }

    /**
     * Removing before putting moves an existing user to the newest position, because a plain put
     * on a present key keeps its old insertion place and would leave it first in line for
     * eviction.
     */
    public static void addInvalidSessionMessage(String username, int httpStatusCode) {
        if (invalidSessions.containsKey(username)) {
            invalidSessions.remove(username);
        }
        invalidSessions.put(username, httpStatusCode);
    }

    public static void removeInvalidSessionMessage(String username) {
        invalidSessions.remove(username);
    }
}
