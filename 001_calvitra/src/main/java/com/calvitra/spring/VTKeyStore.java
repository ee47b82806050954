/*
 * Loads a JKS keystore from a classpath resource, unlocking it with a password taken from an
 * environment variable, then a system property, then a built-in default. Once loaded, the
 * constructor checks for a key entry under the "calvitra" alias. If the alias is missing, it
 * generates a 4096-bit RSA key pair with the BouncyCastle provider, wraps the public key in a
 * self-signed certificate valid for five years, stores both under the alias, and writes the whole
 * store back over the resource file. Failures are logged rather than thrown, so a constructed
 * instance can end up holding no keystore.
 */
package com.calvitra.spring;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URISyntaxException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.X509ExtensionUtils;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Holds the SAML keystore read from the classpath. If the "calvitra" alias is absent, a new
 * RSA key pair and a self-signed certificate are generated under that alias.
 */
@Slf4j
public class VTKeyStore
{
    /**
     * Last fallback in resolveKeyStorePassword, used when neither the environment variable nor the
     * system property holds a non-blank value.
     */
    public final static String PASS_STR = "password";
    public final static String CALVITRA = "calvitra";
    /**
     * Resolved through the class loader, both to read the store and to find the file the generated
     * entry is written back to.
     */
    public final static String SAML_KEYSTORE_PATH = "VersionInfo/samlKeystore.jks";

    /**
     * Checked before KEYSTORE_PASSWORD_PROPERTY; a blank value counts as unset and falls through.
     */
    private static final String KEYSTORE_PASSWORD_ENV = "VT_SAML_KEYSTORE_PASSWORD";
    private static final String KEYSTORE_PASSWORD_PROPERTY = "vt.saml.keystore.password";

    // KeyStore loaded from the classpath resource
    private KeyStore keyStore;
    // Byte array of the saved keystore
    private byte[] keyStoreAsBytes;

    /**
     * Field initializers run before the constructor body, so the password is already resolved when
     * the store is loaded.
     */
    private final char[] keyStorePassword = resolveKeyStorePassword();

    public VTKeyStore() {
        Map<String, String> passwords = new HashMap<>();
        passwords.put(CALVITRA, PASS_STR);

        // Load the keystore from the classpath resource.
        try (InputStream keyStream = Objects.requireNonNull(getClass().getClassLoader().getResourceAsStream(SAML_KEYSTORE_PATH))) {
            // The stream must be in JKS format; otherwise load throws, the exception is caught
            // below, and keyStore stays null.
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(keyStream, keyStorePassword); //Keys stored within are the same password.
            // Assigned only after a successful load, so initCalviTraCertificate never sees a
            // partially loaded store.
            this.keyStore = ks;

            // Must follow the assignment above because it reads the keyStore field.
            initCalviTraCertificate();
        } catch (Exception e) {
            // Also catches the NullPointerException from requireNonNull when the resource is
            // absent, so construction still completes.
            log.error("Error initializing VT Certificate", e);
        }
    }

    /**
     * Precedence is environment variable, then system property, then PASS_STR; for example, with
     * the variable unset and the property set to "abc", the result is "abc".
     */
    private static char[] resolveKeyStorePassword() {
        String configured = System.getenv(KEYSTORE_PASSWORD_ENV);
        if (StringUtils.isBlank(configured)) {
            configured = System.getProperty(KEYSTORE_PASSWORD_PROPERTY);
        }
        if (StringUtils.isBlank(configured)) {
            configured = PASS_STR;
        }
        return configured.toCharArray();
    }

    private void initCalviTraCertificate() {
        try {
            // Only the presence of the alias is checked; an existing entry of any kind under it is
            // left untouched.
            if (!keyStore.containsAlias(CALVITRA)) {
                log.info("\n\n!! Creating new calvitra certificate !!\n\n");

                try {
                    // Security.addProvider does nothing and returns -1 when a provider of that
                    // name is already installed, so repeated construction does not stack
                    // providers.
                    Security.addProvider(new BouncyCastleProvider());
                    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "BC");
                    keyPairGenerator.initialize(4096, new SecureRandom());
                    KeyPair keyPair = keyPairGenerator.generateKeyPair();
                    // With years = 5, generate sets notAfter to now plus 1825 days.
                    final X509Certificate cert = generate(keyPair, "SHA256withRSA", CALVITRA, 5);

                    // Add the private key together with its certificate chain
                    final X509Certificate[] chain = {cert};
                    // The entry is protected with the store password, so one password opens both.
                    keyStore.setKeyEntry(CALVITRA, keyPair.getPrivate(), keyStorePassword, chain);

                    // new File(URI) accepts only file: URIs; when the resource sits inside a jar
                    // it throws IllegalArgumentException, which is caught below, and the new entry
                    // then exists only in memory.
                    try (FileOutputStream keyStream = new FileOutputStream(new File(getClass().getClassLoader().getResource(SAML_KEYSTORE_PATH).toURI()))) {
                        keyStore.store(keyStream, keyStorePassword);
                    } catch (IOException | URISyntaxException | IllegalArgumentException e) {
                        log.error(e.getMessage(), e);
                    }

                } catch (NoSuchAlgorithmException | NoSuchProviderException | OperatorCreationException | CertificateException | CertIOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        } catch (KeyStoreException e) {
            log.error(e.getMessage(), e);
        }
    }

    public X509Certificate generate(final KeyPair keyPair, final String hashAlgorithm, final String cn,
            final int years)
            throws OperatorCreationException, CertificateException, CertIOException
    {

        Instant now = Instant.now();
        Date notBefore = Date.from(now);
        Date notAfter = Date.from(now.plus(Duration.ofDays(years * 365)));

        ContentSigner contentSigner = new JcaContentSignerBuilder(hashAlgorithm).build(keyPair.getPrivate());
        // cn is inserted as-is into the X.500 string, so it must not contain commas, equals signs
        // or other characters that change how the name is parsed.
        X500Name x500Name = new X500Name("CN=" + cn + ", OU=Unknown, O=" + cn + ", L=Unknown, ST=Unknown, C=Unknown");
        // Issuer and subject are the same name, and the certificate is signed with the subject's
        // own private key, which makes it self-signed.
        X509v3CertificateBuilder certificateBuilder = new JcaX509v3CertificateBuilder(
                x500Name,
                BigInteger.valueOf(now.toEpochMilli()),
                notBefore,
                notAfter,
                x500Name, // same as issuer
                keyPair.getPublic())
                .addExtension(Extension.subjectKeyIdentifier, false, createSubjectKeyId(keyPair.getPublic()));

        return new JcaX509CertificateConverter()
                .setProvider(new BouncyCastleProvider()).getCertificate(certificateBuilder.build(contentSigner));
    }

    /**
     * The identifier is a SHA-1 digest of the key's encoded SubjectPublicKeyInfo, computed with
     * BouncyCastle's lightweight digest provider.
     */
    private SubjectKeyIdentifier createSubjectKeyId(final PublicKey publicKey) throws OperatorCreationException {
        final SubjectPublicKeyInfo publicKeyInfo = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());

        final DigestCalculator digCalc = new BcDigestCalculatorProvider().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1));

        return new X509ExtensionUtils(digCalc).createSubjectKeyIdentifier(publicKeyInfo);
    }

    /**
     * Returns the password that opened the store, which also protects its key entries.
     */
    public char[] getKeyStorePassword() {
        // The internal array itself is returned, so a caller that clears it also changes the
        // password used by any later reload from bytes.
        return keyStorePassword;
    }

    /**
     * Returns the KeyStore containing the certificate/private-key entries
     *
     * @return The KeyStore, or null if it is not loaded yet
     */
    public KeyStore getKeyStore() {
        // Returns the store whenever the constructor's load succeeded.
        if (keyStore != null) {
            return keyStore;
        }
        else if (keyStoreAsBytes != null) {
            try {
                keyStore = KeyStore.getInstance("JKS");
                // Reloads with the same resolved password that opened the classpath resource.
                keyStore.load(new ByteArrayInputStream(keyStoreAsBytes), keyStorePassword);
            } catch (NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException e) {
                log.error("Could not get key store", e);
            }
        }
        return null;
    }
}
