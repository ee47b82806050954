/*
 * Base for post-login redirects. Subclasses supply getUrl() for the current user, and redirect()
 * sends the browser there through Spring Security's DefaultRedirectStrategy. The two-argument
 * redirect passes a null target, which leaves the choice to overrides.
 */
package com.calvitra.common.service;

import com.calvitra.enums.Roles;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Collection;

import org.springframework.security.web.DefaultRedirectStrategy;
import org.springframework.security.web.RedirectStrategy;
import org.springframework.stereotype.Component;

/*
 * Service for getting the proper target page after login.
 */
@Component
public abstract class RedirectService {

    protected final RedirectStrategy redirectStrategy = new DefaultRedirectStrategy();

    public void redirect(HttpServletRequest request, HttpServletResponse response) throws IOException {
        this.redirect(request, response, null);
    }

    public void redirect(HttpServletRequest request, HttpServletResponse response, String url) throws IOException {
        redirectStrategy.sendRedirect(request, response, url);
    }

    /**
     * Example: {USER_ADMIN} alone gives "/#/user-admin"; USER_ADMIN together with any other role,
     * or an empty set, gives the root "/".
     */
    public String getUrl(Collection<String> authorities) {
        if(authorities.contains(Roles.UserRoles.USER_ADMIN.getAuthority()) && authorities.size() == 1 ){
            return "/#/user-admin";
        }

        return "/";
    }

    /**
     * Subclasses compute the landing page for the currently authenticated user without taking
     * parameters.
     */
    public abstract String getUrl();
}
