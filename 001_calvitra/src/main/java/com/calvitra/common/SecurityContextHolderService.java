package com.calvitra.common;

import com.calvitra.addinauth.enums.ClientOrigin;
import com.calvitra.addinauth.security.AddinTokenAuthentication;
import com.calvitra.enums.Roles;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * Answers questions about the signed-in user of the current request from Spring Security's context.
 */
@Service
public class SecurityContextHolderService {

    public boolean hasSystemRole(Roles.SystemRoles role) {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        return authentication != null && authentication.getAuthorities().stream()
                .map(GrantedAuthority::getAuthority)
                .anyMatch(role.getAuthority()::equals);
    }

    /**
     * WORD_ADDIN for requests signed in with an add-in access token, WEB for all others.
     */
    public ClientOrigin getCurrentClientOrigin() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        return authentication instanceof AddinTokenAuthentication addinAuthentication
                ? addinAuthentication.getClientOrigin()
                : ClientOrigin.WEB;
    }
}
