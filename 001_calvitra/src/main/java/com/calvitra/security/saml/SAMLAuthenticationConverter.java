package com.calvitra.security.saml;

import org.springframework.security.core.Authentication;
import org.springframework.security.saml2.provider.service.authentication.Saml2Authentication;
import org.springframework.stereotype.Component;

/**
 * Single-method contract that turns a SAML authentication into the Authentication used by the rest
 * of the application.
 */
@Component
public interface SAMLAuthenticationConverter {
    /**
     * Converts an authenticated SAML response to a Spring Security Authentication
     * object
     * 
     * @param authentication the SAML authentication
     * @return the converted authentication
     */
    Authentication convert(Saml2Authentication authentication);
}
