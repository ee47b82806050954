/*
 * Builds the Spring Security SAML relying party registrations used by the registration repository.
 * One comes from stored identity-provider metadata, one from caller-supplied test values, and one
 * has real local endpoints and keystore credentials under the ID download. populateFromXml copies
 * the provider's entity ID, sign-on URL and first certificate from the metadata XML into the
 * AuthenticationType, and createRelyingPartyRegistration then reads them back, so the two must run
 * in that order. Only the download registration carries signing and decryption keys; the other two
 * hold just the provider's verification certificate.
 */
package com.calvitra.security.saml;

import com.calvitra.service.BaseUrlService;
import com.calvitra.spring.VTKeyStore;
import com.calvitra.utils.FileUtils;
import com.calvitra.utils.XMLUtils;
import com.calvitra.workspace.AuthenticationType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.security.saml2.core.Saml2X509Credential;
import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistration;
import org.springframework.stereotype.Component;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Component
@Slf4j
@RequiredArgsConstructor
public class ModernSAMLUtils {

    /**
     * Used as both the relying party entity ID and the ACS location of the default and test
     * registrations, unlike the download registration, which derives both from the base URL.
     */
    public static final String PLACEHOLDER_CUSTOM_RESOLVER = "placeholder-will-be-resolved-by-custom-resolver";

    private final BaseUrlService baseUrlService;

    /**
     * Create RelyingPartyRegistration from AuthenticationSetting
     * This creates a basic registration with minimal config - the relying party
     * entity ID and ACS location are placeholders for a custom resolver
     */
    public RelyingPartyRegistration createRelyingPartyRegistration(AuthenticationType authType) throws Exception {
        log.info("Creating RelyingPartyRegistration from AuthenticationSetting");
        // Runs first because it fills the identity-provider ID, URL and certificate on authType
        // from the stored metadata bytes, and the three getters below return those values. A parse
        // failure propagates, so the repository's initialize stores no default registration.
        populateFromXml(authType);
        // Extract parameters populated from the metadata
        String entityId = authType.getIdentityProviderId();
        String certificateData = authType.getSsoCert();
        String ssoUrl = authType.getIdentityProviderURL();

        // Generate X509Certificate
        X509Certificate certificate = parseCertificate(certificateData);
        // A verification credential holds only the asserting party's certificate and is used to
        // check signatures on its responses; no private key is involved.
        Saml2X509Credential credential = Saml2X509Credential.verification(certificate);

        // Create a temp file holding the SAML config
        Path tmpDir = Files.createTempDirectory("saml-config-");
        File tempFile = tmpDir.resolve("tempData.xml").toFile();
        if (!tempFile.createNewFile())
            throw new IOException("Failed to create temp file: " + tempFile.getName());

        // Permissions are narrowed before the config bytes are written, so the content lands only
        // in an owner-restricted file.
        FileUtils.setFilePermissionsToOwnerOnly(tempFile);

        // Write content to the temp file, then remove the file and its directory
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            fos.write(authType.getSamlConfig());
        } finally {
            Files.deleteIfExists(tempFile.toPath());
            Files.deleteIfExists(tmpDir);
        }

        // Build RelyingPartyRegistration with existing template registration ID "default"
        return RelyingPartyRegistration.withRegistrationId(ModernSAMLRegistrationRepository.DEFAULT)
                .entityId(PLACEHOLDER_CUSTOM_RESOLVER)
                .assertionConsumerServiceLocation(PLACEHOLDER_CUSTOM_RESOLVER)
                .assertingPartyMetadata(party -> party
                        .entityId(entityId)
                        .verificationX509Credentials(c -> c.add(credential))
                        .singleSignOnServiceLocation(ssoUrl)
                        .wantAuthnRequestsSigned(false)
                )
                .build();
    }

    /**
     * Create test RelyingPartyRegistration from provided parameters
     */
    public RelyingPartyRegistration createTestRelyingPartyRegistration(String entityId, String ssoUrl,
            String certificateData) throws Exception {
        // Takes the caller's values directly instead of parsing metadata, sharing the certificate
        // handling and fixed relying-party values with the default registration but under the TEST
        // ID; bad certificate data throws from parseCertificate.
        log.info("Creating test RelyingPartyRegistration with entityId: {}", entityId);
        // Generate X509Certificate
        X509Certificate certificate = parseCertificate(certificateData);
        Saml2X509Credential credential = Saml2X509Credential.verification(certificate);
        // Build RelyingPartyRegistration with test ID
        return RelyingPartyRegistration.withRegistrationId(ModernSAMLRegistrationRepository.TEST)
                .entityId(PLACEHOLDER_CUSTOM_RESOLVER)
                .assertionConsumerServiceLocation(PLACEHOLDER_CUSTOM_RESOLVER)
                .assertingPartyMetadata(party -> party
                        .entityId(entityId)
                        .verificationX509Credentials(c -> c.add(credential))
                        .singleSignOnServiceLocation(ssoUrl)
                        .wantAuthnRequestsSigned(false)
                )
                .build();
    }

    /**
     * Create RelyingPartyRegistration for metadata download only
     */
    public RelyingPartyRegistration createRelyingPartyRegistrationForMetadata() {
        log.info("Creating Metadata only RelyingPartyRegistration");
        // Example: with base URL B the entity ID becomes B/saml/metadata and the ACS location
        // B/saml/SSO; the base URL is fetched from the service on each call.
        final String baseUrl = baseUrlService.getBaseUrl();
        // The asserting-party values are the literal TEST, and no verification certificate is
        // added. The signing and decryption lists are empty whenever keystore loading fails,
        // because those helpers log errors instead of throwing.
        return RelyingPartyRegistration.withRegistrationId("download")
                .entityId(baseUrl + "/saml/metadata")
                .assertionConsumerServiceLocation(baseUrl + "/saml/SSO")
                .assertingPartyMetadata(party -> party
                        .entityId("TEST")
                        .singleSignOnServiceLocation("TEST")
                        .wantAuthnRequestsSigned(false)
                )
                .signingX509Credentials(c -> c.addAll(getSigningCredentials()))
                .decryptionX509Credentials(c -> c.addAll(getDecryptionCredentials()))
                .build();
    }

    public AuthenticationType populateFromXml(AuthenticationType authType) throws Exception {
        XPath xpath = XPathFactory.newInstance().newXPath();

        // Create temporary file to pass to XMLUtils
        Path tmpDir = Files.createTempDirectory("saml-metadata-");
        File metadataFile = tmpDir.resolve("metadata.xml").toFile();
        if (!metadataFile.createNewFile()) {
            throw new IOException("Failed to create temp file: " + metadataFile.getName());
        }
        FileUtils.setFilePermissionsToOwnerOnly(metadataFile);

        try {
            // Write the SAML config to the temporary file
            org.apache.commons.io.FileUtils.writeByteArrayToFile(metadataFile, authType.getSamlConfig());

            // Use XMLUtils to convert file to Document
            Document xmlMetadata = XMLUtils.convertStringToDoc(XMLUtils.extractXmlStringFromFile(metadataFile));

            // Extract IdentityProviderId
            NodeList entityNodes = (NodeList) xpath.evaluate("EntityDescriptor", xmlMetadata, XPathConstants.NODESET);

            // Matches SingleSignOnService elements anywhere in the document; when several bindings
            // are listed, only the first in document order is kept below.
            NodeList signOnNodes = (NodeList) xpath.evaluate(
                    "//SingleSignOnService",
                    xmlMetadata,
                    XPathConstants.NODESET);

            // Likewise only the first X509Certificate found is used, even when the metadata lists
            // more than one.
            NodeList certNodes = (NodeList) xpath.evaluate(
                    "//X509Certificate",
                    xmlMetadata,
                    XPathConstants.NODESET);

            // Populate the authType object
            authType.setIdentityProviderId(((Element) entityNodes.item(0)).getAttribute("entityID"));
            // NodeList.item(0) returns null when nothing matched, so metadata lacking any of these
            // three elements ends in a NullPointerException. The finally block still removes the
            // temporary file, but the exception propagates.
            authType.setIdentityProviderURL(((Element) signOnNodes.item(0)).getAttribute("Location"));
            // Whitespace and line breaks inside or around the text are removed before storing.
            authType.setSsoCert(certNodes.item(0).getTextContent().replaceAll("\\s", ""));

            // authType is changed in place as well as returned, so callers may use either
            // reference.
            return authType;
        } finally {
            // Clean up the temporary file
            Files.deleteIfExists(metadataFile.toPath());
            // Clean up the temporary directory
            Files.deleteIfExists(tmpDir);
        }
    }

    /**
     * Parse certificate from string (base64 encoded)
     */
    public X509Certificate parseCertificate(String certificateString) throws CertificateException {
        // Example: a certificate string still containing a newline makes the decoder throw
        // IllegalArgumentException rather than CertificateException; bytes that decode but are not
        // a certificate raise CertificateException from generateCertificate.
        byte[] certificateBytes = Base64.getDecoder().decode(certificateString);
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(certificateBytes));
    }

    /**
     * Validate SAML parameters
     */
    public boolean validateSamlParameters(String entityId, String ssoUrl, String certificateData) {
        // Checks stop at the first failure and each logs its reason; any exception, including an
        // IllegalArgumentException from malformed Base64, becomes false instead of propagating.
        try {
            // Validate entity ID
            if (entityId == null || entityId.trim().isEmpty()) {
                log.error("Entity ID is empty or null");
                return false;
            }

            // Validate SSO URL
            if (ssoUrl == null || ssoUrl.trim().isEmpty() || !ssoUrl.startsWith("http")) {
                log.error("Invalid SSO URL: {}", ssoUrl);
                return false;
            }

            // Validate certificate
            parseCertificate(certificateData);

            return true;
        } catch (CertificateException e) {
            log.error("Invalid certificate data", e);
            return false;
        } catch (Exception e) {
            log.error("Error validating SAML parameters", e);
            return false;
        }
    }

    private List<Saml2X509Credential> getSigningCredentials() {
        List<Saml2X509Credential> signingCredentials = new ArrayList<>();

        // Every failure path logs and returns the list empty instead of throwing, so the download
        // registration is still built, only without a signing key.
        try {
            VTKeyStore vtKeyStore = new VTKeyStore();
            KeyStore keyStore = vtKeyStore.getKeyStore();

            if (keyStore != null) {
                // Alias and password of the key entry
                String alias = "calvitra";
                char[] password = vtKeyStore.getKeyStorePassword();
                if (keyStore.containsAlias(alias)) {
                    // Get private key directly from keystore
                    PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, password);
                    X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);
                    if (privateKey != null && certificate != null) {
                        Saml2X509Credential signingCredential = Saml2X509Credential.signing(privateKey, certificate);
                        signingCredentials.add(signingCredential);
                        log.info("Successfully loaded signing credentials from VTKeyStore for alias: {}", alias);
                        log.debug("Certificate Subject: {}", certificate.getSubjectX500Principal());
                        log.debug("Certificate Serial: {}", certificate.getSerialNumber());
                    } else {
                        log.error("Private key or certificate is null for alias: {}", alias);
                    }
                } else {
                    log.error("Alias '{}' not found in keystore", alias);
                }
            } else {
                log.error("KeyStore is null");
            }
        } catch (Exception e) {
            log.error("Error loading signing credentials from VTKeyStore", e);
        }

        log.info("Returning {} signing credentials", signingCredentials.size());
        return signingCredentials;
    }

    private List<Saml2X509Credential> getDecryptionCredentials() {
        List<Saml2X509Credential> decryptionCredentials = new ArrayList<>();

        try {
            VTKeyStore vtKeyStore = new VTKeyStore();
            KeyStore keyStore = vtKeyStore.getKeyStore();

            if (keyStore != null) {
                // Alias and password of the key entry
                String alias = "calvitra";
                char[] password = vtKeyStore.getKeyStorePassword();

                if (keyStore.containsAlias(alias)) {
                    // Get private key directly from keystore
                    PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, password);
                    X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);

                    if (privateKey != null && certificate != null) {
                        // Wraps the same alias's key pair used for signing, this time as a
                        // decryption credential, so assertions encrypted for this registration are
                        // opened with that private key.
                        Saml2X509Credential decryptionCredential = Saml2X509Credential.decryption(privateKey,
                                certificate);
                        decryptionCredentials.add(decryptionCredential);
                        log.info("Successfully loaded decryption credentials from VTKeyStore for alias: {}", alias);
                    } else {
                        log.error("Private key or certificate is null for decryption alias: {}", alias);
                    }
                } else {
                    log.error("Alias '{}' not found in keystore for decryption", alias);
                }
            } else {
                log.error("KeyStore is null for decryption credentials");
            }
        } catch (Exception e) {
            log.error("Error loading decryption credentials from VTKeyStore", e);
        }

        log.info("Returning {} decryption credentials", decryptionCredentials.size());
        return decryptionCredentials;
    }
}
