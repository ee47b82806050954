/*
 * Authenticates SAML2 login tokens in two stages. An OpenSaml5AuthenticationProvider with default
 * settings validates the SAML response, and the SAMLAuthenticationConverter then turns the
 * resulting Saml2Authentication into the application's authentication. Any other token type is
 * rejected with a ProviderNotFoundException, and a provider result that is not a
 * Saml2Authentication is rejected with an AuthenticationServiceException. Because it is marked
 * @Primary, Spring injects this AuthenticationManager when several candidates exist.
 */
package com.calvitra.security.saml;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Primary;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.ProviderNotFoundException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.saml2.provider.service.authentication.OpenSaml5AuthenticationProvider;
import org.springframework.security.saml2.provider.service.authentication.Saml2AuthenticatedPrincipal;
import org.springframework.security.saml2.provider.service.authentication.Saml2Authentication;
import org.springframework.security.saml2.provider.service.authentication.Saml2AuthenticationToken;
import org.springframework.stereotype.Component;

/**
 * Custom AuthenticationManager for SAML2 authentication.
 *
 * This manager delegates to the OpenSaml5AuthenticationProvider for SAML2-specific authentication
 * and then converts the resulting authentication object through a SAMLAuthenticationConverter.
 *
 */
@Slf4j
@Component
@Primary
public class ModernSAMLAuthenticationManager implements AuthenticationManager {

    /**
     * The provider is built here with its default settings rather than injected, so no custom
     * validators are applied.
     */
    private final OpenSaml5AuthenticationProvider samlAuthenticationProvider = new OpenSaml5AuthenticationProvider();
    private final SAMLAuthenticationConverter authenticationConverter;

    /**
     * The qualifier matches the default bean name Spring gives the
     * DefaultSAMLAuthenticationConverter component.
     */
    public ModernSAMLAuthenticationManager(@Qualifier("defaultSAMLAuthenticationConverter")
                                           SAMLAuthenticationConverter authenticationConverter) {
        this.authenticationConverter = authenticationConverter;

    }

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        // Only a Saml2AuthenticationToken is processed, and validation errors thrown by the
        // provider propagate unchanged.
        if (authentication instanceof Saml2AuthenticationToken saml2Auth) {
            // Let the OpenSaml5AuthenticationProvider handle the SAML validation
            Authentication authenticated = samlAuthenticationProvider.authenticate(saml2Auth);

            if (authenticated instanceof Saml2Authentication saml2Authentication) {
                // The cast assumes the provider's principal is a Saml2AuthenticatedPrincipal.
                Saml2AuthenticatedPrincipal principal = (Saml2AuthenticatedPrincipal) saml2Authentication.getPrincipal();
                // Log and continue with the normal authentication flow
                String username = principal.getName();
                log.info("SAML2 authentication for user: {}", username);

                try {
                    return authenticationConverter.convert(saml2Authentication);
                } catch (Exception e) {
                    // The log records the incoming token's class, not the cause, and the exception
                    // is then rethrown; convert declares no checked exceptions, so only unchecked
                    // ones reach here.
                    log.error("Error when trying to convert the SAML authentication: {}", authentication.getClass().getName());
                    throw e;
                }
            }
            log.info("Error on trying to authenticate: {}", authentication.getClass().getName());
            // ModernSAMLAuthenticationFailureHandler maps this exception type to its "SAML Details
            // Error" page, and since no cause is set, this message is what that page shows.
            throw new AuthenticationServiceException("SAML authentication did not produce a SAML2 authentication result");
        }
        log.info("Non-SAML authentication: {}", authentication.getClass().getName());
        throw new ProviderNotFoundException("No SAML authentication provider for " + authentication.getClass().getName());
    }
}
