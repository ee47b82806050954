/*
 * Runs the add-in's SAML sign-in inside a dialog window. start marks the HTTP session and
 * redirects to the SAML login; after the identity provider returns, complete consumes that marker
 * once and answers with an HTML page embedding a JSON result whose type is complete, no-account or
 * failed. Tokens are issued only after hasLicensedAccount confirms the authenticated user has a
 * workspace, a default workspace and at least one authority there. complete only does this work
 * when start ran first in the same session; otherwise it redirects home.
 */
package com.calvitra.addinauth.controller;

import com.calvitra.addinauth.dto.AddinTokenResponse;
import com.calvitra.addinauth.service.AddinAuthService;
import com.calvitra.common.service.UserService;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;
import com.calvitra.spring.VTUserDetailsServiceImpl;
import com.calvitra.systemadmin.repository.WorkspaceRepository;
import com.calvitra.utils.AddInUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Base64;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Completes the add-in SAML sign-in inside an Office dialog bridge window. The taskpane
 * opens {@code /addin-sso/start}, which redirects to the SAML entry point
 * ({@code /saml/login}). After the IdP round-trip, when the add-in-bridge session marker is present,
 * {@link #complete} mints tokens (or reports a distinguishable no-account outcome) and renders a
 * small page carrying the result payload and the bridge script.
 *
 * <p>Tokens are returned in the page payload only and are never written to a URL.
 */
@RestController
@Slf4j
public class AddinSsoBridgeController {

	/**
	 * Target of the redirect when complete is reached without the bridge marker.
	 */
	private static final String HOME_REDIRECT = "/";
	/**
	 * Values of the payload's type field, one for each outcome complete can report.
	 */
	private static final String TYPE_COMPLETE = "VT_SSO_COMPLETE";
	private static final String TYPE_NO_ACCOUNT = "VT_SSO_NO_ACCOUNT";
	private static final String TYPE_FAILED = "VT_SSO_FAILED";
	private static final String DEFAULT_FAILURE_TITLE = "Authentication Failed";
	private static final String DEFAULT_FAILURE_DESCRIPTION = "Sign-in did not complete.";
	/**
	 * The three %s slots are filled in order by renderHtml: the payload script tag, the office.js
	 * script tag, then the bridge script tag.
	 */
	private static final String BRIDGE_COMPLETE_HTML_TEMPLATE = """
			<!DOCTYPE html>
			<html lang="en">
			<head><title>CalviTra Sign In</title></head>
			<body>
			<p>You can close this window.</p>
			%s
			%s
			%s
			</body>
			</html>
			""";

	/**
	 * Keys shared by the rendered payload and the decoded failure data read in buildFailedPayload.
	 */
	public static final String DESCRIPTION = "description";
	public static final String TITLE = "title";
	public static final String TYPE = "type";

	private final AddinAuthService addinAuthService;
	private final WorkspaceRepository workspaceRepository;
	private final UserService userService;
	private final VTUserDetailsServiceImpl vtUserDetailsServiceImpl;

	@Autowired
	public AddinSsoBridgeController(
			AddinAuthService addinAuthService,
			@Qualifier("SystemAdminWorkspaceRepository") WorkspaceRepository workspaceRepository,
			@Qualifier("CommonUserService") UserService userService,
			VTUserDetailsServiceImpl vtUserDetailsServiceImpl) {
		this.addinAuthService = addinAuthService;
		this.workspaceRepository = workspaceRepository;
		this.userService = userService;
		this.vtUserDetailsServiceImpl = vtUserDetailsServiceImpl;
	}

	@GetMapping("/addin-sso/start")
	public ResponseEntity<Void> start(HttpServletRequest request) {
		// Creates the session if needed so the marker survives the identity-provider round trip
		// and complete can read it back.
		HttpSession session = request.getSession(true);
		session.setAttribute("vt-addin-sso-bridge", Boolean.TRUE);
		return ResponseEntity.status(HttpStatus.FOUND).location(URI.create("/saml/login")).build();
	}

	@GetMapping(value = "/addin-sso/complete", produces = MediaType.TEXT_HTML_VALUE)
	public ResponseEntity<String> complete(HttpServletRequest request,
										   @RequestParam(required = false, defaultValue = "false") boolean failed,
										   @RequestParam(required = false) String data) {
		// getSession(false) does not create a session, so a request without one sees no marker and
		// is sent home.
		HttpSession session = request.getSession(false);
		boolean marker = session != null && Boolean.TRUE.equals(session.getAttribute("vt-addin-sso-bridge"));
		// Removing the marker before any other check makes it single-use: a second call to
		// complete redirects home.
		if (session != null) {
			session.removeAttribute("vt-addin-sso-bridge");
		}
		if (!marker) {
			return ResponseEntity.status(HttpStatus.FOUND).location(URI.create(HOME_REDIRECT)).build();
		}
		// The failed flag is acted on before the authentication is read, so no tokens are issued
		// on this path.
		if (failed) {
			return renderHtml(buildFailedPayload(data));
		}
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		String username = authentication != null ? authentication.getName() : null;
		// No authenticated name is reported as no-account rather than as a failure.
		if (username == null) {
			return renderHtml(new JSONObject().put(TYPE, TYPE_NO_ACCOUNT));
		}
		try {
			// A SQLException from this check is handled by the catch below and yields the generic
			// failed payload.
			if (!hasLicensedAccount(username)) {
				return renderHtml(new JSONObject().put(TYPE, TYPE_NO_ACCOUNT));
			}
			AddinTokenResponse tokens = addinAuthService.issueTokensForAuthenticatedUser(
					username,
					request.getHeader(HttpHeaders.USER_AGENT),
					clientIp(request));
			JSONObject payload = new JSONObject()
					.put(TYPE, TYPE_COMPLETE)
					.put("accessToken", tokens.accessToken())
					.put("accessTokenExpiresInSeconds", tokens.accessTokenExpiresInSeconds())
					.put("refreshToken", tokens.refreshToken())
					.put("refreshTokenExpiresAt", tokens.refreshTokenExpiresAt().toString());
			return renderHtml(payload);
		} catch (Exception e) {
			log.warn("Add-in SSO bridge: failed to complete sign-in for user={}: {}", username, e.getMessage());
			return renderHtml(new JSONObject()
					.put(TYPE, TYPE_FAILED)
					.put(TITLE, DEFAULT_FAILURE_TITLE)
					.put(DESCRIPTION, DEFAULT_FAILURE_DESCRIPTION));
		}
	}

	/**
	 * Returns false when the user has no workspaces or no default workspace id; otherwise true
	 * only when the user loaded for the default workspace has at least one authority.
	 */
	private boolean hasLicensedAccount(String username) throws SQLException {
		List<WorkspacesRecord> workspaces = workspaceRepository.getUserWorkspaces(username);
		if (workspaces.isEmpty()) {
			return false;
		}
		Integer workspaceId = userService.getDefaultWorkspaceId(username);
		if (workspaceId == null) {
			return false;
		}
		UserDetails user = (UserDetails) vtUserDetailsServiceImpl.loadUserByNameAndWorkspace(username, workspaceId);
		return !user.getAuthorities().isEmpty();
	}

	/**
	 * data is read as Base64 of a JSON object. Each missing key falls back on its own; for
	 * example, a decoded object holding only a title keeps that title with the default
	 * description. Any decode or parse error sets both fields to the defaults.
	 */
	private JSONObject buildFailedPayload(String data) {
		JSONObject payload = new JSONObject().put(TYPE, TYPE_FAILED);
		if (data == null) {
			return payload.put(TITLE, DEFAULT_FAILURE_TITLE).put(DESCRIPTION, DEFAULT_FAILURE_DESCRIPTION);
		}
		try {
			// Base64.getDecoder rejects input that is not valid Base64 with an
			// IllegalArgumentException, which the catch below handles.
			String decoded = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
			JSONObject decodedJson = new JSONObject(decoded);
			payload.put(TITLE, decodedJson.optString(TITLE, DEFAULT_FAILURE_TITLE));
			payload.put(DESCRIPTION, decodedJson.optString(DESCRIPTION, DEFAULT_FAILURE_DESCRIPTION));
		} catch (Exception e) {
			payload.put(TITLE, DEFAULT_FAILURE_TITLE).put(DESCRIPTION, DEFAULT_FAILURE_DESCRIPTION);
		}
		return payload;
	}

	/**
	 * Every outcome, including no-account and failed, is sent as 200 OK with an HTML body.
	 */
	private ResponseEntity<String> renderHtml(JSONObject payload) {
		String html = BRIDGE_COMPLETE_HTML_TEMPLATE.formatted(
				AddInUtils.authPayloadScriptTag(payload.toString()),
				"<script src=\"https://appsforoffice.microsoft.com/lib/1.1/hosted/office.js\"></script>",
				AddInUtils.authBridgeScriptTag());
		return ResponseEntity.ok().contentType(MediaType.TEXT_HTML).body(html);
	}

	/**
	 * Uses the first comma-separated X-Forwarded-For entry, trimmed, so "a, b" gives "a". Falls
	 * back to the socket's remote address when the header is absent or blank.
	 */
	private static String clientIp(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		if (forwarded != null && !forwarded.isBlank()) {
			return forwarded.split(",")[0].trim();
		}
		return request.getRemoteAddr();
	}
}
