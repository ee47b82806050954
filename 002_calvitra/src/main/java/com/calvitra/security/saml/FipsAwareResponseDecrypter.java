/*
 * Decrypts the encrypted assertions of a SAML response inside OpenSaml4AuthenticationProvider,
 * with all decryption done through a named JCA provider. accept takes the response and the
 * relying-party registration from the token. decrypt then runs each encrypted assertion through a
 * Decrypter that buildDecrypter creates from that registration's decryption credentials, and adds
 * the results to the response's plain assertions. Any failure is rethrown as a
 * Saml2AuthenticationException that carries the decryption error code.
 */
package com.calvitra.security.saml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.function.Consumer;

import lombok.extern.slf4j.Slf4j;

import org.opensaml.core.xml.io.MarshallingException;
import org.opensaml.core.xml.util.XMLObjectSupport;
import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.EncryptedAssertion;
import org.opensaml.saml.saml2.core.Response;
import org.opensaml.saml.saml2.encryption.Decrypter;
import org.opensaml.saml.saml2.encryption.EncryptedElementTypeEncryptedKeyResolver;
import org.opensaml.security.credential.Credential;
import org.opensaml.security.credential.CredentialSupport;
import org.opensaml.xmlsec.encryption.support.ChainingEncryptedKeyResolver;
import org.opensaml.xmlsec.encryption.support.DecryptionException;
import org.opensaml.xmlsec.encryption.support.EncryptedKeyResolver;
import org.opensaml.xmlsec.encryption.support.InlineEncryptedKeyResolver;
import org.opensaml.xmlsec.encryption.support.SimpleRetrievalMethodEncryptedKeyResolver;
import org.opensaml.xmlsec.keyinfo.KeyInfoCredentialResolver;
import org.opensaml.xmlsec.keyinfo.impl.CollectionKeyInfoCredentialResolver;
import org.springframework.security.saml2.core.Saml2Error;
import org.springframework.security.saml2.core.Saml2ErrorCodes;
import org.springframework.security.saml2.core.Saml2X509Credential;
import org.springframework.security.saml2.provider.service.authentication.OpenSaml4AuthenticationProvider;
import org.springframework.security.saml2.provider.service.authentication.Saml2AuthenticationException;
import org.springframework.security.saml2.provider.service.registration.RelyingPartyRegistration;

/**
 * Replacement for {@code OpenSaml4AuthenticationProvider}'s default response decrypter that
 * threads a JCA provider name through to OpenSAML's {@code Decrypter}. Set via
 * {@code OpenSaml4AuthenticationProvider#setResponseElementsDecrypter} when
 * {@code calvitra.saml.decryption.jca-provider-name} is non-blank.
 */
@Slf4j
public class FipsAwareResponseDecrypter implements Consumer<OpenSaml4AuthenticationProvider.ResponseToken> {

    /**
     * Shared by every Decrypter. The chain asks each resolver in order for the EncryptedKey:
     * inline in the EncryptedData's KeyInfo, as a child of the EncryptedAssertion element, or
     * through a RetrievalMethod reference within the same document.
     */
    private static final EncryptedKeyResolver ENCRYPTED_KEY_RESOLVER =
            new ChainingEncryptedKeyResolver(Arrays.asList(
                    new InlineEncryptedKeyResolver(),
                    new EncryptedElementTypeEncryptedKeyResolver(),
                    new SimpleRetrievalMethodEncryptedKeyResolver()
            ));

    /**
     * The name under which the provider is registered with java.security.Security. It is used for
     * all decryption and appears in the debug log.
     */
    private final String jcaProviderName;

    public FipsAwareResponseDecrypter(String jcaProviderName) {
        this.jcaProviderName = jcaProviderName;
    }

    @Override
    public void accept(OpenSaml4AuthenticationProvider.ResponseToken responseToken) {
        Response response = responseToken.getResponse();
        RelyingPartyRegistration registration = responseToken.getToken().getRelyingPartyRegistration();
        try {
            // Only the decryption credentials of the registration that received this response are
            // tried.
            decrypt(response, registration.getDecryptionX509Credentials());
        } catch (Exception ex) {
            // Checked and unchecked failures alike, such as a DecryptionException when no
            // credential matches, become DECRYPTION_ERROR with the original exception kept as the
            // cause.
            throw new Saml2AuthenticationException(new Saml2Error(Saml2ErrorCodes.DECRYPTION_ERROR, ex.getMessage()), ex);
        }
    }

    private void decrypt(Response response, Collection<Saml2X509Credential> decryptionCredentials)
            throws DecryptionException, MarshallingException {
        Decrypter decrypter = buildDecrypter(decryptionCredentials);
        Collection<Assertion> decrypted = new ArrayList<>();
        for (EncryptedAssertion encrypted : response.getEncryptedAssertions()) {
            // A null result is skipped rather than added.
            Assertion assertion = decrypter.decrypt(encrypted);
            if (assertion != null) {
                decrypted.add(assertion);
            }
        }
        // The encrypted assertions remain in the response, and the decrypted ones are added
        // alongside them.
        response.getAssertions().addAll(decrypted);
        if (!decrypted.isEmpty()) {
            log.debug("Decrypted {} assertion(s) via JCA provider '{}'", decrypted.size(), jcaProviderName);
            // Re-marshalling refreshes the response's DOM so that it includes the added
            // assertions. It is skipped when nothing was decrypted, for example for a response
            // that carries only plain assertions.
            XMLObjectSupport.marshall(response);
        }
    }

    /**
     * Each Saml2X509Credential becomes an OpenSAML credential that pairs its certificate with its
     * private key. The credential resolver then picks among these pairs by the KeyInfo found on
     * the EncryptedKey.
     */
    Decrypter buildDecrypter(Collection<Saml2X509Credential> decryptionCredentials) {
        Collection<Credential> credentials = new ArrayList<>();
        for (Saml2X509Credential key : decryptionCredentials) {
            credentials.add(CredentialSupport.getSimpleCredential(key.getCertificate(), key.getPrivateKey()));
        }
        KeyInfoCredentialResolver resolver = new CollectionKeyInfoCredentialResolver(credentials);
        // The null first argument supplies no resolver for the data key itself. That key is found
        // through ENCRYPTED_KEY_RESOLVER and unwrapped with the credentials above.
        Decrypter decrypter = new Decrypter(null, resolver, ENCRYPTED_KEY_RESOLVER);
        // Each decrypted assertion is placed as the root of a new DOM document instead of staying
        // inside the response's document.
        decrypter.setRootInNewDocument(true);
        decrypter.setJCAProviderName(jcaProviderName);
        return decrypter;
    }
}
