/*
 * Spring Security handlers for username and password form login. The failure handler maps each
 * exception type to a response: rate-limit errors become a 429 plain-text reply, and expired or
 * one-time passwords store the username in the session and redirect to the reset page. License
 * expiry redirects with a Base64 message, and any other failure consumes rate-limit tokens, logs
 * bad credentials to the workspace activity log and redirects to login with an encoded error. The
 * success handler sends system users without workspaces to admin routes and denies users with no
 * workspace or no authorities. Everyone else is loaded in their default workspace, their login
 * time is recorded, and they are redirected.
 */
package com.calvitra.spring;

import com.calvitra.common.ContextManager;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.common.service.RedirectService;
import com.calvitra.common.service.UserService;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;
import com.calvitra.entity.AnalysisEvent;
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
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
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
 * Default Username and Password authentication handlers
 */
@Slf4j
@Component
public class UsernamePasswordResultHandler {
	
	/**
	 * Handles errors due to unsuccessful authentication attempts
	 */
	@Component
	public static class UsernamePasswordFailureResultHandler extends SimpleUrlAuthenticationFailureHandler {
		
		private final UserManager                   userManager;
		private final WorkspaceActivityRepository   workspaceActivityRepository;
		private final LoginIpAddressBucketService   loginIpAddressBucketService;
		private final LoginUsernameBucketService    loginUsernameBucketService;
		private final LicenseService                licenseService;
		private final RedirectService               redirectService;
		
		@Autowired
		public UsernamePasswordFailureResultHandler(UserManager userManager,
				WorkspaceActivityRepository workspaceActivityRepository,
				LoginIpAddressBucketService loginIpAddressBucketService,
				LoginUsernameBucketService loginUsernameBucketService,
				LicenseService licenseService,
				RedirectService redirectService) {
			super();
			
			this.userManager                 = userManager;
			this.workspaceActivityRepository = workspaceActivityRepository;
			this.loginIpAddressBucketService = loginIpAddressBucketService;
			this.loginUsernameBucketService  = loginUsernameBucketService;
			this.licenseService              = licenseService;
			this.redirectService             = redirectService;
		}
		
		/**
		 * Get the license information for a user
		 * 
		 * @param username the username to retrieve the license
		 * @return the {@link License} details
		 * @throws UserManagementException if the user's workspace cannot be retrieved
		 * @throws SQLException in case of error due to a SQL exception
		 * @throws LicenseException in case of error due to a license validation check
		 */
		private License getLicense(String username) throws UserManagementException, SQLException, LicenseException {
			// In cloud mode the license is looked up per workspace, found through the user's
			// workspace; otherwise a single system license is used.
			if (SystemUtils.isCloudMode()) {
				int workspaceId = userManager.getUserWorkspaceId(username);
				return licenseService.getLicense(workspaceId);
			} else {
				return licenseService.getLicense();
			}
		}
		
		@Override
		public void onAuthenticationFailure(HttpServletRequest request, 
										HttpServletResponse response, 
										AuthenticationException exception) throws IOException {
			
			// getSession creates a session when none exists, so every branch can store messages in
			// it.
			HttpSession session = request.getSession();
			
			String loginRedirectUrl = "/#/login";
			
			if (exception instanceof TooManyRequestsException) {
				// Rate-limit failures stop here with status 429, a plain-text body and the message
				// stored under login-message; no further tokens are consumed.
				session.setAttribute("login-message", exception.getMessage());
				response.setContentType("text/plain");
				response.getWriter().append("Too many requests");
				log.info("Too many requests");
				response.setStatus(HttpStatus.TOO_MANY_REQUESTS.value());
			} else if (exception instanceof UsernameAuthenticationException.PasswordExpiredException) {

				// The cast reaches the username field set by the exception's constructor.
				UsernameAuthenticationException e = (UsernameAuthenticationException)exception;
				session.setAttribute ("username", e.username);
				session.setAttribute("passwordMessage", "Your password has expired, please reset it.");
				redirectService.redirect(request, response, "/#/user/password/expired");
			} else if (exception instanceof UsernameAuthenticationException.OneTimePasswordException) {

				UsernameAuthenticationException e = (UsernameAuthenticationException)exception;
				session.setAttribute ("username", e.username);
				session.setAttribute("passwordMessage", "Your temporary password has expired. You must set" +
						" a new password to secure your account.");
				redirectService.redirect(request, response, "/#/user/password/expired");
			} else if (exception instanceof UsernameAuthenticationException.LicenseExpiredException) {

				UsernameAuthenticationException e = (UsernameAuthenticationException)exception;
				try {
					// If the license cannot be read for any of the three caught reasons, the user
					// is sent to the timed-out login route.
					License license = getLicense(e.username);
					String error = "Your Acme Suite license has expired. Please contact your " +
							"Acme Suite administrator, or support@acme.example";
					if (SystemUtils.isCloudMode()) {
						error = "Your subscription has expired. Please contact support@acme.example";
						// Cloud trial licenses redirect to an external trial-expired page and
						// return before the generic message redirect.
						if (license.getLicenseType().equals(LicenseType.DOCS_TRIAL)) {
							redirectService.redirect(request, response,
									"http://www.acme.example/products/your-trial-has-expired/");
							return;
						}
					}
					// The message is Base64 of its UTF-8 bytes, appended after /#/login/.
					redirectService.redirect(request, response, 
							loginRedirectUrl + "/" + Base64.getEncoder().encodeToString
							(error.getBytes(StandardCharsets.UTF_8)));
				} catch (LicenseException | SQLException | UserManagementException e1) {
					// fallback if license object cannot be retrieved
					redirectService.redirect(request, response, loginRedirectUrl + "/timed-out");
				}
			} else {
				//Do rate limiting
				String ip = loginIpAddressBucketService.getIPFromRequest(request);
				// Any other failure costs one token from the per-IP bucket and one from the
				// per-username bucket.
				Bucket ipBucket = loginIpAddressBucketService.resolveBucket(ip);

				// The boolean result of tryConsume is not used here, so the buckets only record
				// the attempt.
				ipBucket.tryConsume(1);
				log.info("Consumed a ip bucket token for {}, remaining: {}", ip, ipBucket.getAvailableTokens());

				// The username is trimmed and lower-cased for the bucket key, so "User1 " and
				// "user1" share one bucket.
				String username = request.getParameter("username").trim();
				Bucket usernameBucket = loginUsernameBucketService.resolveBucket(username.toLowerCase());

				usernameBucket.tryConsume(1);
				log.info("Consumed a username bucket token for {}, remaining: {}", username, usernameBucket.getAvailableTokens());

				String error = "Credentials Entered Are Invalid \n(Note passwords are case sensitive)"; 

				// log the failed login attempt
				if (exception instanceof BadCredentialsException) {

					// Only BadCredentialsException is logged as USER_LOGIN_FAIL in the user's
					// workspace. Any failure looking up the user or writing the log is swallowed,
					// so the redirect still happens.
					try {
						int workspaceId = userManager.getUserWorkspaceId(username);
						Workspace workspace = userManager.getWorkspaceDetails(workspaceId);
						workspaceActivityRepository.logActivity(workspace.getWorkspaceId(), username,
								AnalysisEvent.USER_LOGIN_FAIL, "Log in failure");
					} catch (Exception e) {
						// nothing to do
					}
				}
				
				// Every failure that reaches this branch gets the same fixed message, whatever its
				// cause.
				redirectService.redirect(request, response,
					loginRedirectUrl + "/" + Base64.getEncoder().encodeToString(error.getBytes(StandardCharsets.UTF_8)));
			}

		}
	}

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
				WorkspaceRepository workspaceRepository, UserRepository userRepository,
				UserService userService,
				RedirectService redirectService){
			super();
			this.vtUserDetailsServiceImpl = vtUserDetailsServiceImpl;
			this.licenseService           = licenseService;
			this.workspaceRepository      = workspaceRepository;
			this.userRepository           = userRepository;
			this.userService              = userService;
			this.redirectService          = redirectService;			
		}
		
		/**
		 * Creates an Access-Denied redirect
		 * 
		 * @param request http servlet request
		 * @param response http servlet response
		 * @param username user with insufficient permissions to access the requested resource
		 */
		public void accessDenied(HttpServletRequest request,
				HttpServletResponse response, String username) {
			try {
				
				// The title, description and footer are serialized as JSON, Base64-encoded and
				// appended to the access-denied route.
				JSONObject adm = new JSONObject();
				adm.put("title", "You are not setup as an active Acme Suite user.");
				adm.put("description", "The user " + username + " is not an active Acme Suite user.");
				adm.put("footer", "Contact your internal Acme Suite administrator to request access.");
				
				redirectService.redirect(request, response,
						"/#/exception/access-denied/" + 
						Base64.getEncoder().encodeToString(adm.toString().getBytes(StandardCharsets.UTF_8)));
				
			} catch (JSONException e) {
				// A JSON build failure is only logged and no redirect is sent, while a failed
				// redirect is rethrown as a RuntimeException.
				log.debug("Error building access denied response",  e);
			} catch (IOException e) {
				log.debug("Error redirecting access denied",  e);
				throw new RuntimeException(e);
			}
		}
		
		/**
		 * Update the last login time for a user
		 * 
		 * @param username
		 * @param defaultWorkspaceId
		 */
		public void updateUserAndWorkspaceLoginTime(String username, int defaultWorkspaceId) {

			// Failures are logged at debug level and do not stop the login.
			try {
				userService.updateUserAndWorkspaceLoginTime(username, defaultWorkspaceId);
			} catch (Exception e) {
				log.debug("Error updating user login time",  e);
			}
		}
		
		/**
		 * Update the last login time for a user.
		 * Does not set the workspaceId
		 * 
		 * @param username
		 */
		public void updateUserLoginTime(String username) {

			// Used for system users who have no workspace; failures are logged and ignored.
			try {
				userService.updateUserLoginTime(username);
			} catch (Exception e) {
				log.error(e.getMessage());
			}
		}
		
		@Override
		public void onAuthenticationSuccess(HttpServletRequest request, 
											HttpServletResponse response, 
											Authentication authentication) throws IOException {
			
			// This name is the username used for every lookup below.
			String username = authentication.getName();
			
			List<WorkspacesRecord> workspaces = new ArrayList<>();
			// A SQL error while reading workspaces ends the request with a RuntimeException,
			// outside the catch-all further down.
			try {
				workspaces = workspaceRepository.getUserWorkspaces(username);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			
			// Users without workspaces are routed by system role, checked in this order: system
			// admin, customer success, feature flag. A user holding several roles gets the first
			// match, and one holding none of them is denied.
			if (workspaces.isEmpty() && authentication.getAuthorities().stream().anyMatch(
					auth -> auth.getAuthority().equals(Roles.SystemRoles.SYSTEM_ADMIN.getAuthority()))) {
				
				updateUserLoginTime(username);
				
				// In cloud mode a system admin goes to the cloud admin route; otherwise to the
				// redirect service's default target.
				if (SystemUtils.isCloudMode())
					redirectService.redirect(request, response, "/#/cloud-admin");
				else
					redirectService.redirect(request, response);
				
				return;
			} else if (workspaces.isEmpty() && authentication.getAuthorities().stream().anyMatch(
					auth -> auth.getAuthority().equals(Roles.SystemRoles.CUSTOMER_SUCCESS.getAuthority()))) {
				
				updateUserLoginTime(username);
				
				redirectService.redirect(request, response, "/#/cloud-usage");
				
				return;
			} else if (workspaces.isEmpty() && authentication.getAuthorities().stream().anyMatch(
					auth -> auth.getAuthority().equals(Roles.SystemRoles.FEATURE_FLAG.getAuthority()))) {
				
				updateUserLoginTime(username);
				
				redirectService.redirect(request, response, "/#/feature-flags");
				
				return;
			} else if (workspaces.isEmpty()) {
				accessDenied(request, response, username);
				return;
			}
			
			try {
				// Authorities come from the user reloaded in the default workspace, not from the
				// Authentication passed in.
				int workspaceId = userService.getDefaultWorkspaceId(username);
				UserDetails user = (UserDetails) vtUserDetailsServiceImpl.loadUserByNameAndWorkspace(username, workspaceId);
								
				Set<String> authorities = AuthorityUtils.authorityListToSet(user.getAuthorities());
				ContextManager.initContext(username, workspaceId);
				
				long lastLogin = userRepository.getWebLastSignInTime(username);
				
				// The last sign-in time is read here, before the login-time update further down,
				// and the cloud branch checks it per workspace.
				boolean showMessage = SystemUtils.isCloudMode() 
						? licenseService.showExpiryMessage(lastLogin, workspaceId) 
								: licenseService.showExpiryMessage(lastLogin);
						
						if (showMessage) {
							String expiryMessage = SystemUtils.isCloudMode() 
									? licenseService.getExpiryMessage(workspaceId) 
											: licenseService.getExpiryMessage();
									HttpSession session = request.getSession();
									// The expiry message is stored in the session under
									// expiry-message.
									session.setAttribute ("expiry-message", expiryMessage);
						}
						
						// A user who has workspaces but no authorities in the default one is
						// denied, even if the expiry message was already stored.
						if (authorities.isEmpty()) {
							accessDenied(request, response, username);
							return;
						}
						
						// Only users who pass the authority check get their login time recorded,
						// authentication set and the default redirect.
						this.updateUserAndWorkspaceLoginTime(username, workspaceId);
						vtUserDetailsServiceImpl.setAuthentication(request, response);
						redirectService.redirect(request, response);
			} catch(Exception e) {
				// Any failure here is logged and answered with a server error if nothing was sent yet.
				log.error("Error processing authentication success", e);
				// sendError is only attempted while the response is uncommitted, such as when the
				// failure happens before any redirect was sent.
				if (!response.isCommitted()) {
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
			}
		}
	}
}
