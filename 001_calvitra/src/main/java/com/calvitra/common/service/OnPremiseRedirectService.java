/*
 * Chooses where a user lands after login in on-premise mode, building on the role rules of the
 * base redirect class. getUrl() reads the current authentication from Spring Security's context
 * and asks the license service whether the license has expired. An expired license sends a system
 * admin to the license page. Otherwise the authority strings go to getUrl(authorities), which
 * sends a lone system admin, or a system admin who is also a user admin, to the system-admin page
 * and leaves every other role set to the base class. redirect() fills a null target from getUrl()
 * before sending.
 */
package com.calvitra.common.service;

import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.enums.Roles;
import com.calvitra.license.service.LicenseService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Conditional;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@Conditional(OnPremiseModeCondition.class)
public class OnPremiseRedirectService extends RedirectService {

    private final UserService userService;
    private final LicenseService licenseService;

    OnPremiseRedirectService(
            @Qualifier("CommonUserService") UserService userService,
            LicenseService licenseService) {
        this.userService = userService;
        this.licenseService = licenseService;
    }

    @Override
    public String getUrl() {
        boolean expired = false;

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();

        // A LicenseException is swallowed and expired stays false, so a license that cannot be
        // read never sends anyone to the license page.
        try {
            expired = licenseService.hasLicenseExpired();
        } catch (LicenseException ignored) { }

        // Authorities are turned into their toString() values so they can be compared against the
        // plain authority strings of the role enums.
        Collection<String> authorities = authentication.getAuthorities().stream()
                .map(Object::toString)
                .toList();

        // system admins are sent to the license page when the license has expired
        if (authorities.contains(Roles.SystemRoles.SYSTEM_ADMIN.getAuthority()) && expired) {
            return "/#/system-admin/license";
        }

        return getUrl(authorities);
    }

    @Override
    public String getUrl(Collection<String> authorities) {
        // Exact role sets are matched: {SYSTEM_ADMIN} gives the system-admin page, and so does
        // {SYSTEM_ADMIN, USER_ADMIN}; {SYSTEM_ADMIN, X} with any other role falls to the base
        // rules, which return "/" because the set is not a lone USER_ADMIN.
        if (authorities.size() == 1 && authorities.contains(Roles.SystemRoles.SYSTEM_ADMIN.getAuthority()) ||
                authorities.size() == 2 && authorities.containsAll(Arrays.asList(Roles.SystemRoles.SYSTEM_ADMIN.getAuthority(), Roles.UserRoles.USER_ADMIN.getAuthority()))) {
            return "/#/system-admin";
        }
        return super.getUrl(authorities);
    }

    @Override
    public void redirect(HttpServletRequest request, HttpServletResponse response, String url) throws IOException {
        // The base two-argument redirect passes null, so this override resolves that null to the
        // computed landing page; an explicit url is used unchanged.
        super.redirect(request, response, url == null? getUrl() : url);
    }
}
