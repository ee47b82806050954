/*
 * Answers a batch check of whether the signed-in SharePoint user can reach given sites on the
 * allowed-sites policy. check first validates and deduplicates the IDs. It then confirms that the
 * policy is restricted, is at the revision the client sent and lists every ID, and that the
 * connector session is authenticated. Only then does it take the per-session lock from
 * SharepointOAuthFlowService. Under the lock, probeBatch serves cached statuses and probes the
 * rest through ConnectorService. It rejects the whole answer if the policy or OAuth generation
 * changed meanwhile, and only then caches the fresh statuses.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.domain.SharepointPolicyScope;
import com.calvitra.collection.domain.SharepointSitePolicy;
import com.calvitra.collection.domain.SiteAccessStatus;
import com.calvitra.collection.dto.SiteAccessCheckRequest;
import com.calvitra.collection.dto.SiteAccessCheckResponse;
import com.calvitra.collection.exception.SharepointPolicyErrorCode;
import com.calvitra.collection.exception.SharepointPolicyException;
import com.calvitra.collection.util.SharepointTargetValidator;
import com.calvitra.collection.util.SharepointUpstreamErrors;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.docrepostarter.responses.SitesResponse;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Checks whether the signed-in SharePoint user can reach sites on the allowed-sites policy.
 * Batched Graph calls run while the session lock is held, capped at five site IDs per
 * request.
 *
 * <p>The access probe requests a Graph site by identity; a site only counts as accessible
 * when the returned {@code Site.id} exactly matches the requested identity.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class SharepointSiteAccessService {

	public static final int MAX_BATCH_SIZE = 5;

	private final SharepointSitePolicyService policyService;
	private final SharepointPolicyScopeResolver scopeResolver;
	private final ConnectorService connectorService;
	private final SharepointSiteAccessCache cache;
	private final SharepointOAuthFlowService oauthFlowService;

	public SiteAccessCheckResponse check(HttpServletRequest request, SiteAccessCheckRequest body) {
		SharepointPolicyScope scope = scopeResolver.currentScope();
		List<String> siteIds = validSiteIds(body);
		SharepointSitePolicy policy = policyService.getPolicy(scope);
		// Checking the revision first means a client holding an outdated policy view fails with
		// policy changed before any site is probed.
		requireCurrent(policy, body.policyRevision());
		// One ID missing from the policy rejects the whole batch, so Graph is never asked about a
		// site the policy does not list.
		for (String siteId : siteIds) {
			if (policy.findById(siteId).isEmpty()) {
				throw new SharepointPolicyException(
						SharepointPolicyErrorCode.SHAREPOINT_SITE_NOT_ALLOWED);
			}
		}
		HttpSession session = request.getSession();
		if (!connectorService.isUserAuthenticated(session)) {
			throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_AUTH_REQUIRED);
		}
		// Checks for the same session run one at a time under this lock, so their token updates
		// and cache writes do not interleave.
		return oauthFlowService.withSessionLock(session,
				() -> probeBatch(session, scope, policy, siteIds));
	}

	private SiteAccessCheckResponse probeBatch(HttpSession session, SharepointPolicyScope scope,
			SharepointSitePolicy policy, List<String> siteIds) {
		// The generation is captured before any probe so that later comparisons can detect a new
		// sign-in or a token clear during the batch.
		String generation = oauthFlowService.generation(session);
		Map<String, SiteAccessStatus> cached = cache.statuses(session, scope, policy.revision());
		Map<String, SiteAccessStatus> fresh = new LinkedHashMap<>();
		List<SiteAccessCheckResponse.SiteAccessResult> results = new ArrayList<>();
		for (String siteId : siteIds) {
			SiteAccessStatus status = cached.get(siteId);
			if (status == null) {
				status = probe(session, siteId, generation);
				fresh.put(siteId, status);
			}
			results.add(SiteAccessCheckResponse.SiteAccessResult.of(siteId, status));
		}
		// The policy is read again after probing. A new revision, a policy no longer restricted,
		// or a changed generation throws here, and nothing from this batch is cached.
		SharepointSitePolicy afterProbing = policyService.getPolicy(scope);
		boolean stale = afterProbing.revision() != policy.revision()
				|| !afterProbing.restricted()
				|| !Objects.equals(generation, oauthFlowService.generation(session));
		if (stale) {
			throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_POLICY_CHANGED);
		}
		cache.store(session, scope, policy.revision(), fresh);
		return new SiteAccessCheckResponse(policy.revision(), results);
	}

	private SiteAccessStatus probe(HttpSession session, String siteId, String generation) {
		AccessTokenResponse tokens = connectorService.getAuthorizationTokens(session);
		// A missing access token fails the whole batch as authentication required rather than
		// marking one site.
		if (tokens.getAccessToken() == null) {
			throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_AUTH_REQUIRED);
		}
		try {
			SitesResponse response = connectorService.getSiteById(
					tokens.getAccessToken(), tokens.getRefreshToken(), siteId);
			// The token data in the response is written back only while the generation still
			// matches. This stops a response obtained before a new sign-in or a clearTokens call
			// from overwriting the session's newer state.
			if (Objects.equals(generation, oauthFlowService.generation(session))) {
				connectorService.updateAccessToken(response, session);
			}
			// Only a response listing exactly one site, with the requested ID, is ACCESSIBLE. For
			// example, a different ID, two sites or an empty list all yield UNKNOWN.
			return returnsRequestedSite(response, siteId)
					? SiteAccessStatus.ACCESSIBLE : SiteAccessStatus.UNKNOWN;
		} catch (ApiRequestException e) {
			SiteAccessStatus status = statusFor(e, siteId);
			// A null status marks the credential as unusable. Tokens, binding and generation are
			// cleared, and the batch fails as authentication required instead of returning partial
			// results.
			if (status == null) {
				oauthFlowService.clearTokens(session);
				throw new SharepointPolicyException(
						SharepointPolicyErrorCode.SHAREPOINT_AUTH_REQUIRED, null, e);
			}
			return status;
		}
	}

	private static boolean returnsRequestedSite(SitesResponse response, String siteId) {
		return response != null
				&& response.getSites() != null
				&& response.getSites().size() == 1
				&& siteId.equals(response.getSites().get(0).getId());
	}

	/** Map a Graph failure to a user-meaningful status, or null when the credential must be cleared. */
	private static SiteAccessStatus statusFor(ApiRequestException exception, String siteId) {
		// The upstream response code decides the status. Codes mapping to anything other than the
		// three handled errors are logged and reported as UNKNOWN.
		SharepointPolicyErrorCode code = SharepointUpstreamErrors.codeFor(exception.getResponseCode());
		return switch (code) {
			case SHAREPOINT_AUTH_REQUIRED -> null;
			case SHAREPOINT_SITE_ACCESS_DENIED -> SiteAccessStatus.FORBIDDEN;
			case SHAREPOINT_SITE_UNAVAILABLE -> SiteAccessStatus.UNAVAILABLE;
			default -> {
				log.warn("SharePoint access check for site {} failed with status {}", siteId, exception.getResponseCode());
				yield SiteAccessStatus.UNKNOWN;
			}
		};
	}

	private static void requireCurrent(SharepointSitePolicy policy, Long expectedRevision) {
		// A null expected revision counts as stale, as does an unrestricted policy, whatever its
		// revision.
		if (!policy.restricted() || expectedRevision == null
				|| policy.revision() != expectedRevision) {
			throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_POLICY_CHANGED);
		}
	}

	private static List<String> validSiteIds(SiteAccessCheckRequest body) {
		if (body == null || body.siteIds() == null || body.siteIds().isEmpty()) {
			throw new SharepointPolicyException(
					SharepointPolicyErrorCode.SHAREPOINT_INVALID_REQUEST, "siteIds are required");
		}
		// The LinkedHashSet drops duplicates but keeps request order, and it stores the
		// validator's returned value. The size limit applies after deduplication, so six IDs
		// naming five distinct sites pass.
		Set<String> distinct = new LinkedHashSet<>();
		for (String siteId : body.siteIds()) {
			distinct.add(SharepointTargetValidator.validSiteId(siteId));
		}
		if (distinct.size() > MAX_BATCH_SIZE) {
			throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_INVALID_REQUEST,
					"At most " + MAX_BATCH_SIZE + " sites can be checked per request");
		}
		return new ArrayList<>(distinct);
	}
}
