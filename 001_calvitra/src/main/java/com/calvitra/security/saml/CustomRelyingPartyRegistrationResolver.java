package com.calvitra.security.saml;

import com.calvitra.service.BaseUrlService;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistration;
import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistrationRepository;
import org.springframework.security.saml2.provider.service.web.RelyingPartyRegistrationResolver;

/**
 * Rebuilds the stored registration on every request so the service provider entity ID and ACS
 * location follow the base URL of the incoming request.
 */
public class CustomRelyingPartyRegistrationResolver implements RelyingPartyRegistrationResolver {

    private final RelyingPartyRegistrationRepository registrationRepository;
    private final BaseUrlService baseUrlService;


    public CustomRelyingPartyRegistrationResolver(RelyingPartyRegistrationRepository registrationRepository, BaseUrlService baseUrlService) {
        this.registrationRepository = registrationRepository;
        this.baseUrlService = baseUrlService;
    }

    @Override
    public RelyingPartyRegistration resolve(HttpServletRequest request, String registrationId) {
        RelyingPartyRegistration registration = registrationRepository.findByRegistrationId(registrationId);
        // An unknown registration ID resolves to null rather than throwing.
        if (registration == null) {
            return null;
        }
        // Extract the base URL from the current request
        baseUrlService.setBaseUrl(request);
        // setBaseUrl must run before getBaseUrl, which reads what it stored. Only the asserting
        // party's entity ID, credentials, SSO location and signing flag, plus the service provider's
        // signing credentials, are copied; other settings of the stored registration are not carried over.
        String baseUrl = baseUrlService.getBaseUrl();
        // Build a new registration with the current base URL
        return RelyingPartyRegistration.withRegistrationId(registration.getRegistrationId())
                .entityId(baseUrl + "/saml/metadata")
                .assertionConsumerServiceLocation(baseUrl + "/saml/SSO")
                .signingX509Credentials(c -> c.addAll(registration.getSigningX509Credentials()))
                .assertingPartyMetadata(party -> party
                        .entityId(registration.getAssertingPartyMetadata().getEntityId())
                        .verificationX509Credentials(c -> c.addAll(registration.getAssertingPartyMetadata().getVerificationX509Credentials()))
                        .singleSignOnServiceLocation(registration.getAssertingPartyMetadata().getSingleSignOnServiceLocation())
                        .wantAuthnRequestsSigned(registration.getAssertingPartyMetadata().getWantAuthnRequestsSigned()))
                .build();
    }
}
