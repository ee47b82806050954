/*
 * Holds SAML relying party registrations in memory, keyed by registration ID, and serves them to
 * Spring Security through findByRegistrationId. At startup the stored authentication settings are
 * read and, when SSO is enabled, one registration built by ModernSAMLUtils is stored under the
 * default key. Other code can add, replace, remove or clear entries at runtime; the map is
 * concurrent, so those calls may run alongside lookups.
 */
package com.calvitra.security.saml;

import com.calvitra.systemadmin.repository.AuthenticationRepository;
import com.calvitra.workspace.AuthenticationType;

import jakarta.annotation.PostConstruct;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistration;
import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistrationRepository;
import org.springframework.stereotype.Component;

/**
 * Manages SAML relying party registrations, loaded from the stored
 * authentication settings.
 */

@Component
@Slf4j
public class ModernSAMLRegistrationRepository implements RelyingPartyRegistrationRepository {

    /**
     * Key for the registration built from stored settings; ModernSAMLUtils also gives that
     * registration this ID.
     */
    public static final String DEFAULT = "default";
    public static final String TEST = "test";

    private final Map<String, RelyingPartyRegistration> registrations = new ConcurrentHashMap<>();
    private final ModernSAMLUtils samlUtils;
    private final AuthenticationRepository authenticationRepository;

    public ModernSAMLRegistrationRepository(ModernSAMLUtils samlUtils,
            AuthenticationRepository authenticationRepository) {
        this.samlUtils = samlUtils;
        this.authenticationRepository = authenticationRepository;
    }

    @PostConstruct
    public void initialize() {
        log.info("Initializing SAML registration repository");

        try {
            // Load SAML settings from database
            AuthenticationType authType = authenticationRepository.getAuthType();

            // With SSO off the map stays empty, which makes every later findByRegistrationId call
            // run this method again.
            if (authType.getIsSso()) {
                // Create registration using utility service
                RelyingPartyRegistration registration = samlUtils.createRelyingPartyRegistration(authType);

                // register with default ID
                registrations.put(DEFAULT, registration);
                log.info("SAML registration created for entity ID: {}", authType.getIdentityProviderId());
            } else {
                log.info("No SAML authentication setting found");
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed so bean creation still succeeds, leaving no new
            // default entry.
            log.error("Error initializing SAML registration repository", e);
        }
    }

    /**
     * Parse certificate from string (base64 encoded)
     */
    public X509Certificate parseCertificate(String certificateString) throws CertificateException {
        // The basic Base64 decoder throws IllegalArgumentException on spaces or line breaks, so
        // the input must already be stripped of them.
        byte[] certificateBytes = Base64.getDecoder().decode(certificateString);
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(certificateBytes));
    }

    @Override
    public RelyingPartyRegistration findByRegistrationId(String registrationId) {
        // While the map is empty, each lookup re-reads the settings, so enabling SSO or calling
        // clearRegistrations takes effect on the next request. A non-empty map is never reloaded
        // here, and an unknown ID returns null.
        if (registrations.isEmpty()) {
            initialize();
        }
        return registrations.get(registrationId);
    }

    /**
     * Add or update a relying party registration
     */
    public void registerRelyingParty(RelyingPartyRegistration registration) {
        // Always stores under the default key, whatever ID the registration itself carries,
        // replacing any existing default.
        registrations.put(DEFAULT, registration);
    }

    /**
     * Add or update a relying party registration with specific ID
     */
    public void registerRelyingParty(String relyingPartyId, RelyingPartyRegistration registration) {
        registrations.put(relyingPartyId, registration);
    }

    /**
     * Remove a relying party registration
     */
    public void removeRelyingParty(String relyingPartyId) {
        registrations.remove(relyingPartyId);
    }

    /**
     * Clear all registrations
     */
    public void clearRegistrations() {
        registrations.clear();
    }

    /**
     * Get the default relying party registration
     */
    public RelyingPartyRegistration getDefaultRelyingParty() {
        // get default registration
        return registrations.get(DEFAULT);
    }
}
