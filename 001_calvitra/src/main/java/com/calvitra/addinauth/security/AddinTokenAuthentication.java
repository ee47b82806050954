package com.calvitra.addinauth.security;

import com.calvitra.addinauth.enums.ClientOrigin;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * Authentication used for requests authenticated with a Bearer access token.
 *
 * <p>Carries the username and the client origin.
 */
public class AddinTokenAuthentication extends AbstractAuthenticationToken {

    private final String userName;
    private final ClientOrigin clientOrigin;

    /**
     * Marks itself authenticated on construction, so build it only after the access token has been
     * verified.
     */
    public AddinTokenAuthentication(String userName,
                                    ClientOrigin clientOrigin,
                                    Collection<? extends GrantedAuthority> authorities) {
        super(authorities);
        this.userName = userName;
        this.clientOrigin = clientOrigin;
        setAuthenticated(true);
    }

    /** Credentials are not retained; always returns an empty string. */
    @Override
    public Object getCredentials() {
        return "";
    }

    @Override
    public Object getPrincipal() {
        // The principal is the bare username string, not a UserDetails.
        return userName;
    }

    public ClientOrigin getClientOrigin() {
        return clientOrigin;
    }
}
