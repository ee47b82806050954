/*
 * Decides where a user lands after a successful SAML login and prepares the session for that
 * landing. A session flagged for the add-in bridge is sent straight to the add-in completion page.
 * Otherwise the user's workspaces are looked up, and a user with no workspace is routed by system
 * role to an admin, usage or feature-flag page, or else denied. A user with workspaces has the
 * default workspace's user details loaded, the request context initialised, and possibly a licence
 * expiry warning stored in the session. Login times are then recorded and the security context set
 * before the redirect service picks the destination.
 */
package com.calvitra.security.saml;

import com.calvitra.common.ContextManager;
import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.service.RedirectService;
import com.calvitra.common.service.UserService;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;
import com.calvitra.enums.Roles;
import com.calvitra.license.service.LicenseService;
import com.calvitra.spring.VTUserDetailsServiceImpl;
import com.calvitra.systemadmin.repository.WorkspaceRepository;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.SystemUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;
import org.springframework.stereotype.Component;

/**
 * onAuthenticationSuccess is fully overridden without calling the parent, so the parent's
 * saved-request redirect is not used by it; every exit goes through redirectStrategy,
 * redirectService, accessDenied or sendError.
 */
@Component
@Slf4j
public class ModernSAMLAuthenticationSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {

    private final VTUserDetailsServiceImpl vtUserDetailsServiceImpl;
    private final LicenseService licenseService;
    @Qualifier("SystemAdminWorkspaceRepository")
    private final WorkspaceRepository workspaceRepository;
    private final UserRepository userRepository;
    @Qualifier("CommonUserService")
    private final UserService userService;
    private final RedirectService redirectService;
    /**
     * Not final and not injected, so every redirect this class sends directly, including the
     * access-denied one, uses this default strategy. That strategy prefixes relative paths such as
     * /#/cloud-usage with the request's context path.
     */
    private RedirectStrategy redirectStrategy = new DefaultRedirectStrategy();

    public ModernSAMLAuthenticationSuccessHandler(
            VTUserDetailsServiceImpl vtUserDetailsServiceImpl, LicenseService licenseService,
            WorkspaceRepository workspaceRepository, UserRepository userRepository,
            UserService userService, RedirectService redirectService) {
        this.vtUserDetailsServiceImpl = vtUserDetailsServiceImpl;
        this.licenseService = licenseService;
        this.workspaceRepository = workspaceRepository;
        this.userRepository = userRepository;
        this.userService = userService;
        this.redirectService = redirectService;
    }

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
                                        Authentication authentication) throws IOException {
        // Checked first, before any database lookup, so a session carrying the add-in bridge flag
        // skips workspace, role and licence handling and records no login time.
        if (isAddinSsoBridgeRequest(request)) {
            redirectStrategy.sendRedirect(request, response, "/addin-sso/complete");
            return;
        }
        String username = authentication.getName();
        List<WorkspacesRecord> workspaces;
        try {
            // SQLException is checked and cannot pass through this method's signature, so it is
            // wrapped; it is thrown before the try block below and so is not turned into a 500
            // there.
            workspaces = workspaceRepository.getUserWorkspaces(username);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        // The three role branches apply only when the user has no workspace and are tested in this
        // order, so a user holding both the system-admin and customer-success authorities lands on
        // the admin target. These authorities come from the SAML Authentication, not from the
        // workspace-scoped user details loaded further down.
        if (workspaces.isEmpty() && authentication.getAuthorities().stream()
                .anyMatch(auth -> auth.getAuthority().equals(Roles.SystemRoles.SYSTEM_ADMIN.getAuthority()))) {
            // Update user's last login time
            updateUserLoginTime(username);

            if(SystemUtils.isCloudMode()) {
                // redirect the user to cloud admin page
                redirectStrategy.sendRedirect(request, response, "/#/cloud-admin");
            } else {
                // let the redirect service choose the target
                redirectService.redirect(request, response);
            }
            return;
        } else if (workspaces.isEmpty() && authentication.getAuthorities().stream()
                .anyMatch(auth -> auth.getAuthority().equals(Roles.SystemRoles.CUSTOMER_SUCCESS.getAuthority()))) {

            // Update user's last login time
            updateUserLoginTime(username);
            redirectStrategy.sendRedirect(request, response, "/#/cloud-usage");

            return;
        } else if (workspaces.isEmpty() && authentication.getAuthorities().stream()
                .anyMatch(auth -> auth.getAuthority().equals(Roles.SystemRoles.FEATURE_FLAG.getAuthority()))) {

            // Update user's last login time
            updateUserLoginTime(username);
            redirectStrategy.sendRedirect(request, response, "/#/feature-flags");

            return;
        } else if(workspaces.isEmpty()) {
            accessDenied(request, response, username);
            return;
        }

        try {
            // Loading of user's default workspace
            int workspaceId = userService.getDefaultWorkspaceId(username);
            // The authority check below uses this workspace-scoped user's authorities, so a user
            // who passed SAML can still be denied if the default workspace grants them nothing.
            final UserDetails user = (UserDetails) vtUserDetailsServiceImpl.loadUserByNameAndWorkspace(username, workspaceId);
            // Get user authorities
            Set<String> authorities = AuthorityUtils.authorityListToSet(
                    user.getAuthorities());
            // Now creating the context to continue after success login
            ContextManager.initContext(username, workspaceId);

            // showing warning in case of expired license key
            long lastLogin = userRepository.getWebLastSignInTime(username);
            // Cloud mode evaluates the warning per workspace, otherwise installation-wide;
            // lastLogin is read before this login's times are written further down.
            boolean showMessage = SystemUtils.isCloudMode() ? licenseService.showExpiryMessage(lastLogin, workspaceId) : licenseService.showExpiryMessage(lastLogin);
            if (showMessage) {
                String expiryMessage = SystemUtils.isCloudMode() ? licenseService.getExpiryMessage(workspaceId) : licenseService.getExpiryMessage();
                // getSession() creates a session if none exists, so the message is kept beyond
                // this request.
                HttpSession session = request.getSession();
                session.setAttribute("expiry-message", expiryMessage);
            }

            // Check if no authorities found - redirect to access denied
            if (authorities.isEmpty()) {
                // Denial happens after context initialisation and the expiry check, but before
                // login times are recorded or the security context is set.
                accessDenied(request, response, username);
                return;
            }

            // Update user and workspace last login times
            updateUserAndWorkspaceLoginTime(username, workspaceId);

            // Set the authentication in the security context
            vtUserDetailsServiceImpl.setAuthentication(request, response);

            // Redirect the user
            redirectService.redirect(request, response);

        } catch (Exception e) {
            // Any failure in this block is logged. If it happens before the final redirect,
            // the user gets a server error.
            log.error(CommonUtils.getStackTrace(e));
            // sendError on a committed response throws IllegalStateException, so once a redirect
            // has gone out the failure is only logged.
            if (!response.isCommitted()) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }

    private boolean isAddinSsoBridgeRequest(HttpServletRequest request) {
        // getSession(false) returns null instead of creating a session, so a request without one
        // never counts as a bridge request.
        HttpSession session = request.getSession(false);
        return session != null && Boolean.TRUE.equals(session.getAttribute("vt-addin-sso-bridge"));
    }

    /**
     * Handle access denied for users without proper authorities
     */
    public void accessDenied(HttpServletRequest request, HttpServletResponse response, String username) {
        try {
            // Example: for username u, the JSON holding title, description and footer is turned
            // into UTF-8 bytes and then Base64, and the result is appended as one segment after
            // /#/exception/access-denied/. The standard alphabet is used, so the segment may
            // contain + and /.
            JSONObject adm = new JSONObject();
            adm.put("title", "You are not setup as an active CalviTra Docs user.");
            adm.put("description", "The user " + username + " is not an active CalviTra Docs user.");
            adm.put("footer", "Contact your internal CalviTra Docs administrator to request access.");
            redirectStrategy.sendRedirect(request, response, "/#/exception/access-denied/" +
                    Base64.getEncoder().encodeToString(adm.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            // A JSONException is only logged, so no redirect is sent and the response is left
            // untouched; an IOException is logged and rethrown unchecked because this method
            // declares no exceptions.
            log.error(CommonUtils.getStackTrace(e));
        } catch (IOException e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new RuntimeException(e);
        }
    }

    /**
     * Update user and workspace last login times
     */
    public void updateUserAndWorkspaceLoginTime(String username, int defaultWorkspaceId) {
        try {
            // Any failure is logged and swallowed, so a login-time write cannot stop the
            // security-context setup and redirect that follow it.
            userService.updateUserAndWorkspaceLoginTime(username, defaultWorkspaceId);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
        }
    }

    /**
     * Update user last login time only
     */
    public void updateUserLoginTime(String username) {
        try {
            // Same non-blocking handling as the combined update, but only the exception message is
            // logged, not the stack trace.
            userService.updateUserLoginTime(username);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }
}
