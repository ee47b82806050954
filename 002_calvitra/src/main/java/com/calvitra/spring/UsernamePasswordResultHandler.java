/*
 * Handles the outcome of a username/password login. The failure handler sorts the exception by
 * type. A rate-limit rejection gets a plain 429 reply, an expired or one-time password sends the
 * user to the password-change route with the username in the session, and an expired licence
 * redirects with a message. Every other failure takes a token from both the IP and the username
 * rate-limit buckets, then redirects to the login page with a Base64 error. The success handler
 * sends workspace-less holders of system roles to their own pages and otherwise loads workspace
 * authorities through VTUserDetailsServiceImpl before redirecting.
 */
package com.calvitra.spring;

import com.calvitra.common.ContextManager;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.common.service.RedirectService;
import com.calvitra.common.service.UserService;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;
import com.calvitra.enums.Roles;
import com.calvitra.license.entity.License;
import com.calvitra.license.entity.LicenseType;
import com.calvitra.license.service.LicenseService;
import com.calvitra.ratelimiting.LoginIpAddressBucketService;
import com.calvitra.ratelimiting.LoginUsernameBucketService;
import com.calvitra.ratelimiting.TooManyRequestsException;
import com.calvitra.systemadmin.repository.WorkspaceRepository;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.UserManager;
import com.calvitra.usermanagement.Workspace;
import com.calvitra.utils.SystemUtils;

import io.github.bucket4j.Bucket;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Base64;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationFailureHandler;
import org.springframework.security.web.authentication.SimpleUrlAuthenticationSuccessHandler;
import org.springframework.stereotype.Component;

/**
 * Holds no state or methods of its own; it only groups the failure and success handler beans
 * declared below.
 */
@Slf4j
@Component
public class UsernamePasswordResultHandler {

    @Component
    public static class UsernamePasswordFailureResultHandler extends SimpleUrlAuthenticationFailureHandler {

        private final UserManager userManager;

        private final WorkspaceActivityRepository workspaceActivityRepository;

        private final LoginIpAddressBucketService loginIpAddressBucketService;

        private final LoginUsernameBucketService loginUsernameBucketService;

        private final LicenseService licenseService;

        private final RedirectService redirectService;

        @Autowired
        public UsernamePasswordFailureResultHandler(UserManager userManager,
                                                    WorkspaceActivityRepository workspaceActivityRepository,
                                                    LoginIpAddressBucketService loginIpAddressBucketService,
                                                    LoginUsernameBucketService loginUsernameBucketService,
                                                    LicenseService licenseService,
                                                    RedirectService redirectService) {
            this.userManager = userManager;
            this.workspaceActivityRepository = workspaceActivityRepository;
            this.loginIpAddressBucketService = loginIpAddressBucketService;
            this.loginUsernameBucketService = loginUsernameBucketService;
            this.licenseService = licenseService;
            this.redirectService = redirectService;
        }

        /**
         * In cloud mode each workspace has its own licence, so the username is first mapped to its
         * workspace id; otherwise the installation-wide licence is returned. Any lookup failure
         * propagates to the caller, which answers it with the timed-out route.
         */
        private License getLicense(String username) throws UserManagementException, SQLException, LicenseException {
            if (SystemUtils.isCloudMode()) {
                int workspaceId = userManager.getUserWorkspaceId(username);
                return licenseService.getLicense(workspaceId);
            } else {
                return licenseService.getLicense();
            }
        }

        /**
         * Branches are tested in order and exactly one runs. Only the final, generic branch
         * touches the rate-limit buckets, so a too-many-requests rejection, an expired password or
         * an expired licence consumes no tokens.
         */
        public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) throws IOException {

            HttpSession session = request.getSession();
            String loginRedirectUrl = "/#/login";

            // The message is kept in the session for a later page, while this response itself is a
            // plain-text 429 body rather than a redirect.
            if (exception instanceof TooManyRequestsException) {
                session.setAttribute("login-message", exception.getMessage());
                response.setContentType("text/plain");
                response.getWriter().append("Too many requests");
                log.info("Too many requests");
                response.setStatus(HttpStatus.TOO_MANY_REQUESTS.value());
            } else if (exception instanceof UsernameAuthenticationException.PasswordExpiredException passwordExpiredException) {
                // they need to change their password as it has expired
                session.setAttribute("username", passwordExpiredException.username);
                session.setAttribute("passwordMessage", "Your password has expired, please reset it.");
                // Both password branches store the username and a message in the session and share
                // this route; only the message text differs.
                redirectService.redirect(request, response, "/#/user/password/expired");
            } else if (exception instanceof UsernameAuthenticationException.OneTimePasswordException oneTimePasswordException) {
                // they need to set their new password as they used their one time password during login
                session.setAttribute("username", oneTimePasswordException.username);
                session.setAttribute("passwordMessage", "Your temporary password has expired. You must set a new password to secure your account.");
                redirectService.redirect(request, response, "/#/user/password/expired");
            } else if (exception instanceof UsernameAuthenticationException.LicenseExpiredException licenseExpiredException) {
                try {
                    // The licence is fetched only to learn its type, and the type matters only in
                    // cloud mode.
                    License license = getLicense(licenseExpiredException.username);

                    String error = "Your CalviTra license has expired. Please contact your CalviTra administrator, or support@vendor.example";
                    if (SystemUtils.isCloudMode()) {
                        error = "Your subscription has expired. Please contact support@vendor.example";
                        // Cloud trial licences leave the app through an external redirect and
                        // return early, so no Base64 login message is sent.
                        if (license.getLicenseType().equals(LicenseType.DOCS_TRIAL)) {
                            redirectService.redirect(request, response, "https://www.vendor.example/your-trial-has-expired/");
                            return;
                        }
                    }

                    // The message travels as one path segment after /#/login/, holding Base64 of
                    // the message's UTF-8 bytes.
                    redirectService.redirect(request, response, loginRedirectUrl + "/" +
                            java.util.Base64.getEncoder().encodeToString(error.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
                } catch (LicenseException | SQLException | UserManagementException e) {
                    // A failed licence lookup sends the fixed segment timed-out, which is plain
                    // text rather than Base64.
                    redirectService.redirect(request, response, loginRedirectUrl + "/" + "timed-out");
                }
            } else {

                // Each generic failure costs one token from the bucket for the client IP and one
                // from the bucket for the username. tryConsume returns false once a bucket is
                // empty and that result is ignored, so this step only drains the buckets and never
                // blocks the redirect.
                String ip = loginIpAddressBucketService.getIPFromRequest(request);
                Bucket ipBucket = loginIpAddressBucketService.resolveBucket(ip);
                ipBucket.tryConsume(1);
                log.info("Consumed a ip bucket token for {}, remaining: {}", ip, ipBucket.getAvailableTokens());

                String username = request.getParameter("username").trim();
                // The bucket key is trimmed and lower-cased, so " Alice" and "alice" share one
                // bucket; the trimmed, original-case name is used for logging and the activity
                // record.
                Bucket usernameBucket = loginUsernameBucketService.resolveBucket(username.toLowerCase());
                usernameBucket.tryConsume(1);
                log.info("Consumed a username bucket token for {}, remaining: {}", username, usernameBucket.getAvailableTokens());

                // One generic message covers every failure reaching this branch, so the reply does
                // not say whether the username exists.
                String error = "Credentials Entered Are Invalid \n(Note passwords are case sensitive)";

                // Only bad-credential failures are recorded as activity, with code 701, against
                // the user's workspace. If the user or workspace cannot be resolved, the exception
                // is swallowed and the redirect still happens.
                if (exception instanceof BadCredentialsException) {
                    try {
                        int workspaceId = userManager.getUserWorkspaceId(username);
                        Workspace workspace = userManager.getWorkspaceDetails(workspaceId);
                        workspaceActivityRepository.logActivity(workspace.getWorkspaceId(), username, 701, "Log in failure");
                    } catch (Exception ex) {
                        // We cant find the user details so can't record to vt_docs_activity
                    }
                }

                redirectService.redirect(request, response, loginRedirectUrl + "/" +
                        Base64.getEncoder().encodeToString(error.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            }
        }

    }

    /**
     * Decides where a freshly authenticated user lands. For workspace users it also replaces the
     * login authorities with workspace-specific ones via
     * VTUserDetailsServiceImpl.setAuthentication.
     */
    @Component
    public static class UsernamePasswordSuccessResultHandler extends SimpleUrlAuthenticationSuccessHandler {
        private final VTUserDetailsServiceImpl vtUserDetailsServiceImpl;

        private final LicenseService licenseService;

        @Qualifier("SystemAdminWorkspaceRepository")
        private final WorkspaceRepository workspaceRepository;

        private final UserRepository userRepository;

        @Qualifier("CommonUserService")
        private final UserService userService;

        private final RedirectService redirectService;

        @Autowired
        public UsernamePasswordSuccessResultHandler(VTUserDetailsServiceImpl vtUserDetailsServiceImpl,
                                                    LicenseService licenseService,
                                                    WorkspaceRepository workspaceRepository,
                                                    UserRepository userRepository,
                                                    UserService userService,
                                                    RedirectService redirectService) {
            this.vtUserDetailsServiceImpl = vtUserDetailsServiceImpl;
            this.licenseService = licenseService;
            this.workspaceRepository = workspaceRepository;
            this.userRepository = userRepository;
            this.userService = userService;
            this.redirectService = redirectService;
        }

        /**
         * Builds a JSON object with title, description and footer and Base64-encodes its UTF-8
         * text into the access-denied route. A JSONException is only logged, leaving the response
         * without a redirect; an IOException from the redirect is rethrown unchecked.
         */
        public void accessDenied(HttpServletRequest request, HttpServletResponse response, String username) {
            try {
                JSONObject adm = new JSONObject();
                adm.put("title", "You are not setup as an active CalviTra Docs user.");
                adm.put("description", "The user " + username + " is not an active CalviTra Docs user.");
                adm.put("footer", "Contact your internal CalviTra Docs administrator to request access.");

                redirectService.redirect(request, response, "/#/exception/access-denied/" +
                        java.util.Base64.getEncoder().encodeToString(adm.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            } catch (JSONException e) {
                log.debug("Error building access denied response",e);
            } catch (IOException e) {
                log.debug("Error redirecting access denied",e);
                throw new RuntimeException(e);
            }
        }

        /**
         * Failures are logged at debug level and swallowed, so a failed login-time write does not
         * abort a successful login.
         */
        public void updateUserAndWorkspaceLoginTime(String username, int defaultWorkspaceId) {
            try {
                userService.updateUserAndWorkspaceLoginTime(username, defaultWorkspaceId);
            } catch (Exception e) {
                log.debug("Error updating user login time",e);
            }
        }

        /**
         * Records only the user-level login time, for users who land outside any workspace; errors
         * are logged by message alone and swallowed.
         */
        public void updateUserLoginTime(String username) {
            try {
                userService.updateUserLoginTime(username);
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }

        public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException {

            String username = authentication.getName();

            List<WorkspacesRecord> workspaces = new java.util.ArrayList<>();

            try {
                // A database error here escapes as an unchecked exception before any redirect is
                // written.
                workspaces = workspaceRepository.getUserWorkspaces(username);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }

            // The three system-role checks apply only when the user has no workspace and are tried
            // in this order, so a user holding both SYSTEM_ADMIN and CUSTOMER_SUCCESS goes to the
            // admin page. These users keep the authorities from the original authentication,
            // because setAuthentication is not called for them.
            if (workspaces.isEmpty() && authentication.getAuthorities().stream().anyMatch(auth -> auth.getAuthority().equals(Roles.SystemRoles.SYSTEM_ADMIN.getAuthority()))) {
                updateUserLoginTime(username);

                if (SystemUtils.isCloudMode()) {
                    redirectService.redirect(request, response, "/#/cloud-admin");
                } else {
                    redirectService.redirect(request, response);
                }

                return;
            } else if (workspaces.isEmpty() && authentication.getAuthorities().stream().anyMatch(auth -> auth.getAuthority().equals(Roles.SystemRoles.CUSTOMER_SUCCESS.getAuthority()))) {
                updateUserLoginTime(username);
                redirectService.redirect(request, response, "/#/cloud-usage");
                return;
            } else if (workspaces.isEmpty() && authentication.getAuthorities().stream().anyMatch(auth -> auth.getAuthority().equals(Roles.SystemRoles.FEATURE_FLAG.getAuthority()))) {
                updateUserLoginTime(username);
                redirectService.redirect(request, response, "/#/feature-flags");
                return;
            } else if (workspaces.isEmpty()) {
                // A user with no workspace and none of the three system roles is refused without
                // any login time being recorded.
                accessDenied(request, response, username);
                return;
            }

            try {

                // The default workspace id chooses which workspace's roles are loaded and, in
                // cloud mode, which licence is checked.
                int workspaceId = userService.getDefaultWorkspaceId(username);

                // With an expired licence the loaded user carries only system roles, so a
                // workspace user without one ends up with an empty authority set and is denied
                // below.
                UserDetails user = (UserDetails) vtUserDetailsServiceImpl.loadUserByNameAndWorkspace(username, workspaceId);

                Set<String> authorities = AuthorityUtils.authorityListToSet(user.getAuthorities());

                // The context is set up before setAuthentication, which reads the username and
                // workspace id from contextManagerService.getContext() rather than taking them as
                // arguments.
                ContextManager.initContext(username, workspaceId);
                // Read before updateUserAndWorkspaceLoginTime runs below, so lastLogin is the
                // previous sign-in time, and that is the value handed to showExpiryMessage.
                long lastLogin = userRepository.getWebLastSignInTime(username);

                boolean showMessage;
                if (SystemUtils.isCloudMode()) {
                    showMessage = licenseService.showExpiryMessage(lastLogin, workspaceId);
                } else {
                    showMessage = licenseService.showExpiryMessage(lastLogin);
                }

                if (showMessage) {
                    String expiryMessage;
                    if (SystemUtils.isCloudMode()) {
                        expiryMessage = licenseService.getExpiryMessage(workspaceId);
                    } else {
                        expiryMessage = licenseService.getExpiryMessage();
                    }

                    HttpSession session = request.getSession();
                    session.setAttribute("expiry-message", expiryMessage);
                }

                if (authorities.isEmpty()) {
                    accessDenied(request, response, username);
                } else {
                    // Login times are written, then the refreshed authentication is saved to the
                    // session, and only then is the redirect sent.
                    updateUserAndWorkspaceLoginTime(username, workspaceId);

                    vtUserDetailsServiceImpl.setAuthentication(request, response);
                    redirectService.redirect(request, response);
                }
            } catch (Exception e) {
                // Any failure in this block is logged and answered with a server error.
                log.error("Error processing authentication success",e);
                // A redirect may already have committed the response, and sendError on a committed
                // response throws IllegalStateException, so the error status is sent only when
                // nothing has been written yet.
                if (!response.isCommitted()) {
                    response.sendError(HttpStatus.INTERNAL_SERVER_ERROR.value());
                }
            }
        }
    }
}
