package com.calvitra.collection.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.collection.domain.EffectiveSharepointConfiguration;
import com.calvitra.collection.domain.SharepointSettings;
import com.calvitra.collection.exception.InvalidOAuthStateException;
import com.calvitra.collection.exception.SharepointPolicyErrorCode;
import com.calvitra.collection.exception.SharepointPolicyException;
import com.calvitra.common.ContextManagerService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * Ownership of SharePoint OAuth flows across live requests.
 *
 * <p>A started flow records who started it, in which scope, at which point, for which
 * <em>purpose</em>, under which configuration fingerprint and where to return. The callback
 * may only consume a flow matching its own request.
 *
 * <p>Tokens are stored in the session next to a binding of the configuration fingerprint,
 * scope and user they were issued under, so a binding that no longer matches the saved
 * settings can be detected.
 */
@Slf4j
@Service
public class SharepointOAuthFlowService {

	/**
	 * Session attribute names. A session holds at most one flow, so starting a flow replaces any
	 * earlier one that has not been completed.
	 */
	public static final String FLOW_ATTRIBUTE = "sharepointOAuthFlow";
	public static final String TOKEN_BINDING_ATTRIBUTE = "sharepointTokenBinding";
	public static final String OAUTH_GENERATION_ATTRIBUTE = "sharepointOAuthGeneration";
	public static final String OAUTH_ERROR_PARAMETER = "error";

	private static final String BINDING_SEPARATOR = "|";
	/**
	 * A flow issued at time t still passes when the callback arrives at exactly t plus 10 minutes.
	 * One millisecond later, it is rejected as expired.
	 */
	private static final Duration DEFAULT_FLOW_VALIDITY = Duration.ofMinutes(10);
	private static final String ROLE_USER = "ROLE_USER";
	private static final String ROLE_USER_ADMIN = "ROLE_USER_ADMIN";
	private static final String ROLE_SYSTEM_ADMIN = "ROLE_SYSTEM_ADMIN";

	private final SharepointSettingsService settingsService;
	private final SharepointPolicyScopeResolver scopeResolver;
	private final ContextManagerService contextManagerService;
	private final ObjectMapper objectMapper;
	private final String defaultLoginUrl;
	private final Clock clock;

	public enum Purpose {
		TEST,
		USER_BROWSE,
		ADMIN_ALLOWED_SITES
	}

	/**
	 * One started sign-in. Everything the callback needs to decide is stored here rather than
	 * re-derived from the callback, so a flow started for one purpose can never be completed
	 * as another.
	 */
	public record Flow(
			Purpose purpose,
			String scopeKey,
			String username,
			String configurationFingerprint,
			Instant issuedAt,
			String returnUrl) implements Serializable {
	}

	/**
	 * Per-session locks, counted by holders so an entry is dropped once no caller holds or
	 * waits for it.
	 */
	private final ConcurrentHashMap<String, SessionLock> sessionLocks = new ConcurrentHashMap<>();

	/**
	 * holders counts the callers that hold or wait for this lock. It is only changed inside
	 * compute and computeIfPresent on sessionLocks, which run atomically per key, so it needs no
	 * lock of its own.
	 */
	private static final class SessionLock {
		private final ReentrantLock lock = new ReentrantLock();
		private int holders;
	}

	/**
	 * Spring uses this constructor. The package-private one accepts a Clock, so flow expiry can be
	 * driven by a fixed clock.
	 */
	@Autowired
	public SharepointOAuthFlowService(SharepointSettingsService settingsService,
			SharepointPolicyScopeResolver scopeResolver,
			ContextManagerService contextManagerService,
			ObjectMapper objectMapper,
			@Value("${sharepoint.login.microsoft.url}") String defaultLoginUrl) {
		this(settingsService, scopeResolver, contextManagerService, objectMapper,
				defaultLoginUrl, Clock.systemUTC());
	}

	SharepointOAuthFlowService(SharepointSettingsService settingsService,
			SharepointPolicyScopeResolver scopeResolver,
			ContextManagerService contextManagerService,
			ObjectMapper objectMapper,
			String defaultLoginUrl,
			Clock clock) {
		this.settingsService = settingsService;
		this.scopeResolver = scopeResolver;
		this.contextManagerService = contextManagerService;
		this.objectMapper = objectMapper;
		this.defaultLoginUrl = defaultLoginUrl;
		this.clock = clock;
	}

	/**
	 * Start a sign-in for a specific purpose and return it.
	 *
	 * <p>Every purpose other than {@link Purpose#TEST} clears the session's test-completed and
	 * settings-redirect markers.
	 */
	public Flow startFlow(HttpSession session, Purpose purpose, String returnUrl,
			String configurationFingerprint) {
		// The scope and username are captured when the flow starts and compared against the
		// callback's context in consumeFlow. In cloud mode, currentScope throws when the context
		// has no workspace.
		Flow flow = new Flow(purpose, scopeResolver.currentScope().scopeKey(),
				contextManagerService.getContext().getUsername(), configurationFingerprint,
				clock.instant(), returnUrl);
		session.setAttribute(FLOW_ATTRIBUTE, flow);
		// A TEST flow keeps the test-completed and settings-redirect markers. Every other purpose
		// clears them.
		if (purpose != Purpose.TEST) {
			session.removeAttribute("isAuthenticated");
			session.removeAttribute("settingsRedirect");
		}
		return flow;
	}

	/**
	 * Consume a flow if, and only if, the current request belongs to it. A mismatched request
	 * leaves tokens untouched.
	 */
	public Flow consumeFlow(HttpServletRequest request) throws InvalidOAuthStateException {
		HttpSession session = request.getSession();
		Object stored = session.getAttribute(FLOW_ATTRIBUTE);
		// The flow is removed before any check, so it is single-use. A callback that fails a check
		// still consumes it, and a repeated callback finds no flow.
		session.removeAttribute(FLOW_ATTRIBUTE);
		if (!(stored instanceof Flow flow)) {
			throw new InvalidOAuthStateException("No SharePoint sign-in was started in this session");
		}
		if (flow.issuedAt().plus(DEFAULT_FLOW_VALIDITY).isBefore(clock.instant())) {
			throw new InvalidOAuthStateException("The SharePoint sign-in has expired");
		}
		if (!flow.username().equals(contextManagerService.getContext().getUsername())) {
			throw new InvalidOAuthStateException("The SharePoint sign-in was started by a different user");
		}
		if (!flow.scopeKey().equals(scopeResolver.currentScope().scopeKey())) {
			throw new InvalidOAuthStateException("The SharePoint sign-in was started in a different workspace");
		}
		// Roles are read from the security context at callback time, not from when the flow
		// started.
		requireRoleFor(flow.purpose());
		return flow;
	}

	/**
	 * Whether the callback reports an OAuth error or returns without the required
	 * authorization code. Idempotent: calling it twice changes nothing.
	 */
	public boolean callbackFailed(HttpServletRequest request) {
		// An error parameter fails the callback even when a code is also present. A blank code
		// counts as no code.
		String code = request.getParameter("code");
		return request.getParameter(OAUTH_ERROR_PARAMETER) != null
				|| code == null || code.isBlank();
	}

	/** Fingerprint of the saved settings, empty when none are saved. */
	public Optional<String> savedConfigurationFingerprint() {
		// A record with null settings counts as no saved settings. Stored JSON that cannot be
		// parsed throws SharepointPolicyException instead of giving an empty result.
		return settingsService.getSharepointSettingsRecord()
				.filter(record -> record.getSettings() != null)
				.map(record -> fingerprintOf(parse(record.getSettings().data())));
	}

	/** Fingerprint of the settings the connector will actually use for these values. */
	public String fingerprintOf(SharepointSettings settings) {
		return EffectiveSharepointConfiguration.from(settings, defaultLoginUrl).fingerprint();
	}

	/**
	 * Bind the current session's tokens to the configuration they were issued under and start
	 * a new OAuth generation. The binding also carries the workspace and user so tokens can
	 * never be reused across them.
	 */
	public void bindTokens(HttpSession session, String configurationFingerprint) {
		// A fresh generation is set on every bind. Signing in again with the same fingerprint,
		// scope and user gives an identical binding string, but the generation still changes.
		session.setAttribute(TOKEN_BINDING_ATTRIBUTE, bindingFor(configurationFingerprint));
		session.setAttribute(OAUTH_GENERATION_ATTRIBUTE, UUID.randomUUID().toString());
	}

	/**
	 * Whether the session's tokens still correspond to the configuration now in force. A stale
	 * binding means tokens for a different app registration or identity.
	 */
	public boolean tokensAreBound(HttpSession session) {
		Object binding = session.getAttribute(TOKEN_BINDING_ATTRIBUTE);
		// No binding means no bound tokens. When no settings are saved, the result is also false,
		// even if a binding is stored.
		if (binding == null) {
			return false;
		}
		return savedConfigurationFingerprint()
				.map(this::bindingFor)
				.map(binding::equals)
				.orElse(false);
	}

	/** The binding the saved settings would give for the current scope and user. */
	public Optional<String> currentBinding() {
		return savedConfigurationFingerprint().map(this::bindingFor);
	}

	/**
	 * Fingerprint F, scope key S and user U give "F|S|U". It depends on the current context, so a
	 * binding made in another workspace or for another user does not match.
	 */
	private String bindingFor(String configurationFingerprint) {
		return configurationFingerprint
				+ BINDING_SEPARATOR + scopeResolver.currentScope().scopeKey()
				+ BINDING_SEPARATOR + contextManagerService.getContext().getUsername();
	}

	/**
	 * Removing the generation together with the tokens changes the site-access cache identity. It
	 * also stops in-flight probes that compare generations from writing refreshed tokens back.
	 */
	public void clearTokens(HttpSession session) {
		session.removeAttribute("accessToken");
		session.removeAttribute("refreshToken");
		session.removeAttribute("expiresIn");
		session.removeAttribute(TOKEN_BINDING_ATTRIBUTE);
		session.removeAttribute(OAUTH_GENERATION_ATTRIBUTE);
	}

	public String binding(HttpSession session) {
		Object binding = session.getAttribute(TOKEN_BINDING_ATTRIBUTE);
		return binding == null ? null : binding.toString();
	}

	public String generation(HttpSession session) {
		Object generation = session.getAttribute(OAUTH_GENERATION_ATTRIBUTE);
		return generation == null ? null : generation.toString();
	}

	/** Whether the session is marked as having completed a sign-in test. */
	public boolean isTestCompleted(HttpSession session) {
		return Boolean.TRUE.equals(session.getAttribute("isAuthenticated"));
	}

	/**
	 * Runs the action while holding a lock shared by every request of the same session ID. The
	 * lock is reentrant, so a nested call on the same thread does not block.
	 */
	public <T> T withSessionLock(HttpSession session, Supplier<T> action) {
		String key = session.getId();
		// The holder count is raised before waiting on the lock, so the entry cannot be removed
		// while a caller is still queued for it.
		SessionLock sessionLock = sessionLocks.compute(key, (ignored, existing) -> {
			SessionLock current = existing == null ? new SessionLock() : existing;
			current.holders++;
			return current;
		});
		sessionLock.lock.lock();
		try {
			return action.get();
		} finally {
			sessionLock.lock.unlock();
			// Returning null removes the entry once the last holder leaves, so the map keeps only
			// sessions with active callers.
			sessionLocks.computeIfPresent(key, (ignored, current) ->
					--current.holders == 0 ? null : current);
		}
	}

	/**
	 * Enforce that the current user's role is compatible with the purpose of the consumed
	 * flow. Browsing needs the user or system administrator role; the other purposes need the
	 * administrator role of the current mode. The roles are read when the callback arrives.
	 */
	private void requireRoleFor(Purpose purpose) throws InvalidOAuthStateException {
		Set<String> authorities = currentAuthorities();
		// The switch covers every Purpose with no default, so a new purpose must be mapped here
		// before the code compiles.
		boolean allowed = switch (purpose) {
			// ROLE_SYSTEM_ADMIN may browse in either mode. ROLE_USER_ADMIN alone may not browse.
			case USER_BROWSE -> authorities.contains(ROLE_USER) || authorities.contains(ROLE_SYSTEM_ADMIN);
			case TEST, ADMIN_ALLOWED_SITES -> authorities.contains(adminRoleForMode());
		};
		if (!allowed) {
			throw new InvalidOAuthStateException("The current user may not complete this SharePoint sign-in");
		}
	}

	private String adminRoleForMode() {
		// Cloud mode requires ROLE_USER_ADMIN. Every other mode requires ROLE_SYSTEM_ADMIN.
		return scopeResolver.isCloudMode() ? ROLE_USER_ADMIN : ROLE_SYSTEM_ADMIN;
	}

	private static Set<String> currentAuthorities() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// Without an authentication, the set is empty and every purpose is refused.
		if (authentication == null) {
			return Set.of();
		}
		return authentication.getAuthorities().stream()
				.map(GrantedAuthority::getAuthority)
				.collect(Collectors.toSet());
	}

	private SharepointSettings parse(String json) {
		try {
			return objectMapper.readValue(json, SharepointSettings.class);
		} catch (JsonProcessingException e) {
			throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_POLICY_UNAVAILABLE,
					"Stored SharePoint settings could not be read", e);
		}
	}
}
