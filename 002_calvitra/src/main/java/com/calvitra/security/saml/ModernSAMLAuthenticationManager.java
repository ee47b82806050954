/*
 * Primary AuthenticationManager that passes SAML 2 tokens to an OpenSAML 4 authentication
 * provider. It hands the resulting Saml2Authentication to the qualified
 * SAMLAuthenticationConverter, whose result is what callers receive. The provider is built once in
 * the constructor with a custom assertion validator. When a JCA provider name is configured, the
 * FIPS-aware decrypter replaces the default response decrypter. Tokens of any other type are
 * returned as given.
 */
package com.calvitra.security.saml;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.saml2.provider.service.authentication.OpenSaml4AuthenticationProvider;
import org.springframework.security.saml2.provider.service.authentication.Saml2AuthenticatedPrincipal;
import org.springframework.security.saml2.provider.service.authentication.Saml2Authentication;
import org.springframework.security.saml2.provider.service.authentication.Saml2AuthenticationToken;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Slf4j
@Component
@Primary
public class ModernSAMLAuthenticationManager implements AuthenticationManager {

    private final OpenSaml4AuthenticationProvider samlAuthenticationProvider;
    private final SAMLAuthenticationConverter authenticationConverter;
    
    public ModernSAMLAuthenticationManager(@Qualifier("defaultSAMLAuthenticationConverter")
                                               SAMLAuthenticationConverter authenticationConverter,
                                           @Value("${calvitra.saml.decryption.jca-provider-name:}")
                                               String jcaProviderName) {
        // The provider is created here rather than injected, so its validator and decrypter
        // settings are fixed for the life of this bean.
        this.samlAuthenticationProvider = new OpenSaml4AuthenticationProvider();
        samlAuthenticationProvider.setAssertionValidator(new ModernSAMLAssertionValidator());
        this.authenticationConverter = authenticationConverter;
        // A blank or absent provider name leaves OpenSAML's default response decrypter in place.
        if (StringUtils.hasText(jcaProviderName)) {
            samlAuthenticationProvider.setResponseElementsDecrypter(new FipsAwareResponseDecrypter(jcaProviderName));
        }
    }
    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        if (authentication instanceof Saml2AuthenticationToken saml2Auth) {
            // Failures inside the provider, such as signature or decryption errors, propagate to
            // the caller as AuthenticationException.
            Authentication authenticated = samlAuthenticationProvider.authenticate(saml2Auth);
            if (authenticated instanceof Saml2Authentication saml2Authentication) {
                // The cast relies on the provider's principal being a Saml2AuthenticatedPrincipal.
                // Only its name is used, for logging.
                Saml2AuthenticatedPrincipal principal = (Saml2AuthenticatedPrincipal) saml2Authentication.getPrincipal();
                String username = principal.getName();
                log.info("SAML2 authentication for user: {}", username);
                try {
                    return authenticationConverter.convert(saml2Authentication);
                } catch (Exception e) {
                    log.error("Error when trying to convert the SAML authentication: {}", authentication.getClass().getName());
                    // After the token class is logged, the converter's exception is rethrown
                    // unchanged.
                    throw e;
                }
            } else {
                log.info("Error on trying to authenticate: {}", authentication.getClass().getName());
                // When the provider returns something other than a Saml2Authentication, the
                // original token is handed back.
                return authentication;
            }
        } else {
            log.info("Non-SAML authentication: {}", authentication.getClass().getName());
            return authentication;
        }
    }
}
