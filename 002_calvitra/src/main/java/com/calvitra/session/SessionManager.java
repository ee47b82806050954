/*
 * Tracks logged-in users through Spring Security's SessionRegistry and ends their sessions on
 * demand, releasing the edit locks each user holds across the dictionary, settings, document,
 * amendment, shredding, stage and watchword services, and revoking their add-in tokens. Expiring a
 * session only flags its registry entry. The static request check later finds the flagged session,
 * clears its security context, invalidates it, and answers with either an error status or a
 * redirect. Status codes for users whose sessions were ended are kept in a small bounded map;
 * callers store them, and that check reads each one once. All static registry methods share the
 * registry injected through the setter, so they need this bean to have been created first.
 */
package com.calvitra.session;

import com.calvitra.addinauth.service.AddinTokenService;
import com.calvitra.archivestatus.service.ArchiveStatusService;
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

import lombok.RequiredArgsConstructor;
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
@Component
@Qualifier("VTSessionManager")
@RequiredArgsConstructor
public class SessionManager {

    /**
     * Custom status codes outside the standard three-digit HTTP range. Callers store them per user
     * with addInvalidSessionMessage, and the request check sends them in place of the default 401.
     */
    public static final int SESSION_EXPIRED_BY_PERMISSIONS = 901;
    public static final int SESSION_EXPIRED_BY_ADMIN = 902;
    /**
     * This is to limit entries in list and avoid memory leak.
     */
    public static final int INVALID_SESSIONS_MAP_LIMIT = 50;
    /**
     * HTTP status codes to send to users whose sessions were invalidated or expired, keyed by username.
     */
    private static final Map<String, Integer> invalidSessions = Collections.synchronizedMap(
            /* so this is for limiting the number of elements added to the list. */
            new LinkedHashMap<String, Integer>() {
                @Override
                protected boolean removeEldestEntry(Map.Entry eldest) {
                    // Returning true after a put drops the eldest insertion, so the map never
                    // holds more than 50 entries; for example, a 51st distinct user evicts the
                    // user added first, while re-putting an existing key leaves the size
                    // unchanged.
                    return size() > INVALID_SESSIONS_MAP_LIMIT;
                }
            }
    );
    
    /**
     * Static so the static request-time checks can reach it; every method that reads the registry
     * synchronizes on this object, so lookups and expiries from different requests do not
     * interleave.
     */
    public static SessionRegistry theSessionRegistry;
    /**
     * Lock-holding services cleared by releaseAllLocksForUser; these final fields are filled by
     * the constructor Lombok generates.
     */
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
    private final ArchiveStatusService archiveStatusService;
    private final WatchWordListService watchWordListService;
    private final WatchwordListCategoriesService watchwordListCategoriesService;
    private final ProposalStagesService proposalStagesService;
    private final OpportunityStagesService opportunityStagesService;
    /**
     * Used only by expireUserSessions to revoke the user's refresh and access tokens.
     */
    private final AddinTokenService addinTokenService;

    @Autowired
    @Lazy
    public void setMySessReg(SessionRegistry sessionRegistry) {
        theSessionRegistry = sessionRegistry;
    }

    /**
     * Matches principals by username ignoring case, so "Alice" and "alice" share sessions;
     * principals that are neither User nor String give a null name and never match. Passing false
     * to getAllSessions leaves out sessions already flagged expired, so the list holds only live
     * ones. A null username throws here.
     */
    public List<SessionInformation> getAllActiveSessions(String username) {
        synchronized (theSessionRegistry) {
            List<Object> principals = theSessionRegistry.getAllPrincipals().stream()
                    .filter(p -> username.equalsIgnoreCase(getPrincipalUsername(p)))
                    .toList();
            return principals.stream()
                    .flatMap(p -> theSessionRegistry.getAllSessions(p, false).stream())
                    .collect(Collectors.toList());
        }
    }

    /**
     * True only while at least one unexpired registry session exists for the name.
     */
    public boolean isUserLoggedIn(String username) {
        return !(getAllActiveSessions(username).isEmpty());
    }

    /**
     * An id the registry does not know counts as not expired and returns false.
     */
    public static boolean isSessionExpired(String sessionId) {
        synchronized (theSessionRegistry) {
            return Optional.ofNullable(theSessionRegistry.getSessionInformation(sessionId))
                    .map(SessionInformation::isExpired)
                    .orElse(false);
        }
    }

    /**
     * Returns null for an id the registry does not know.
     */
    public static Object getPrincipalFromSession(String sessionId) {
        synchronized (theSessionRegistry) {
            return Optional.ofNullable(theSessionRegistry.getSessionInformation(sessionId))
                    .map(SessionInformation::getPrincipal)
                    .orElse(null);
        }
    }


    /**
     * Sessions are flagged first and locks released second, both under the registry lock. A
     * failure in any lock service stops the rest of releaseAllLocksForUser but is only logged, so
     * token revocation still runs.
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
        // Revoke all add-in refresh and access tokens for this user.
        try {
            // The returned count covers refresh tokens only and feeds the log line; access tokens
            // are revoked without a count. Any failure is logged as a warning with only its
            // message and is not rethrown.
            int revoked = addinTokenService.revokeAllForUser(user);
            addinTokenService.revokeAccessTokensForUser(user);
            log.info("Revoked {} add-in refresh tokens and all access tokens for user {}", revoked, user);
        } catch (Exception e) {
            log.warn("Failed to revoke add-in tokens for user {}: {}", user, e.getMessage());
        }
    }

    /**
     * Only flags the user's sessions; unlike expireUserSessions, it releases no locks and revokes
     * no add-in tokens.
     */
    public void expireJolokiaUserSessions(String user) {
        synchronized (theSessionRegistry) {
            getAllActiveSessions(user).forEach(SessionInformation::expireNow);
        }
    }

    /**
     * Calls each lock service in turn with false to clear the user's locks. The first exception
     * aborts the remaining calls, so services later in the list keep their locks. The two stage
     * services use their own release method instead of the boolean flag.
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
        archiveStatusService.updateAllLocksForUser(false, username);
        watchWordListService.updateAllLocksForUser(false, username);
        watchwordListCategoriesService.updateAllLocksForUser(false, username);
        proposalStagesService.releaseAllLocksForUser(username);
        opportunityStagesService.releaseAllLocksForUser(username);
    }

    /**
     * Walks every principal and each of its live sessions, flagging the session and releasing that
     * principal's locks; a user with three sessions has the release run three times. Lock failures
     * are logged per session, and the loop continues.
     */
    public void expireAllSessions() {
        synchronized (theSessionRegistry) {
            theSessionRegistry.getAllPrincipals().forEach(
                    p -> theSessionRegistry.getAllSessions(p, false).forEach(s -> {
                        s.expireNow();
                        try {
                            String username = getPrincipalUsername(p);
                            releaseAllLocksForUser(username);
                        } catch (Exception e) {
                            log.warn("Could not release locks for user {}: {}", p, CommonUtils.getStackTrace(e));
                        }

                        log.info("Session expired for User {} session: {}", p, s.getSessionId());
                    })
            );
        }
    }

    /**
     * Maps a registry principal to a name: Spring's User gives its username, a String is the name
     * itself, and anything else, including null, gives null.
     */
    public static String getPrincipalUsername(Object principal) {
        String username = null;
        if (principal instanceof User user) {
            username = user.getUsername();
        } else if (principal instanceof String string) {
            username = string;
        }
        return username;
    }

    /**
     * Returns true only when it has already written the response, either an error or a redirect,
     * so the caller can stop processing. It returns false for no session, for a session the
     * registry does not mark expired, and for an expired session on an unprotected URL.
     */
    public static boolean isSessionExpired(ServletRequest req, ServletResponse res) throws IOException {

        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        // Passing false keeps this check from creating a session for requests that have none.
        HttpSession session = request.getSession(false);
        if (session != null) {

            boolean isExpired = isSessionExpired(session.getId());

            if (isExpired) {

                // Read before invalidation, because the username is needed afterwards for the
                // status lookup.
                Object principal = getPrincipalFromSession(session.getId());

                AntPathMatcher matcher = new AntPathMatcher();
                boolean isProtectedUrl = Arrays.stream(HttpBasicSecurityConfiguration.unprotectedUrls)
                        .noneMatch(p -> matcher.match(p, request.getRequestURI()));

                if (isProtectedUrl) {

                    // Invalidate session
                    request.getSession().removeAttribute("SPRING_SECURITY_CONTEXT");
                    // Clears both the stored context and the current thread's authentication, so
                    // the rest of this request runs unauthenticated.
                    SecurityContextHolder.getContext().setAuthentication(null);
                    try {
                        // Exceptions are swallowed here, for example the IllegalStateException
                        // raised when the session is already invalidated.
                        session.invalidate();
                    } catch (Exception ignore) {

                    }

                    // Any value of X-Requested-With marks the call as AJAX, and such calls get a
                    // status code instead of a redirect.
                    boolean isAjaxRequest = request.getHeader("X-Requested-With") != null;
                    if (isAjaxRequest) {
                        String username = getPrincipalUsername(principal);
                        // The stored code is sent once and then removed; a user with no entry gets
                        // 401.
                        response.sendError(getInvalidSessionMessage(username));
                        removeInvalidSessionMessage(username);
                    } else {
                        // Redirect to the root of the requested host
                        URL url = new URL(request.getRequestURL().toString());
                        // Only the host is kept: the scheme is always https and the port and path
                        // are dropped, so a request on port 8080 under /app goes to the bare host
                        // over https.
                        response.sendRedirect("https://" + url.getHost());
                    }

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Instance wrapper so callers holding the injected bean can run the static check.
     */
    public boolean sessionExpired(ServletRequest req, ServletResponse res) throws IOException {
        return isSessionExpired(req, res);
    }

    public static int getInvalidSessionMessage(String username) {
        Integer code = invalidSessions.get(username);
        // 401 is the fallback when no custom code was stored for the user.
        return (code != null ? code : 401);
    }

    public static void addInvalidSessionMessage(String username, int httpStatusCode) {
        // Removing first makes the put a fresh insertion, which moves the user to the newest
        // position so the bounded map evicts other entries before this one; a plain put on an
        // existing key would keep its old place.
        if (invalidSessions.containsKey(username)) {
            invalidSessions.remove(username);
        }
        invalidSessions.put(username, httpStatusCode);
    }

    public static void removeInvalidSessionMessage(String username) {
        invalidSessions.remove(username);
    }

}
