package com.calvitra.collection.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calvitra.collection.domain.AuthorizationResponse;
import com.calvitra.collection.domain.SharepointPolicyScope;
import com.calvitra.collection.domain.SharepointSearchParams;
import com.calvitra.collection.domain.SharepointSettings;
import com.calvitra.collection.domain.SharepointSitePolicy;
import com.calvitra.collection.dto.SharepointSitePolicyRequest;
import com.calvitra.collection.dto.SharepointSitePolicyResponse;
import com.calvitra.collection.exception.SharepointPolicyErrorCode;
import com.calvitra.collection.exception.SharepointPolicyException;
import com.calvitra.collection.mapper.SharepointMapper;
import com.calvitra.collection.util.SharepointUpstreamErrors;
import com.calvitra.common.ContextManagerService;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.docrepostarter.responses.SitesResponse;
import com.calvitra.service.BaseUrlService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

/**
 * Admin operations for the SharePoint allowed-sites policy: reading and replacing the policy,
 * the delegated SharePoint OAuth flow, and the site picker. All policy methods operate on the
 * scope from {@link SharepointPolicyScopeResolver}.
 *
 * <p>Newly added sites are resolved server-side from SharePoint rather than taken from the
 * request. A replacement that adds nothing new does not need a SharePoint sign-in, while any
 * addition requires an enabled integration and delegated SharePoint auth.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class SharepointAllowedSitesAdminService {

    /** Upper bound for the site picker page size. */
    public static final int MAX_PAGE_SIZE = 50;

    /** Upper bound (chars) for a site search query. */
    public static final int MAX_SEARCH_LENGTH = 200;

    /** SPA route OAuth returns to, per environment. */
    private static final String CLOUD_SETTINGS_PAGE = "/#/admin/sharepoint";

    private static final String ON_PREM_SETTINGS_PAGE = "/#/system-admin/sharepoint";

    private static final String SITES_ITEM_TYPE = "sites";

    private final SharepointSitePolicyService policyService;
    private final SharepointPolicyScopeResolver scopeResolver;
    private final ConnectorService connectorService;
    private final SharepointSettingsService settingsService;
    private final ContextManagerService contextManagerService;
    private final BaseUrlService baseUrlService;
    private final SharepointOAuthStateService oAuthStateService;

    /** Returns the current persisted policy. */
    public SharepointSitePolicyResponse getPolicy() {
        return toResponse(policyService.getPolicy(scopeResolver.currentScope()));
    }

    /**
     * Replaces the full allowed-sites selection, resolving only newly added ids server-side.
     * Requires stored SharePoint settings and — only when additions must be resolved — an
     * enabled integration and a valid delegated SharePoint sign-in.
     *
     * @param request        the current HTTP request
     * @param replacementReq the full selection sent by the admin UI
     * @return the persisted policy after replacement
     */
    public SharepointSitePolicyResponse replacePolicy(
        final HttpServletRequest request, final SharepointSitePolicyRequest replacementReq
    ) {
        // The plan comes from the request and the stored policy before any settings check, and
        // only its added ids decide whether SharePoint has to be called.
        final SharepointPolicyScope scope = scopeResolver.currentScope();
        final String actor = contextManagerService.getContext().getUsername();
        final SharepointSitePolicyService.ReplacementPlan plan =
            policyService.planReplacement(scope, replacementReq);
        // Without stored settings no replacement is accepted, not even an empty one.
        requireSavedSettings();
        final List<Site> resolvedSites;
        // A replacement that only removes or keeps sites needs neither an enabled integration nor
        // a sign-in, so the selection can still be trimmed while the integration is disabled.
        if (plan.addedIds().isEmpty()) {
            resolvedSites = List.of();
        } else {
            // This repeats the saved-settings check and then also requires the integration to be
            // enabled.
            requireEnabledSettings();
            // Added ids are looked up one by one; any failure throws before commitReplacement, so
            // nothing is persisted.
            resolvedSites = resolveSites(request.getSession(), plan.addedIds());
        }
        // The actor is the context username read at the start of the call.
        return toResponse(policyService.commitReplacement(scope, plan, resolvedSites, actor));
    }

    /**
     * Builds the delegated SharePoint OAuth authorization URL for the admin site-picker flow,
     * with a state value issued for the current session.
     *
     * @param request the current HTTP request
     * @return the authorization URL plus whether the session is already authenticated
     */
    public AuthorizationResponse authorizationUrl(final HttpServletRequest request) {
        // No OAuth flow is started while settings are missing or the integration is disabled.
        requireEnabledSettings();
        // Return to the settings page of the current environment.
        final String callbackBaseUrl = baseUrlService.determineCallbackBaseUrl(request);
        // For example, a callback base of "<base>" in cloud mode gives "<base>/#/admin/sharepoint"
        // as the return target.
        final String settingsPage =
            scopeResolver.isCloudMode() ? CLOUD_SETTINGS_PAGE : ON_PREM_SETTINGS_PAGE;
        // This runs before the authorization URL is built and before the state is issued.
        connectorService.startAdminAllowedSitesFlow(request, callbackBaseUrl + settingsPage);
        final HttpSession session = request.getSession();
        // The state is added with "&", so the URL from getAuthorizationUrl must already carry a
        // query string.
        final String url =
            connectorService.getAuthorizationUrl(request)
                + "&state="
                + oAuthStateService.issueSessionState(session);
        // The flag lets the UI skip the sign-in when the session already holds one.
        return new AuthorizationResponse(url, connectorService.isUserAuthenticated(session));
    }

    /** Reports whether the session has a valid SharePoint sign-in. */
    public Map<String, Boolean> authentication(final HttpServletRequest request) {
        return Map.of("isAuthenticated", connectorService.isUserAuthenticated(request.getSession()));
    }

    /**
     * Lists SharePoint sites for the picker, using the admin's own delegated consent. When
     * SharePoint rejects the call as unauthorized, the session's authentication is cleared.
     *
     * @param request the current HTTP request carrying the token session attributes
     * @param limit   optional page size in {@code [1, MAX_PAGE_SIZE]}
     * @param offset  optional pagination skip token
     * @return paginated sites mapped to the UI response envelope
     */
    public ResponseEntity<Map<String, Object>> availableSites(
        final HttpServletRequest request, final Integer limit, final String offset
    ) {
        requireEnabledSettings();
        requireAuthenticated(request.getSession());
        // A null limit becomes MAX_PAGE_SIZE (50); 0, negative values and 51 or more are rejected
        // before SharePoint is called.
        final int pageSize = validPageSize(limit);
        // an unauthorized failure clears only the authentication that made this call
        final String generation = connectorService.authenticationGeneration(request.getSession());
        return connectorService.handleRequest(
            request,
            (accessToken, refreshToken) -> {
                try {
                    return connectorService.getPaginatedSites(accessToken, refreshToken, pageSize, offset);
                } catch (final ApiRequestException e) {
                    // The exception is built here and thrown from inside the lambda, so the
                    // generation captured before the call is the one cleared.
                    throw upstreamFailure(request.getSession(), generation, e, SITES_ITEM_TYPE);
                }
            },
            SharepointMapper::mapSitesResponse
        );
    }

    /**
     * Searches SharePoint for sites matching a validated query, using the admin's own delegated
     * consent. When SharePoint rejects the call as unauthorized, the session's authentication is
     * cleared.
     *
     * @param request the current HTTP request carrying the token session attributes
     * @param search  required query, at most {@link #MAX_SEARCH_LENGTH} chars, no quotes or control
     *                chars
     * @param limit   optional page size in {@code [1, MAX_PAGE_SIZE]}
     * @param offset  optional pagination offset
     * @return paginated search results mapped to the UI response envelope
     */
    public ResponseEntity<Map<String, Object>> searchAvailableSites(
        final HttpServletRequest request, final String search, final Integer limit,
        final String offset
    ) {
        requireEnabledSettings();
        requireAuthenticated(request.getSession());
        // The query is validated before any SharePoint call; the trimmed form is what gets
        // searched.
        final String query = validSearch(search);
        final int pageSize = validPageSize(limit);
        // Context values are read here, outside the token callback.
        final String username = contextManagerService.getContext().getUsername();
        final Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
        // an unauthorized failure clears only the authentication that made this call
        final String generation = connectorService.authenticationGeneration(request.getSession());
        return connectorService.handleRequest(
            request,
            (accessToken, refreshToken) -> {
                try {
                    // Results are limited to the "sites" item type, and no pinned sites are
                    // passed.
                    return connectorService.searchSharepoint(
                        SharepointSearchParams.builder()
                            .pinnedSites(List.of())
                            .search(query)
                            .itemTypes(List.of(SITES_ITEM_TYPE))
                            .offset(offset)
                            .limit(pageSize)
                            .workspaceId(workspaceId)
                            .username(username)
                            .accessToken(accessToken)
                            .refreshToken(refreshToken)
                            .build()
                    );
                } catch (final ApiRequestException e) {
                    throw upstreamFailure(request.getSession(), generation, e, "site search");
                }
            },
            SharepointMapper::mapSearchSitesResponse
        );
    }

    /** Resolves added ids to Site shapes, publishing refreshed tokens after each lookup. */
    private List<Site> resolveSites(final HttpSession session, final List<String> siteIds) {
        // Authentication is checked and its generation captured once for the whole batch.
        requireAuthenticated(session);
        final String generation = connectorService.authenticationGeneration(session);
        final List<Site> resolved = new ArrayList<>();
        for (final String siteId : siteIds) {
            // Tokens are re-read for every id, so a token published after the previous lookup is
            // used for the next one.
            final AccessTokenResponse tokens =
                connectorService.getAuthorizationTokens(session);
            try {
                final SitesResponse response =
                    connectorService.getSiteById(
                        tokens.getAccessToken(), tokens.getRefreshToken(), siteId);
                // Refreshed tokens are published before the response is checked, so they are kept
                // even when singleSite rejects it.
                connectorService.publishRefreshedTokens(session, generation, response);
                resolved.add(singleSite(response, siteId));
            } catch (final ApiRequestException e) {
                // The first failing id aborts the whole batch; errors from singleSite are not
                // ApiRequestException and leave the sign-in as it is.
                throw upstreamFailure(session, generation, e, siteId);
            }
        }
        return resolved;
    }

    /** Maps upstream failures and clears session auth when the failure requires a new sign-in. */
    private SharepointPolicyException upstreamFailure(
        final HttpSession session, final String generation,
        final ApiRequestException e, final String target
    ) {
        final SharepointPolicyException failure =
            SharepointUpstreamErrors.toPolicyException(e, target);
        // Only an auth-required mapping clears the session sign-in; every other upstream error
        // leaves it in place.
        if (failure.getErrorCode() == SharepointPolicyErrorCode.SHAREPOINT_AUTH_REQUIRED) {
            connectorService.clearAuthentication(session, generation);
        }
        // The exception is returned rather than thrown, so callers write "throw
        // upstreamFailure(...)" and the compiler sees the branch end.
        return failure;
    }

    /** Extracts exactly one site from a getById response, bound to the requested id. */
    private static Site singleSite(final SitesResponse response, final String siteId) {
        // A null response, a null list, no sites, or two or more sites all count as an invalid
        // response.
        if (response == null || response.getSites() == null || response.getSites().size() != 1) {
            throw new SharepointPolicyException(
                SharepointPolicyErrorCode.SHAREPOINT_INVALID_RESPONSE,
                "SharePoint did not return exactly one site for " + siteId);
        }
        final Site site = response.getSites().get(0);
        // The id must match exactly (case-sensitive); a site with a null id is rejected here.
        if (!siteId.equals(site.getId())) {
            throw new SharepointPolicyException(
                SharepointPolicyErrorCode.SHAREPOINT_INVALID_RESPONSE,
                "SharePoint returned a different site than requested");
        }
        return site;
    }

    /** Rejects requests from sessions without a valid SharePoint sign-in. */
    private void requireAuthenticated(final HttpSession session) {
        if (!connectorService.isUserAuthenticated(session)) {
            throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_AUTH_REQUIRED);
        }
    }

    /** Rejects work when no SharePoint settings are stored. */
    private void requireSavedSettings() {
        if (settingsService.getSharepointSettingsRecord().isEmpty()) {
            throw new SharepointPolicyException(
                SharepointPolicyErrorCode.SHAREPOINT_SETTINGS_REQUIRED);
        }
    }

    /** Rejects work while the SharePoint integration is not enabled. */
    private void requireEnabledSettings() {
        requireSavedSettings();
        // A null enabled flag, or settings that read as empty, counts as disabled.
        if (Boolean.TRUE.equals(
            savedSettings().map(SharepointSettings::getSharepointEnabled).orElse(false))) {
            return;
        }
        throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_INTEGRATION_DISABLED);
    }

    /** Reads the stored SharePoint settings. */
    private Optional<SharepointSettings> savedSettings() {
        try {
            return connectorService.getSharepointSettings();
        } catch (final JsonProcessingException e) {
            throw new SharepointPolicyException(
                SharepointPolicyErrorCode.SHAREPOINT_POLICY_UNAVAILABLE,
                "Stored SharePoint settings could not be read", e);
        }
    }

    /** Bounds-checks and defaults the picker page size. */
    private static int validPageSize(final Integer limit) {
        final int pageSize = limit == null ? MAX_PAGE_SIZE : limit;
        if (pageSize < 1 || pageSize > MAX_PAGE_SIZE) {
            throw new SharepointPolicyException(
                SharepointPolicyErrorCode.SHAREPOINT_INVALID_REQUEST,
                "limit must be between 1 and " + MAX_PAGE_SIZE);
        }
        return pageSize;
    }

    /**
     * Validates (rather than escapes) a site-search query: required, trimmed, length-bounded,
     * and free of quote characters and control characters.
     */
    private static String validSearch(final String search) {
        // Null, empty and whitespace-only queries are rejected before trimming.
        if (search == null || search.isBlank()) {
            throw new SharepointPolicyException(
                SharepointPolicyErrorCode.SHAREPOINT_INVALID_REQUEST, "search is required");
        }
        // Length is counted in UTF-16 chars after trimming; 200 chars with spaces around them
        // pass.
        final String query = search.trim();
        // Quotes are rejected, not escaped; isISOControl also catches tabs and newlines.
        if (query.length() > MAX_SEARCH_LENGTH
            || query.indexOf('"') >= 0
            || query.indexOf('\'') >= 0
            || query.chars().anyMatch(Character::isISOControl)) {
            throw new SharepointPolicyException(
                SharepointPolicyErrorCode.SHAREPOINT_INVALID_REQUEST, "search is not valid");
        }
        return query;
    }

    private SharepointSitePolicyResponse toResponse(final SharepointSitePolicy policy) {
        // The response also carries the service's maximum site count.
        return SharepointSitePolicyResponse.from(policy, policyService.maxSites());
    }
}
