/*
 * Reads and switches the system's login mode between SSO (SAML) and username/password, using the
 * stored authentication record. getAuthentication loads that record and, for SSO, parses its
 * stored SAML metadata through populateFromXml to report the identity provider id, URL and
 * certificate. getAuthType checks a supplied Base64 X.509 certificate before building a new
 * record. updateAuthType then persists that record, refreshes the cached auth type, resets
 * non-system-admin passwords and the relying-party registrations for the chosen mode, and finally
 * expires every session.
 */
package com.calvitra.systemadmin.service;

import com.calvitra.common.repository.SystemPropertiesRepository;
import com.calvitra.common.service.EncryptionService;
import com.calvitra.enums.AuthType;
import com.calvitra.enums.SystemProperties;
import com.calvitra.security.saml.ModernSAMLRegistrationRepository;
import com.calvitra.security.saml.ModernSAMLUtils;
import com.calvitra.session.SessionManager;
import com.calvitra.spring.AuthSettings;
import com.calvitra.spring.AuthTypeUtils;
import com.calvitra.systemadmin.dto.AuthenticationResponse;
import com.calvitra.systemadmin.repository.AuthenticationRepository;
import com.calvitra.systemadmin.repository.UserRepository;
import com.calvitra.utils.FileSystemUtils;
import com.calvitra.utils.XMLUtils;
import com.calvitra.workspace.AuthenticationType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.Base64;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@Service("SystemAdminAuthenticationTypeService")
@Slf4j
public class AuthenticationService {

	private final AuthenticationRepository authenticationRepository;
	private final UserRepository userRepository;
	private final SessionManager sessionManager;
	private final SystemPropertiesRepository systemPropertiesRepository;
	private final AuthTypeUtils authTypeUtils;
	private final AuthSettings vtAuthSettings;
	private final EncryptionService encryptionService;
	private final ModernSAMLUtils modernSAMLUtils;
	private final ModernSAMLRegistrationRepository registrationRepository;

	@Autowired
	public AuthenticationService(AuthenticationRepository authenticationRepository, UserRepository userRepository,
			SessionManager sessionManager, SystemPropertiesRepository systemPropertiesRepository,
			AuthTypeUtils authTypeUtils, AuthSettings vtAuthSettings,
			EncryptionService encryptionService, ModernSAMLUtils modernSAMLUtils,
			ModernSAMLRegistrationRepository registrationRepository) {
		this.authenticationRepository = authenticationRepository;
		this.userRepository = userRepository;
		this.sessionManager = sessionManager;
		this.systemPropertiesRepository = systemPropertiesRepository;
		this.authTypeUtils = authTypeUtils;
		this.vtAuthSettings = vtAuthSettings;
		this.encryptionService = encryptionService;
		this.modernSAMLUtils = modernSAMLUtils;
		this.registrationRepository = registrationRepository;
	}

	/**
	 * For SSO, the id, URL and cert come from the parsed metadata rather than from stored columns.
	 * The password expiry property is added in either mode.
	 */
	public AuthenticationResponse getAuthentication() throws SQLException {
		AuthenticationResponse response = new AuthenticationResponse();
		AuthenticationType at = authenticationRepository.getAuthType();
		if (at.getIsSso()) {
			try {
				at = populateFromXml(at);
				response.setId(at.getIdentityProviderId());
				response.setUrl(at.getIdentityProviderURL());
				response.setCert(at.getSsoCert());
			} catch (Exception e) {
				// A parse failure is only logged at debug level, so the response still reports
				// SSO, but id, URL and cert stay unset.
				log.debug("Error populating auth type from XML", e);
			}
		}

		response.setAuthentication(at.getIsSso() ? AuthType.SSO : AuthType.USERNAME_PASSWORD);
		response.setPasswordExpiry(systemPropertiesRepository.getPropertyValue(SystemProperties.PASSWORD_EXPIRY));
		return response;
	}

	/**
	 * password and isOTP are used only when isSso is false. In that case the password is
	 * BCrypt-hashed before the bulk update.
	 */
	public void updateAuthType(String password, boolean isOTP, boolean isSso, AuthenticationType authenticationType)
			throws Exception {
		boolean hasAuthType = authenticationRepository.hasAuthType();
		// The XML is generated before branching, so a null authenticationType stores a null SAML
		// config on both the update and the insert path.
		byte[] samlConfig = authenticationType == null ? null : authenticationType.generateXmlAsByteArray();
		if (hasAuthType) {
			authenticationRepository.updateAuthType(isSso, samlConfig);
		} else {
			if (authenticationType != null) {
				(authenticationType).setSamlConfig(samlConfig);
			}
			authenticationRepository.insertAuthType(isSso, samlConfig);
		}

		// The record is reloaded rather than taken from the argument, so the cached auth type and
		// the relying-party registration reflect what the repository actually holds.
		AuthenticationType newAuthType = authenticationRepository.getAuthType();
		authTypeUtils.setAuthType(newAuthType);
		if (isSso) {
			vtAuthSettings.setScheme(AuthType.SAML.toString());
			// Switching to SSO calls the bulk password update with a null password and the OTP
			// flag false.
			userRepository.updateBulkPasswordsForNonSystemAdminUsers(null, false);
			registrationRepository.registerRelyingParty(modernSAMLUtils.createRelyingPartyRegistration(newAuthType));
		} else {
			userRepository.updateBulkPasswordsForNonSystemAdminUsers(
					encryptionService.encryptPasswordBCrypt(password), isOTP);
			// Leaving SSO drops all relying-party registrations, so no SAML registration from the
			// previous configuration remains.
			registrationRepository.clearRegistrations();
		}
		// Sessions are expired last, after the new mode and credentials are in place, so every
		// user logs in again under them.
		sessionManager.expireAllSessions();
	}

	/**
	 * The certificate is trimmed, Base64-decoded, parsed and checked against the current time.
	 * Expired or not-yet-valid certificates raise "Certificate has invalid date". Any other
	 * failure, such as bad Base64 or bytes that are not a certificate, becomes "Invalid
	 * Certificate". id and url are passed through unchecked.
	 */
	public AuthenticationType getAuthType(String id, String url, String cert) throws Exception {
		try {
			// Check if cert is valid
			cert = AuthTypeUtils.trimCert(cert);
			byte[] certBytes = Base64.getDecoder().decode(cert);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(certBytes);
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(inputStream);
			x509Cert.checkValidity();
		} catch (CertificateExpiredException | CertificateNotYetValidException e) {
			throw new CertificateException("Certificate has invalid date", e);
		} catch (Exception e) {
			throw new CertificateException("Invalid Certificate", e);
		}
		return new AuthenticationType(id, url, cert);
	}

	/**
	 * Writes the stored SAML bytes to a temporary file, parses them into a DOM, and fills in the
	 * same instance it was given. The finally block removes the file and directory even when
	 * parsing throws.
	 */
	public AuthenticationType populateFromXml(AuthenticationType at) throws Exception {
		XPath xpath = XPathFactory.newInstance().newXPath();

		// Create a temporary directory and file to hold the XML content
		Path tmpDir = Files.createTempDirectory("saml-metadata-");
		File metadataFile = tmpDir.resolve("metadata.xml").toFile();

		Document xmlMetadata;
		try {
			// Write the byte array to the temporary file
			FileUtils.writeByteArrayToFile(metadataFile, at.getSamlConfig());

			// Convert the file to a String and parse it into a Document
			xmlMetadata = XMLUtils.convertStringToDoc(XMLUtils.extractXmlStringFromFile(metadataFile));
		} finally {
			// Clean up: delete the temporary directory and file
			FileSystemUtils.delete(metadataFile);
			// The file is deleted first because deleteIfExists on a directory succeeds only when
			// the directory is empty.
			Files.deleteIfExists(tmpDir);
		}

		// Extract the needed nodes for id, url, and cert
		NodeList entityNodes = (NodeList) xpath.evaluate("EntityDescriptor", xmlMetadata, XPathConstants.NODESET);
		// "EntityDescriptor" is evaluated relative to the document node, so it matches only a root
		// element of that name. The two // queries match at any depth.
		NodeList signOnNodes = (NodeList) xpath.evaluate("//SingleSignOnService", xmlMetadata, XPathConstants.NODESET);
		NodeList certNodes = (NodeList) xpath.evaluate("//X509Certificate", xmlMetadata, XPathConstants.NODESET);

		// Populate the fields from the XML
		at.setIdentityProviderId(((Element) entityNodes.item(0)).getAttribute("entityID"));
		// Only the first match of each query is used. If a node is absent, item(0) returns null
		// and the call throws, which getAuthentication catches. The certificate is whichever
		// X509Certificate element comes first in document order.
		at.setIdentityProviderURL(((Element) signOnNodes.item(0)).getAttribute("Location"));
		at.setSsoCert(certNodes.item(0).getTextContent());

		return at;
	}

}
