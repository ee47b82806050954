/*
 * Rebuilds a stored SAML relying-party registration for each request. The stored registration is
 * looked up by id, and a new one is built whose local entity id and assertion consumer URL come
 * from the base URL of the current request. The asserting-party metadata and the signing and
 * decryption credentials are copied over unchanged.
 */
package com.calvitra.security.saml;

import com.calvitra.service.BaseUrlService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistration;
import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistrationRepository;
import org.springframework.security.saml2.provider.service.web.RelyingPartyRegistrationResolver;

public class CustomRelyingPartyRegistrationResolver implements RelyingPartyRegistrationResolver {

    private final RelyingPartyRegistrationRepository registrationRepository;
    private final BaseUrlService baseUrlService;

    public CustomRelyingPartyRegistrationResolver(RelyingPartyRegistrationRepository registrationRepository, 
                                               BaseUrlService baseUrlService) {
        this.registrationRepository = registrationRepository;
        this.baseUrlService = baseUrlService;
    }
    
    @Override
    public RelyingPartyRegistration resolve(HttpServletRequest request, String registrationId) {
        // An unknown registration id returns null before the base URL service is touched.
        RelyingPartyRegistration registration = registrationRepository.findByRegistrationId(registrationId);
        if (registration == null) {
            return null;
        }
        
        // The base URL is first recorded from this request and then read back, so these two calls
        // must stay in this order.
        baseUrlService.setBaseUrl(request);
        String baseUrl = baseUrlService.getBaseUrl();
        
        return RelyingPartyRegistration.withRegistrationId(registration.getRegistrationId())
                .entityId(baseUrl + "/saml/metadata")
                .assertionConsumerServiceLocation(baseUrl + "/saml/SSO")
                .assertingPartyMetadata(party -> party
                        .entityId(registration.getAssertingPartyMetadata().getEntityId())
                        .verificationX509Credentials(c -> c.addAll(
                                registration.getAssertingPartyMetadata().getVerificationX509Credentials()))
                        .singleSignOnServiceLocation(registration.getAssertingPartyMetadata()
                                .getSingleSignOnServiceLocation())
                        .singleSignOnServiceBinding(registration.getAssertingPartyMetadata()
                                .getSingleSignOnServiceBinding())
                        .wantAuthnRequestsSigned(registration.getAssertingPartyMetadata()
                                .getWantAuthnRequestsSigned()))
                .signingX509Credentials(c -> c.addAll(registration.getSigningX509Credentials()))
                .decryptionX509Credentials(c -> c.addAll(registration.getDecryptionX509Credentials()))
                .build();
    }
}
