/*
 * Builds Spring Security RelyingPartyRegistration objects for SAML login, either from stored
 * identity-provider metadata or from values passed in. createRelyingPartyRegistration first calls
 * populateFromXml, which reads the entity id, single sign-on URL and certificate from the metadata
 * into the AuthenticationType. It then parses the Base64 certificate and builds a registration
 * with id default. The login and test registrations carry a placeholder as their local entity id
 * and consumer URL, while the metadata-only registration takes these from BaseUrlService. Every
 * build reads signing and decryption credentials from a new VTKeyStore; a load failure is only
 * logged, leaving those lists empty.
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

/**
 * Builds RelyingPartyRegistration objects. Signing and decryption credentials come from the
 * VTKeyStore alias "calvitra".
 */
@Slf4j
@RequiredArgsConstructor
@Component
public class ModernSAMLUtils {

    /**
     * Stored as the local entity id and consumer URL in the login and test registrations. A
     * resolver that rebuilds these values per request, such as
     * CustomRelyingPartyRegistrationResolver, replaces it.
     */
    public static final String PLACEHOLDER_CUSTOM_RESOLVER = "placeholder-will-be-resolved-by-custom-resolver";

    private final BaseUrlService baseUrlService;
    
    public RelyingPartyRegistration createRelyingPartyRegistration(AuthenticationType authType) 
            throws Exception {
        log.info("Creating RelyingPartyRegistration from AuthenticationSetting");
        // populateFromXml overwrites fields of authType, so the getters below return the values
        // just read from the metadata.
        populateFromXml(authType);
        String entityId = authType.getIdentityProviderId();
        String certificateData = authType.getSsoCert();
        String ssoUrl = authType.getIdentityProviderURL();

        // Invalid Base64 or certificate data makes the whole call fail with an exception.
        X509Certificate certificate = parseCertificate(certificateData);
        Saml2X509Credential credential = Saml2X509Credential.verification(certificate);

        // The raw metadata is written to an owner-only temp file that is removed once written.
        // The returned registration does not refer to it.
        Path tmpDir = Files.createTempDirectory("saml-config-");
        File tempFile = tmpDir.resolve("tempData.xml").toFile();
        if (! tempFile.createNewFile()) {
            throw new IOException("Failed to create temp file: " + tempFile.getName());
        }
        FileUtils.setFilePermissionsToOwnerOnly(tempFile);
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            fos.write(authType.getSamlConfig());
        } finally {
            // The file is deleted before its directory, whether or not the write succeeded. The
            // order matters because deleteIfExists cannot remove a directory that is not empty.
            Files.deleteIfExists(tempFile.toPath());
            Files.deleteIfExists(tmpDir);
        }

        // The asserting party is built from the metadata values and is recorded as not wanting
        // signed AuthnRequests.
        return RelyingPartyRegistration.withRegistrationId("default")
                .entityId(PLACEHOLDER_CUSTOM_RESOLVER) // Will be overridden by a custom resolver
                .assertionConsumerServiceLocation(PLACEHOLDER_CUSTOM_RESOLVER) // Will be overridden by a custom resolver
                .assertingPartyMetadata(party -> party
                        .entityId(entityId)
                        .verificationX509Credentials(c -> c.add(credential))
                        .singleSignOnServiceLocation(ssoUrl)
                        .wantAuthnRequestsSigned(false))
                .signingX509Credentials(c -> c.addAll(getSigningCredentials()))
                .decryptionX509Credentials(c -> c.addAll(getDecryptionCredentials()))
                .build();
    }
    
    /**
     * Same shape as the login registration, but with id test and with values passed in directly
     * instead of read from metadata. validateSamlParameters can check those values beforehand.
     */
    public RelyingPartyRegistration createTestRelyingPartyRegistration(String entityId, String ssoUrl, 
                                                                      String certificateData) 
            throws Exception {
        log.info("Creating test RelyingPartyRegistration with entityId: {}", entityId);
        
        X509Certificate certificate = parseCertificate(certificateData);
        Saml2X509Credential credential = Saml2X509Credential.verification(certificate);

        return RelyingPartyRegistration.withRegistrationId("test")
                .entityId(PLACEHOLDER_CUSTOM_RESOLVER) // Will be overridden by a custom resolver
                .assertionConsumerServiceLocation(PLACEHOLDER_CUSTOM_RESOLVER) // Will be overridden by a custom resolver
                .assertingPartyMetadata(party -> party
                        .entityId(entityId)
                        .verificationX509Credentials(c -> c.add(credential))
                        .singleSignOnServiceLocation(ssoUrl)
                        .wantAuthnRequestsSigned(false))
                .signingX509Credentials(c -> c.addAll(getSigningCredentials()))
                .decryptionX509Credentials(c -> c.addAll(getDecryptionCredentials()))
                .build();
    }

    /**
     * Local URLs come from whatever base URL BaseUrlService currently holds, since no request is
     * passed in here. The asserting-party entity id and SSO location are both the fixed string
     * TEST.
     */
    public RelyingPartyRegistration createRelyingPartyRegistrationForMetadata() {
        log.info("Creating Metadata only RelyingPartyRegistration");
        
        String baseUrl = baseUrlService.getBaseUrl();

        return RelyingPartyRegistration.withRegistrationId("download")
                .entityId(baseUrl + "/saml/metadata")
                .assertionConsumerServiceLocation(baseUrl + "/saml/SSO")
                .assertingPartyMetadata(party -> party
                        .entityId("TEST")
                        .singleSignOnServiceLocation("TEST")
                        .wantAuthnRequestsSigned(false))
                .signingX509Credentials(c -> c.addAll(getSigningCredentials()))
                .decryptionX509Credentials(c -> c.addAll(getDecryptionCredentials()))
                .build();
    }
    
    /**
     * Writes the raw metadata bytes to an owner-only temp file and parses it back into a DOM
     * document. It then copies three values into authType and returns that same object: the
     * entityID of the EntityDescriptor, the Location of the first SingleSignOnService, and the
     * text of the first X509Certificate.
     */
    public AuthenticationType populateFromXml(AuthenticationType authType) 
            throws Exception {
        XPath xpath = XPathFactory.newInstance().newXPath();
        Path tmpDir = Files.createTempDirectory("saml-metadata-");
        File metadataFile = tmpDir.resolve("metadata.xml").toFile();
        if (! metadataFile.createNewFile()) {
            throw new IOException("Failed to create temp file: " + metadataFile.getName());
        }
        FileUtils.setFilePermissionsToOwnerOnly(metadataFile);
        try {
            org.apache.commons.io.FileUtils.writeByteArrayToFile(metadataFile, authType.getSamlConfig());
            Document xmlMetadata = XMLUtils.convertStringToDoc(XMLUtils.extractXmlStringFromFile(metadataFile));
            
            // EntityDescriptor is evaluated from the document node, so only a root element of that
            // name matches. The // expressions search at any depth, and only the first match of
            // each is used.
            NodeList entityNodes = (NodeList) xpath.evaluate("EntityDescriptor", xmlMetadata, XPathConstants.NODESET);
            NodeList signOnNodes = (NodeList) xpath.evaluate("//SingleSignOnService",  xmlMetadata, XPathConstants.NODESET);
            NodeList certNodes = (NodeList) xpath.evaluate("//X509Certificate", xmlMetadata, XPathConstants.NODESET);
            // If one of the three node lists is empty, item(0) returns null and this line throws
            // NullPointerException. The finally block still deletes the temp file.
            authType.setIdentityProviderId(((Element)entityNodes.item(0)).getAttribute("entityID"));
            authType.setIdentityProviderURL(((Element) signOnNodes.item(0)).getAttribute("Location"));
            // All whitespace is removed so that Base64 text wrapped over several lines, for
            // example 64-character lines separated by newlines, becomes one string that the strict
            // decoder in parseCertificate accepts.
            authType.setSsoCert(certNodes.item(0).getTextContent().replaceAll("\\s", ""));
            return authType;
        } finally {
            Files.deleteIfExists(metadataFile.toPath());
            Files.deleteIfExists(tmpDir);
        }
    }
    
    /**
     * Expects bare Base64 with no PEM header lines. Base64.getDecoder rejects line breaks and
     * other characters outside the alphabet with IllegalArgumentException.
     */
    public X509Certificate parseCertificate(String certificateString) throws CertificateException {
        byte[] certificateBytes = Base64.getDecoder().decode(certificateString);
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(certificateBytes));
    }
    
    /**
     * Reports problems as false instead of throwing. The entity id must not be blank, and the SSO
     * URL must not be blank and must start with http, which also admits https. The certificate
     * must parse.
     */
    public boolean validateSamlParameters(String entityId, String ssoUrl, String certificateData) {
        try {
            if (entityId == null || entityId.trim().isEmpty()) {
                log.error("Entity ID is empty or null");
                return false;
            }
            
            if (ssoUrl == null || ssoUrl.trim().isEmpty() || !ssoUrl.startsWith("http")) {
                log.error("Invalid SSO URL: {}", ssoUrl);
                return false;
            }
            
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


    /**
     * Loads the private key and certificate stored under alias calvitra from a newly created
     * VTKeyStore and wraps them as one signing credential. A null keystore, a missing alias, a
     * null key or certificate, and any exception are all logged and give an empty list, so callers
     * never see a failure.
     */
    private List<Saml2X509Credential> getSigningCredentials() {
        List<Saml2X509Credential> signingCredentials = new ArrayList<>();

        try {
            VTKeyStore vtKeyStore = new VTKeyStore();
            KeyStore keyStore = vtKeyStore.getKeyStore();
            if (keyStore != null) {
                String alias = "calvitra";
                char[] password = vtKeyStore.getKeyStorePassword();
                if (keyStore.containsAlias(alias)) {
                    // The cast assumes the alias holds a private key. A ClassCastException is
                    // caught below and leaves the list empty.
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

    /**
     * Performs the same lookup as getSigningCredentials but wraps the pair as a decryption
     * credential, so one key and certificate serve both signing and decryption.
     */
    private List<Saml2X509Credential> getDecryptionCredentials() {
        List<Saml2X509Credential> decryptionCredentials = new ArrayList<>();

        try {
            VTKeyStore vtKeyStore = new VTKeyStore();

            KeyStore keyStore = vtKeyStore.getKeyStore();
            if (keyStore != null) {
                String alias = "calvitra";
                char[] password = vtKeyStore.getKeyStorePassword();
                if (keyStore.containsAlias(alias)) {
                    PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, password);
                    X509Certificate certificate = (X509Certificate) keyStore.getCertificate(alias);
                    if (privateKey != null && certificate != null) {
                        Saml2X509Credential decryptionCredential = Saml2X509Credential.decryption(privateKey, certificate);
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
