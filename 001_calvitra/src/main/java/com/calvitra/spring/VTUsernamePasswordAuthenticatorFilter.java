/*
 * Spring Security form-login filter that handles URLs matching "/login/process*Login". Before
 * handing off to the parent filter, it ends requests whose session has expired, unless the
 * configured authentication type is SSO. attemptAuthentication rate-limits by lowercased username
 * and by client IP, drops any existing session, and checks the password through
 * AuthenticationService. Each non-success status becomes a distinct exception, which reaches the
 * injected failure handler. On success it loads system roles via VTUserDetailsServiceImpl, refuses
 * locked accounts, sends a user event through IntercomService for non-admin users, and stores the
 * token in both the SecurityContext and the HTTP session.
 */
package com.calvitra.spring;

import com.calvitra.common.repository.UserRepository;
import com.calvitra.enums.Roles;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.login.service.AuthenticationService;
import com.calvitra.ratelimiting.LoginIpAddressBucketService;
import com.calvitra.ratelimiting.LoginUsernameBucketService;
import com.calvitra.ratelimiting.TooManyRequestsException;
import com.calvitra.session.SessionManager;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.UserManager;
import com.calvitra.workspace.AuthenticationType;

import io.github.bucket4j.Bucket;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextHolderStrategy;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.security.web.context.SecurityContextRepository;
import org.springframework.security.web.firewall.RequestRejectedException;
import org.springframework.stereotype.Component;

/**
 * Custom authentication filter. Uses the AuthenticationService to check
 * the credentials and 'loadUserByNameAndWorkspace' to load the user's roles
 */
@Slf4j
@Component
public class VTUsernamePasswordAuthenticatorFilter extends UsernamePasswordAuthenticationFilter
{
	private VTUserDetailsServiceImpl vtUserDetailsServiceImpl;
	private final UserManager userManager;
	private final IntercomService intercomService;
	private final UserRepository userRepository;
	private final LoginIpAddressBucketService loginIpAddressBucketService;
	private final LoginUsernameBucketService loginUsernameBucketService;
	private final AuthTypeUtils authTypeUtils;
	private final AuthenticationService authenticationService;

	@Autowired
	public VTUsernamePasswordAuthenticatorFilter(final VTUserDetailsServiceImpl vtUserDetailsServiceImpl, final UserManager userManager, final IntercomService intercomService,
												 final UserRepository userRepository, final LoginIpAddressBucketService loginIpAddressBucketService, final LoginUsernameBucketService loginUsernameBucketService,
												 final UsernamePasswordResultHandler.UsernamePasswordSuccessResultHandler usernamePasswordSuccessResultHandler, final UsernamePasswordResultHandler.UsernamePasswordFailureResultHandler usernamePasswordFailureResultHandler,
												 final AuthTypeUtils authTypeUtils, final AuthenticationService authenticationService)
	{
		super();
		this.vtUserDetailsServiceImpl = vtUserDetailsServiceImpl;
		this.userManager = userManager;
		this.intercomService = intercomService;
		this.userRepository = userRepository;
		this.loginIpAddressBucketService = loginIpAddressBucketService;
		this.loginUsernameBucketService = loginUsernameBucketService;
		this.authTypeUtils = authTypeUtils;
		this.authenticationService = authenticationService;

		// The parent filter calls these after attemptAuthentication returns a token or throws an
		// AuthenticationException.
		setAuthenticationSuccessHandler(usernamePasswordSuccessResultHandler);
		setAuthenticationFailureHandler(usernamePasswordFailureResultHandler);
		// The "*" lets this one filter match several login paths that differ only between
		// "process" and "Login"; any other path goes straight down the chain.
		setFilterProcessesUrl("/login/process*Login");
	}

	@Override
	@Autowired
	public void setAuthenticationManager(AuthenticationManager authenticationManager)
	{
		super.setAuthenticationManager(authenticationManager);
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;

		// Read on every request, before any login processing.
		AuthenticationType authType = authTypeUtils.getAuthType();

        // For non-SSO types, an expired session stops the request here: no later filter runs, and
        // this filter writes nothing to the response itself.
        if (!authType.getIsSso() && SessionManager.isSessionExpired(request, response)) {
            log.info("Bailing after hitting expired session");
            return;
        }

		try {
			// The parent matches the URL: matching requests go to attemptAuthentication and the
			// result handlers, the rest continue down the chain.
			super.doFilter(req, res, chain);
		} catch (RequestRejectedException e) {
			response = (HttpServletResponse) res;
			log.warn(e.getMessage());
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	@Override
	public Authentication attemptAuthentication(final HttpServletRequest request, final HttpServletResponse response)
			throws AuthenticationException
	{
		// getParameter returns null when the field is absent, so such a request fails here with
		// NullPointerException rather than BadCredentialsException.
		String username = request.getParameter("username").trim();
		// Lowercasing puts "Alice" and "alice" in one bucket, so changing case does not bypass the
		// per-username limit.
		final Bucket usernameBucket = loginUsernameBucketService.resolveBucket(username.toLowerCase());
		final String ip = loginIpAddressBucketService.getIPFromRequest(request);
		final Bucket ipBucket = loginIpAddressBucketService.resolveBucket(ip);
		// Both buckets need at least one available token; this check only reads the counts and
		// takes none. If either bucket is empty, the password is never checked.
		if (usernameBucket.getAvailableTokens() > 0 && ipBucket.getAvailableTokens() > 0) {
			String password = request.getParameter("password");
			// delete old session if found
			HttpSession session = request.getSession(false);

			if (session != null)
			{
				// Runs before the credentials are checked, so even a failed attempt drops the
				// prior session; the context save near the end creates a new one on success.
				session.invalidate();
			}

			// check for username
			if(username.trim().isEmpty())
				throw new BadCredentialsException("");

			// check username and password against the DB
			try {
				// Stays -1 when the workspace lookup fails, so unknown users still go through
				// authenticateUser and get a normal FAILED result.
				int workspaceId = -1;

				// non-existent users will not have a workspace so don't throw an error.
				try
				{
					// get workspace ID based on name to check password
					workspaceId = userManager.getUserWorkspaceId(username);

				} catch (UserManagementException e) {
                }

				// Statuses are tested in the order FAILED, ONE_TIME_PASSWORD, PASSWORD_EXPIRED;
				// any other status continues as a success.
				UserManager.AuthenticationStatus result = authenticationService.authenticateUser(workspaceId, username, password);

				if (result.equals(UserManager.AuthenticationStatus.FAILED))
					throw new BadCredentialsException(username);
				if (result.equals(UserManager.AuthenticationStatus.ONE_TIME_PASSWORD))
					throw new UsernameAuthenticationException.OneTimePasswordException(username);
                if (result.equals(UserManager.AuthenticationStatus.PASSWORD_EXPIRED))
                    throw new UsernameAuthenticationException.PasswordExpiredException(username);

				// we need to know the case that the person logs in with to ensure that
				// subsequent data requests return the correct data.
				username = userRepository.getUsernameWithCorrectCase(username);
			} catch (UserManagementException | SQLException e) {
				// A failure in the workspace-independent checks or in the case lookup becomes a
				// plain credentials error, carrying the trimmed username as entered.
				throw new BadCredentialsException(username);
			}

			// now get userDetails if still not expired
			final UserDetails user =
					(UserDetails) vtUserDetailsServiceImpl.loadUserByNameAndWorkspace(username);

			// The one-argument load passes a null workspace, so only system roles are granted. The
			// account is locked only when the license has expired and none of SYSTEM_ADMIN,
			// CUSTOMER_SUCCESS or FEATURE_FLAG is present.
			if (!user.isAccountNonLocked())
			{
				throw new UsernameAuthenticationException.LicenseExpiredException(username);
			}

			// Built with the case-corrected username and the raw password as credentials, so later
			// requests see the stored spelling.
			final AbstractAuthenticationToken auth = new UsernamePasswordAuthenticationToken(
					username, password, user.getAuthorities());

			// store IP address from request
			auth.setDetails(Collections.singletonMap("ipaddress", request.getHeader("x-forwarded-for")));

			// Users whose only role is SYSTEM_ADMIN produce no user event.
			if(!isOnlySystemAdminUser(auth.getAuthorities())) {
				intercomService.sendUserEvent(username, IntercomEvents.LOG.toString(), new Date());
			}

			// The context is set for this thread and then saved to the session, so later requests
			// in the same session arrive authenticated.
			SecurityContextHolderStrategy securityContextStrategy = SecurityContextHolder.getContextHolderStrategy();
			SecurityContext context = securityContextStrategy.getContext();
			context.setAuthentication(auth);

			SecurityContextRepository securityContextRepository = new HttpSessionSecurityContextRepository();
			securityContextRepository.saveContext(context, request, response);

			return auth;
		}
		// Reached only when a rate-limit bucket is empty; in that case no session is invalidated
		// and no credentials are checked.
		throw new TooManyRequestsException("Too many requests");
	}

    /**
     * Returns true only for exactly one authority equal to SYSTEM_ADMIN. For example,
     * [SYSTEM_ADMIN, CUSTOMER_SUCCESS] gives false, and so does an empty collection.
     */
    private boolean isOnlySystemAdminUser(Collection<GrantedAuthority> authorities) {
		if (authorities.size() == 1) {
			GrantedAuthority authority = authorities.stream()
													.findFirst()
													.get();
			return Roles.SystemRoles.SYSTEM_ADMIN.getAuthority()
										   .equals(authority.getAuthority());
		}
		return false;
	}
}
