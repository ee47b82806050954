package com.calvitra.addinauth.controller;

import com.calvitra.addinauth.dto.AddinTokenResponse;
import com.calvitra.addinauth.service.AddinAuthService;
import com.calvitra.common.service.UserService;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;
import com.calvitra.spring.VTUserDetailsServiceImpl;
import com.calvitra.systemadmin.repository.WorkspaceRepository;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
 * Browser round-trip that turns a completed SAML sign-in into add-in tokens.
 * <ol>
 *   <li>{@code /addin-sso/start} drops a session marker and 302s to {@code /saml/login}.</li>
 *   <li>{@code /addin-sso/complete} consumes the marker, reads the principal from the
 *       SecurityContext, mints an access + refresh pair and renders a small HTML page that
 *       hands a JSON payload to the Office dialog parent, or to {@code window.opener}.</li>
 * </ol>
 * The payload's {@code type} is one of {@code VT_SSO_COMPLETE}, {@code VT_SSO_NO_ACCOUNT}
 * (no title/description) or {@code VT_SSO_FAILED} (with title and description).
 */
@RestController
public class AddinSsoBridgeController {

    private static final Logger log = LoggerFactory.getLogger(AddinSsoBridgeController.class);

    /**
     * Where requests without the bridge marker are sent.
     */
    private static final String HOME_REDIRECT            = "/";

    private static final String TYPE_COMPLETE            = "VT_SSO_COMPLETE";
    private static final String TYPE_NO_ACCOUNT          = "VT_SSO_NO_ACCOUNT";
    private static final String TYPE_FAILED              = "VT_SSO_FAILED";

    private static final String DEFAULT_FAILURE_TITLE       = "Authentication Failed";
    private static final String DEFAULT_FAILURE_DESCRIPTION = "Sign-in did not complete.";

    /**
     * renderHtml fills the single %s with the JSON payload. The JSON-typed script is data, not
     * code. messageParent is preferred; otherwise the opener receives a postMessage limited to
     * this page's origin and the window closes.
     */
    private static final String BRIDGE_COMPLETE_HTML_TEMPLATE = """
<!DOCTYPE html>
<html lang="en">
<head><title>CalviTra Sign In</title></head>
<body>
<p>You can close this window.</p>
<script type="application/json" id="vt-sso-payload">%s</script>
<script src="https://appsforoffice.microsoft.com/lib/1.1/hosted/office.js"></script>
<script>
  var payload = JSON.parse(document.getElementById('vt-sso-payload').textContent);
  function notifyOpener() {
    if (window.opener) {
      window.opener.postMessage(payload, window.location.origin);
      window.close();
    }
  }
  if (window.Office) {
    Office.onReady(function () {
      if (Office.context && Office.context.ui && Office.context.ui.messageParent) {
        Office.context.ui.messageParent(JSON.stringify(payload));
      } else {
        notifyOpener();
      }
    });
  } else {
    notifyOpener();
  }
</script>
</body>
</html>
""";

    /**
     * Payload keys shared by all three payload types.
     */
    public static final String DESCRIPTION = "description";
    public static final String TITLE = "title";
    public static final String TYPE = "type";

    private final AddinAuthService addinAuthService;
    private final WorkspaceRepository workspaceRepository;
    private final UserService userService;
    private final VTUserDetailsServiceImpl vtUserDetailsServiceImpl;

    @Autowired
    public AddinSsoBridgeController(AddinAuthService addinAuthService,
                                    @Qualifier("SystemAdminWorkspaceRepository") WorkspaceRepository workspaceRepository,
                                    @Qualifier("CommonUserService") UserService userService,
                                    VTUserDetailsServiceImpl vtUserDetailsServiceImpl) {
        this.addinAuthService = addinAuthService;
        this.workspaceRepository = workspaceRepository;
        this.userService = userService;
        this.vtUserDetailsServiceImpl = vtUserDetailsServiceImpl;
    }

    /**
     * Drops the bridge marker into the session and 302s the popup window to {@code /saml/login}.
     */
    @GetMapping("/addin-sso/start")
    public ResponseEntity<Void> start(HttpServletRequest request) {
        // The session is created here so the marker survives the SAML round trip. The attribute
        // name must match the one read and removed in complete.
        final HttpSession session = request.getSession(true);
        session.setAttribute("vt-addin-sso-bridge", Boolean.TRUE);
        return ResponseEntity.status(HttpStatus.FOUND)
                .location(URI.create("/saml/login"))
                .build();
    }

    /**
     * Completes the bridge. Requests without the session marker are redirected to {@code /}.
     * With {@code failed=true} a {@code VT_SSO_FAILED} payload is rendered, taking optional
     * {@code title}/{@code description} from {@code data} (base64-encoded JSON). Otherwise a
     * licensed, authenticated user gets a token pair in a {@code VT_SSO_COMPLETE} payload, and
     * anyone else gets {@code VT_SSO_NO_ACCOUNT}.
     */
    @GetMapping(value = "/addin-sso/complete", produces = MediaType.TEXT_HTML_VALUE)
    public ResponseEntity<String> complete(HttpServletRequest request,
                                           @RequestParam(required = false, defaultValue = "false") boolean failed,
                                           @RequestParam(required = false) String data) {
        // getSession(false) avoids creating a session for requests that never went through start.
        final HttpSession session = request.getSession(false);
        final boolean marker = session != null
                && Boolean.TRUE.equals(session.getAttribute("vt-addin-sso-bridge"));
        // The marker is removed before anything else, so it is single-use. A repeat visit to
        // complete redirects home, even after a failure.
        if (session != null) {
            session.removeAttribute("vt-addin-sso-bridge");
        }
        if (!marker) {
            return ResponseEntity.status(HttpStatus.FOUND).location(URI.create(HOME_REDIRECT)).build();
        }

        // failed is checked before the principal, so the failure page is shown whatever the
        // authentication state.
        if (failed) {
            return renderHtml(buildFailedPayload(data));
        }

        final Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        final String username = authentication != null ? authentication.getName() : null;
        if (username == null) {
            // No principal: report no account, without title/description.
            return renderHtml(new JSONObject().put(TYPE, TYPE_NO_ACCOUNT));
        }

        try {
            // A principal without a licensed account gets the same payload as no principal at all.
            if (!hasLicensedAccount(username)) {
                // Same event as a missing principal.
                return renderHtml(new JSONObject().put(TYPE, TYPE_NO_ACCOUNT));
            }
            // Tokens are issued only after the licence check has passed.
            final AddinTokenResponse tokens = addinAuthService.issueTokensForAuthenticatedUser(
                    username, request.getHeader(HttpHeaders.USER_AGENT), clientIp(request));

            final JSONObject payload = new JSONObject()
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
     * Licensed means at least one workspace, a default workspace id, and a non-empty authority set
     * in that workspace. Failing any of these returns false.
     */
    private boolean hasLicensedAccount(String username) throws SQLException {
        final List<WorkspacesRecord> workspaces = workspaceRepository.getUserWorkspaces(username);
        if (workspaces.isEmpty()) {
            return false;
        }
        final Integer workspaceId = userService.getDefaultWorkspaceId(username);
        if (workspaceId == null) {
            return false;
        }
        final UserDetails user = (UserDetails) vtUserDetailsServiceImpl.loadUserByNameAndWorkspace(username, workspaceId);
        return !user.getAuthorities().isEmpty();
    }

    private JSONObject buildFailedPayload(String data) {
        final JSONObject payload = new JSONObject().put(TYPE, TYPE_FAILED);
        // An absent data parameter gets both defaults. If decoded JSON lacks a key, only that key
        // falls back through optString.
        if (data == null) {
            return payload
                    .put(TITLE, DEFAULT_FAILURE_TITLE)
                    .put(DESCRIPTION, DEFAULT_FAILURE_DESCRIPTION);
        }
        try {
            final String decoded = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
            final JSONObject decodedJson = new JSONObject(decoded);
            payload.put(TITLE, decodedJson.optString(TITLE, DEFAULT_FAILURE_TITLE));
            payload.put(DESCRIPTION, decodedJson.optString(DESCRIPTION, DEFAULT_FAILURE_DESCRIPTION));
        } catch (Exception e) {
            // Bytes weren't valid base64 or the JSON was malformed. Fall back to the generic copy.
            payload.put(TITLE, DEFAULT_FAILURE_TITLE);
            payload.put(DESCRIPTION, DEFAULT_FAILURE_DESCRIPTION);
        }
        return payload;
    }

    private ResponseEntity<String> renderHtml(JSONObject payload) {
        // Escape '</' to '<\/' so the payload can't terminate the JSON-typed <script> element early.
        final String escaped = payload.toString().replace("</", "<\\/");
        // The template goes through formatted(), so any other literal '%' added to it must be
        // written as "%%".
        final String html = BRIDGE_COMPLETE_HTML_TEMPLATE.formatted(escaped);
        return ResponseEntity.ok()
                .contentType(MediaType.TEXT_HTML)
                .body(html);
    }

    /**
     * Uses the same rule as AddinAuthController.clientIp, so the IPs recorded for SSO and password
     * sign-ins are comparable.
     */
    private static String clientIp(HttpServletRequest request) {
        final String forwarded = request.getHeader("X-Forwarded-For");
        if (forwarded != null && !forwarded.isBlank()) {
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }
}
