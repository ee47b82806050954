package com.calvitra.spring;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.entity.Context;
import com.calvitra.enums.Roles;
import com.calvitra.license.entity.License;
import com.calvitra.license.service.LicenseService;
import com.calvitra.repository.SystemRolesRepository;
import com.calvitra.repository.UserRolesRepository;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.UserManager;
import com.calvitra.utils.SystemUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.context.SecurityContextHolderStrategy;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.security.web.context.SecurityContextRepository;
import org.springframework.stereotype.Service;

/**
 * Builds Spring Security User objects. Their authorities combine workspace roles and system roles,
 * and their lock flag reflects license expiry.
 */
@Service
public class VTUserDetailsServiceImpl
{
	private final LicenseService licenseService;
	private final UserManager userManager;
	private final WorkspaceUsersRepository workspaceUsersRepository;
	private final UserRolesRepository userRolesRepository;
    private final SystemRolesRepository systemRolesRepository;
	private final ContextManagerService contextManagerService;

	@Autowired
	public VTUserDetailsServiceImpl(final LicenseService licenseService, final UserManager userManager, final WorkspaceUsersRepository workspaceUsersRepository,
                                    final UserRolesRepository userRolesRepository, final SystemRolesRepository systemRolesRepository, final ContextManagerService contextManagerService)
	{
        super();

        this.licenseService = licenseService;
        this.userManager = userManager;
        this.workspaceUsersRepository = workspaceUsersRepository;
        this.userRolesRepository = userRolesRepository;
        this.systemRolesRepository = systemRolesRepository;
        this.contextManagerService = contextManagerService;
	}

    /**
     * Returns a List of GrantedAuthority roles for the requested workspace.
     *
     * @param workspaceId A Workspace Id for which to return associated roles
     * @param username User name which to return roles for
     * @param hasLicenseExpired Value denoting if license has expired
     *
     * @return A List of GrantedAuthority roles for the requested workspace
     *
     * @throws SQLException if there is an error obtaining the Role
     */
	@SuppressWarnings("unchecked")
	public List<GrantedAuthority> getRolesAsAuthorities(final Integer workspaceId, final String username, final boolean hasLicenseExpired) throws SQLException
	{
		// Workspace roles are added only when a workspace is given and the license has not
		// expired. System roles are always added, so users with an expired license keep their
		// system-level authorities.
		List<GrantedAuthority> authorities = new ArrayList<>();

        // If workspaceId is set add user roles associated with the workspace to the authorities list
		if (workspaceId != null && !hasLicenseExpired)
		{
			// Maps the workspace and username to the workspace-user id that the role lookup is
			// keyed on.
			int workspaceUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);
			List<Roles.UserRoles> userRoles = userRolesRepository.getUserRolesForWorkspaceUserId(workspaceUserId);
            for (Roles.UserRoles role : userRoles) {
            	authorities.add(new SimpleGrantedAuthority(role.getAuthority()));
            }
        }

        //Add system roles to the authorities list
        List<Roles.SystemRoles> systemRoles = systemRolesRepository.getRolesForUser(username);
        // Duplicates are not removed. Workspace roles come first in the list, then system roles.
        for (Roles.SystemRoles role : systemRoles) {
    		authorities.add(new SimpleGrantedAuthority(role.getAuthority()));
        }

		return authorities;
	}

    /**
     * Returns a User object for the requested username and workspace
     *
     * @param username  User name for which to create and return the User object
     *
     * @return A User object for the requested username and workspace.
     */
	public Object loadUserByNameAndWorkspace(final String username) throws InternalAuthenticationServiceException
	{
		// No workspace is given, so only system roles are granted and the license still decides
		// the lock flag.
		return loadUserByNameAndWorkspace(username, null);
	}

    /**
     * Returns a User object for the requested username and workspace
     *
     * @param username  User name for which to create and return the User object
     * @param workspaceId Workspace Id whose roles are added, may be null
     *
     * @return A User object for the requested username and workspace.
     */
    public Object loadUserByNameAndWorkspace(final String username, final Integer workspaceId) throws InternalAuthenticationServiceException
	{


        // Starts as true, so if the license lookup throws UserManagementException or
        // LicenseException, the user is treated as having an expired license.
        boolean hasLicenseExpired = true;
        try {
            final License license;
            // In cloud mode the license belongs to the user's own workspace. Otherwise one
            // installation-wide license applies.
            if (SystemUtils.isCloudMode()) {
                license = getLicenseInfo(username);
                hasLicenseExpired = license.hasLicenseExpired();
            } else {
                hasLicenseExpired = licenseService.hasLicenseExpired();
            }
        } catch (final UserManagementException | LicenseException ex) {
            // ignore: the license is then treated as expired
        } catch (SQLException e) {
            throw new InternalAuthenticationServiceException("Database error loading license info for user: " + username, e);
        }

        try {
            final List<GrantedAuthority> authorities = getRolesAsAuthorities(workspaceId, username, hasLicenseExpired);
            // An expired license locks the account unless the user holds SYSTEM_ADMIN,
            // CUSTOMER_SUCCESS or FEATURE_FLAG. Those roles remain available because system roles
            // are loaded regardless of expiry.
            final boolean accountNonLocked = !hasLicenseExpired || authorities.stream().anyMatch(auth -> auth.getAuthority().equals(Roles.SystemRoles.SYSTEM_ADMIN.getAuthority()) || auth.getAuthority().equals(Roles.SystemRoles.CUSTOMER_SUCCESS.getAuthority()) || auth.getAuthority().equals(Roles.SystemRoles.FEATURE_FLAG.getAuthority()));
            // The password is empty because credentials are checked elsewhere. Enabled and both
            // expiry flags are always true; only the lock flag varies.
            return new User(username, "", true, accountNonLocked, true, true, authorities);
        } catch (SQLException e) {
            throw new InternalAuthenticationServiceException("Database error loading authorities for user: " + username, e);
        }
	}

    /**
     * Returns License information for specified user
     *
     * @param username User name for which to return License information
     *
     * @return License information for specified user
     *
     * @throws UserManagementException if there is an error
     * @throws SQLException if there is an error obtaining the License
     * @throws LicenseException if there is an error obtaining the License
     */
    public License getLicenseInfo(final String username) throws UserManagementException, SQLException, LicenseException
    {
        // Uses the workspace of the user's account, which may differ from a workspace requested
        // elsewhere.
        final int workspaceId = userManager.getUserWorkspaceId(username);

        return licenseService.getLicense(workspaceId);
    }

    /**
     * Sets Spring authentication and, subsequently, the SecurityContext for
     * the current logged in user.
     *
     * @param request HttpServletRequest object for the current request
     * @param response HttpServletResponse object for the current request
     */
    public void setAuthentication(HttpServletRequest request, HttpServletResponse response) {
        // Recomputes authorities for the context's workspace and keeps the name and credentials of
        // the existing authentication. This requires an authentication already in
        // SecurityContextHolder, otherwise getName() throws NullPointerException.
        final Context ctx = contextManagerService.getContext();
        final UserDetails user = (UserDetails) loadUserByNameAndWorkspace(ctx.getUsername(), ctx.getWorkspaceId());

        final AbstractAuthenticationToken auth = new UsernamePasswordAuthenticationToken(
                SecurityContextHolder.getContext().getAuthentication().getName(), SecurityContextHolder.getContext().getAuthentication().getCredentials(), user.getAuthorities());

        SecurityContextHolderStrategy securityContextStrategy = SecurityContextHolder.getContextHolderStrategy();
        SecurityContext context = securityContextStrategy.getContext();
        context.setAuthentication(auth);

        // Saving to the HttpSession makes the refreshed authorities apply to later requests in the
        // same session.
        SecurityContextRepository securityContextRepository = new HttpSessionSecurityContextRepository();
        securityContextRepository.saveContext(context, request, response);
    }
}
