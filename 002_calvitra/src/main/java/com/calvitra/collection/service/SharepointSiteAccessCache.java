/*
 * Keeps the site-access statuses last probed for SharePoint sites in one session attribute, keyed
 * by site ID. Both statuses and store build an Identity from the scope key, the policy revision,
 * and the OAuth binding and generation read from SharepointOAuthFlowService. currentState drops
 * the stored State when that identity differs, so a new sign-in, a token clear or a new policy
 * revision leaves an empty cache. Each stored entry carries its own expiry instant, and expired
 * entries are removed on read.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.domain.SharepointPolicyScope;
import com.calvitra.collection.domain.SiteAccessStatus;

import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Per-session cache of SharePoint site-access checks.
 *
 * <p>A status is tied to the scope, policy revision, OAuth binding and OAuth generation at
 * the time of the check; a change in any of them discards the cached statuses. Only
 * cacheable statuses are stored, and each expires after the configured time to live.
 */
@Service
public class SharepointSiteAccessCache {

	public static final String ATTRIBUTE = "sharepointSiteAccessCache";
	public static final String TTL_PROPERTY = "vt.sharepoint.allowed-sites.access-cache-ttl-seconds";

	private final SharepointOAuthFlowService oauthFlowService;
	private final Clock clock;
	private final Duration ttl;

	@Autowired
	public SharepointSiteAccessCache(SharepointOAuthFlowService oauthFlowService,
			@Value("${" + TTL_PROPERTY + ":30}") long ttlSeconds) {
		// With the property unset, the time to live defaults to 30 seconds.
		this(oauthFlowService, Clock.systemUTC(), Duration.ofSeconds(ttlSeconds));
	}

	SharepointSiteAccessCache(SharepointOAuthFlowService oauthFlowService, Clock clock, Duration ttl) {
		this.oauthFlowService = oauthFlowService;
		this.clock = clock;
		this.ttl = ttl;
	}

	/**
	 * Binding and generation are null when no tokens are bound; record equality compares fields
	 * with Objects.equals, so two null values still match.
	 */
	record Identity(String scopeKey, String binding, String generation, long revision)
			implements Serializable {}

	record Entry(SiteAccessStatus status, Instant expiresAt) implements Serializable {}

	static final class State implements Serializable {
		private final Identity identity;
		private final Map<String, Entry> entries = new HashMap<>();

		State(Identity identity) {
			this.identity = identity;
		}

		/**
		 * Expiry is applied lazily here: an entry whose expiresAt is at or before now is removed.
		 * With a 30-second TTL, an entry stored at t=0 is gone from t=30s on. The result is a
		 * fresh map, so callers never iterate the map guarded by this lock.
		 */
		synchronized Map<String, SiteAccessStatus> liveStatuses(Instant now) {
			entries.values().removeIf(entry -> !entry.expiresAt().isAfter(now));
			Map<String, SiteAccessStatus> statuses = new LinkedHashMap<>();
			entries.forEach((siteId, entry) -> statuses.put(siteId, entry.status()));
			return statuses;
		}

		synchronized void put(String siteId, Entry entry) {
			entries.put(siteId, entry);
		}
	}

	/** Unexpired cached statuses for the current identity and policy revision. */
	public Map<String, SiteAccessStatus> statuses(HttpSession session, SharepointPolicyScope scope,
			long revision) {
		State state = currentState(session, identity(session, scope, revision));
		if (state == null) {
			return Map.of();
		}
		return state.liveStatuses(clock.instant());
	}

	/** Cache the cacheable results under the current identity and policy revision. */
	public void store(HttpSession session, SharepointPolicyScope scope, long revision,
			Map<String, SiteAccessStatus> results) {
		// An empty result map returns early, so a batch answered wholly from cache neither creates
		// nor rewrites the attribute.
		if (results.isEmpty()) {
			return;
		}
		Identity identity = identity(session, scope, revision);
		State state = currentState(session, identity);
		if (state == null) {
			state = new State(identity);
		}
		// All entries written by one call share one expiry instant. Non-cacheable statuses are
		// skipped, so those sites are probed again on the next check.
		Instant expiresAt = clock.instant().plus(ttl);
		for (Map.Entry<String, SiteAccessStatus> result : results.entrySet()) {
			if (result.getValue().isCacheable()) {
				state.put(result.getKey(), new Entry(result.getValue(), expiresAt));
			}
		}
		// Setting the attribute is what installs a newly created State; when the State already
		// existed, the same object is stored again.
		session.setAttribute(ATTRIBUTE, state);
	}

	public void clear(HttpSession session) {
		session.removeAttribute(ATTRIBUTE);
	}

	private State currentState(HttpSession session, Identity identity) {
		Object stored = session.getAttribute(ATTRIBUTE);
		if (!(stored instanceof State state)) {
			return null;
		}
		// A mismatched identity also removes the attribute, so even a read through statuses
		// discards entries from an older identity.
		if (!Objects.equals(state.identity, identity)) {
			session.removeAttribute(ATTRIBUTE);
			return null;
		}
		return state;
	}

	private Identity identity(HttpSession session, SharepointPolicyScope scope, long revision) {
		return new Identity(scope.scopeKey(), oauthFlowService.binding(session),
				oauthFlowService.generation(session), revision);
	}
}
