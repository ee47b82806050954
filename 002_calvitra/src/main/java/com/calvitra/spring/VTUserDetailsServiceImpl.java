/*
 * Builds Spring Security users for a username and optional workspace by combining licence state
 * with workspace roles and system roles. It can also swap the current request's authentication for
 * one carrying freshly loaded authorities. loadUserByNameAndWorkspace first decides whether the
 * licence has expired, then asks getRolesAsAuthorities for the authority list. setAuthentication
 * loads a user for the username and workspace in the ContextManagerService context and saves the
 * new authentication into the HTTP session.
 */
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

@Service
public class VTUserDetailsServiceImpl {

    private final LicenseService licenseService;

    private final UserManager userManager;

    private final WorkspaceUsersRepository workspaceUsersRepository;

    private final UserRolesRepository userRolesRepository;

    private final SystemRolesRepository systemRolesRepository;

    private final ContextManagerService contextManagerService;

    @Autowired
    public VTUserDetailsServiceImpl(LicenseService licenseService,
                                    UserManager userManager,
                                    WorkspaceUsersRepository workspaceUsersRepository,
                                    UserRolesRepository userRolesRepository,
                                    SystemRolesRepository systemRolesRepository,
                                    ContextManagerService contextManagerService) {
        this.licenseService = licenseService;
        this.userManager = userManager;
        this.workspaceUsersRepository = workspaceUsersRepository;
        this.userRolesRepository = userRolesRepository;
        this.systemRolesRepository = systemRolesRepository;
        this.contextManagerService = contextManagerService;
    }

    /**
     * Workspace roles are added only when a workspace id is given and the licence is still valid.
     * System roles are always appended after them, with no duplicate removal. For example, with
     * workspaceId null the list holds system roles only.
     */
    public List<GrantedAuthority> getRolesAsAuthorities(Integer workspaceId, String username, boolean hasLicenseExpired) throws SQLException {
        List<GrantedAuthority> authorities = new ArrayList<>();
        if (workspaceId != null && !hasLicenseExpired) {
            int workspaceUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, username);
            List<Roles.UserRoles> userRoles = userRolesRepository.getEffectiveUserRolesForWorkspaceUserId(workspaceUserId);
            for (Roles.UserRoles role : userRoles) {
                authorities.add(new SimpleGrantedAuthority(role.getAuthority()));
            }
        }
        List<Roles.SystemRoles> systemRoles = systemRolesRepository.getRolesForUser(username);
        for (Roles.SystemRoles role : systemRoles) {
            authorities.add(new SimpleGrantedAuthority(role.getAuthority()));
        }
        return authorities;
    }

    /**
     * Passing no workspace yields a user with system roles only.
     */
    public Object loadUserByNameAndWorkspace(String username) throws InternalAuthenticationServiceException {
        return loadUserByNameAndWorkspace(username, null);
    }

    public Object loadUserByNameAndWorkspace(String username, Integer workspaceId) throws InternalAuthenticationServiceException {

        // Starts as expired, so a licence or user-management failure leaves the user treated as
        // expired; only SQL errors abort with an exception.
        boolean hasLicenseExpired = true;
        try {
            if (SystemUtils.isCloudMode()) {
                // In cloud mode the licence comes from the workspace that userManager maps the
                // user to, not from the workspaceId argument.
                hasLicenseExpired = getLicenseInfo(username).hasLicenseExpired();
            } else {
                hasLicenseExpired = licenseService.hasLicenseExpired();
            }
        } catch (UserManagementException | LicenseException e) {
            // Leave hasLicenseExpired as true, which will cause expired licence message.
        } catch (SQLException e) {
            throw new InternalAuthenticationServiceException("Database error loading license info for user: " + username, e);
        }

        // check the roles for this user
        try {
            List<GrantedAuthority> authorities = getRolesAsAuthorities(workspaceId, username, hasLicenseExpired);
            // With an expired licence only users holding a system-level role stay usable.
            boolean accountNonLocked = !hasLicenseExpired || authorities.stream().anyMatch(auth ->
                    auth.getAuthority().equals(Roles.SystemRoles.SYSTEM_ADMIN.getAuthority()) ||
                            auth.getAuthority().equals(Roles.SystemRoles.CUSTOMER_SUCCESS.getAuthority()) ||
                            auth.getAuthority().equals(Roles.SystemRoles.FEATURE_FLAG.getAuthority())
            );
            // The password is empty because no credential check is made against this object. The
            // computed flag is passed in the accountNonExpired position, while the
            // account-non-locked argument is always true.
            return new User(
                    username,
                    "",
                    true, // enabled
                    accountNonLocked, // accountNonExpired
                    true, // credentialsNonExpired
                    true, // accountNonLocked
                    authorities
            );
        } catch (SQLException e) {
            throw new InternalAuthenticationServiceException("Database error loading authorities for user: " + username, e);
        }

    }

    /**
     * Looks up the user's workspace and returns that workspace's licence; errors from either
     * lookup propagate to the caller.
     */
    public License getLicenseInfo(String username) throws UserManagementException, SQLException, LicenseException {

        int workspaceId = userManager.getUserWorkspaceId(username);
        return licenseService.getLicense(workspaceId);

    }

    /**
     * Expects an authentication already in the security context and a populated
     * ContextManagerService context. The name and credentials are kept from the current
     * authentication, and only the authorities are replaced with those loaded for the context's
     * workspace.
     */
    public void setAuthentication(HttpServletRequest request, HttpServletResponse response) {

        Context ctx = contextManagerService.getContext();

        UserDetails user = (UserDetails) loadUserByNameAndWorkspace(ctx.getUsername(),ctx.getWorkspaceId());

        AbstractAuthenticationToken auth = new UsernamePasswordAuthenticationToken(SecurityContextHolder.getContext().getAuthentication().getName(), SecurityContextHolder.getContext().getAuthentication().getCredentials(), user.getAuthorities());

        SecurityContextHolderStrategy securityContextStrategy = SecurityContextHolder.getContextHolderStrategy();
        SecurityContext context = securityContextStrategy.getContext();
        context.setAuthentication(auth);

        // save our new security context so it persists between http requests
        SecurityContextRepository securityContextRepository = new HttpSessionSecurityContextRepository();

        // Without this save only the current thread's context would change, and later requests in
        // the session would still see the authorities from login.
        securityContextRepository.saveContext(context, request, response);

    }

}
