/*
 * Turns a validated SAML authentication into an application authentication. It loads an
 * application user using the SAML principal's name. It then wraps that user in a token that
 * exposes the user as principal along with the user's authorities, while keeping the SAML
 * credentials. The authenticated flag is taken from the SAML authentication when the token is
 * built.
 */
package com.calvitra.security.saml;

import com.calvitra.spring.VTUserDetailsServiceImpl;

import java.util.Collection;
import java.util.HashMap;

import lombok.AllArgsConstructor;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.saml2.provider.service.authentication.Saml2AuthenticatedPrincipal;
import org.springframework.security.saml2.provider.service.authentication.Saml2Authentication;
import org.springframework.stereotype.Component;

@AllArgsConstructor
@Component
public class DefaultSAMLAuthenticationConverter implements SAMLAuthenticationConverter {

    private final VTUserDetailsServiceImpl vtUserDetailsService;

    @Override
    public Authentication convert(Saml2Authentication saml2Authentication) {
        // The cast assumes the SAML authentication's principal is a Saml2AuthenticatedPrincipal;
        // any other type fails with a ClassCastException.
        Saml2AuthenticatedPrincipal principal = (Saml2AuthenticatedPrincipal) saml2Authentication.getPrincipal();
        // Load the application user matching the SAML principal name
        User vtUserPrincipal = (User)vtUserDetailsService.loadUserByNameAndWorkspace(principal.getName());
        return new SAMLAuthenticationToken(vtUserPrincipal, saml2Authentication);
    }

    private static class SAMLAuthenticationToken implements Authentication {

        private final User principal;
        private final Saml2Authentication saml2Authentication;
        private final HashMap<String, Object> details;
        private boolean authenticated;

        public SAMLAuthenticationToken(User principal, Saml2Authentication saml2Authentication) {
            this.principal = principal;
            this.saml2Authentication = saml2Authentication;
            // The flag is a snapshot taken at construction, so later changes to the SAML
            // authentication's flag are not reflected; only setAuthenticated changes it.
            this.authenticated = saml2Authentication.isAuthenticated();
            this.details = new HashMap<>();
            // The single details entry, keyed "email", holds the loaded user's username, which is
            // the same value getName returns.
            this.details.put("email", principal.getUsername());
        }

        @Override
        public Collection<? extends GrantedAuthority> getAuthorities() {
            return principal.getAuthorities();
        }

        @Override
        public Object getCredentials() {
            // Credentials come from the SAML authentication, not from the loaded user.
            return saml2Authentication.getCredentials();
        }

        @Override
        public Object getDetails() {
            return details;
        }

        @Override
        public Object getPrincipal() {
            return principal;
        }

        @Override
        public boolean isAuthenticated() {
            return authenticated;
        }

        @Override
        public void setAuthenticated(boolean isAuthenticated) throws IllegalArgumentException {
            this.authenticated = isAuthenticated;
        }

        @Override
        public String getName() {
            return principal.getUsername();
        }
    }

}
