/*
 * Serves the JWKSet built from every row in the signing-key table. currentJwkSet locks, creates an
 * RSA key only when no ACTIVE row exists, and then rebuilds each stored row into a JWK. Only
 * ACTIVE rows carry their private key. The same aesKey, derived once in the constructor, is passed
 * to EncoderUtils when a private key is stored and when it is read back. Every call to
 * currentJwkSet runs in its own transaction and holds the lock until that transaction ends.
 */
package com.calvitra.mcp.service;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.KeyUse;
import com.nimbusds.jose.jwk.RSAKey;
import com.calvitra.documentstore.db.tables.pojos.McpSigningKey;
import com.calvitra.mcp.repository.McpRepository;
import com.calvitra.utils.EncoderUtils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Owns the MCP signing keys. An ACTIVE key is generated lazily inside a transaction
 * guarded by an advisory lock, so nodes sharing the database converge on the same
 * key. Keys are persisted in {@code mcp_signing_key} and reconstructed from there,
 * so every node serves the same JWKSet. The private key is encrypted at rest with a
 * key derived (SHA-256) from the configured secret, when one is set.
 */
@Slf4j
@Service
@DependsOn("flywayStartup")
public class McpSigningService implements SigningService {

    /** Namespace constant for the signing-key-creation advisory lock. */
    private static final int ADVISORY_LOCK_NAMESPACE = 1213418329;
    /**
     * The only key used in this lock namespace, so every call to currentJwkSet queues on the same
     * lock.
     */
    private static final int SIGNING_KEY_LOCK = 0;
    private static final String STATUS_ACTIVE = "ACTIVE";
    /**
     * Applies only to newly generated keys; stored keys are parsed from their encoded bytes
     * whatever their size.
     */
    private static final int RSA_KEY_SIZE = 2048;
    private static final String ALGORITHM_RSA = "RSA";

    private final McpRepository mcpRepository;
    private final byte[] aesKey;

    public McpSigningService(final McpRepository mcpRepository,
            @Value("${mcp.signing-key.secret:}") String secret) {
        this.mcpRepository = mcpRepository;
        // Null when the property is absent, empty (its default) or blank; that null is passed
        // unchanged to EncoderUtils.encode and decode.
        this.aesKey = secret == null || secret.isBlank() ? null
                : EncoderUtils.sha256(secret.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    @Transactional
    public JWKSet currentJwkSet() {
        // The lock is taken before the lookup, so two callers cannot both find no ACTIVE key and
        // each insert one. The transaction releases it on commit or rollback.
        mcpRepository.lockSigningKeyCreation(ADVISORY_LOCK_NAMESPACE, SIGNING_KEY_LOCK);
        McpSigningKey activeKey = mcpRepository.findActiveSigningKey(STATUS_ACTIVE);
        if (activeKey == null) {
            createActiveKey();
        }
        List<JWK> jwks = new ArrayList<>();
        // Rows of every status are included, oldest first, so keys that are no longer ACTIVE still
        // publish their public half.
        for (McpSigningKey storedKey : mcpRepository.findAllSigningKeys()) {
            jwks.add(toJwk(storedKey));
        }
        if (jwks.isEmpty()) {
            throw new IllegalStateException("No MCP signing keys are available");
        }
        return new JWKSet(jwks);
    }

    private void createActiveKey() {
        KeyPair keyPair = generateRsaKeyPair();
        // A random UUID becomes the key ID that identifies this key in the JWKSet.
        String kid = UUID.randomUUID().toString();
        // Stored as Base64 of the X.509 SubjectPublicKeyInfo encoding, the format toJwk reads back
        // with X509EncodedKeySpec.
        String encodedPublicKey = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
        // The private key's PKCS#8 bytes go through EncoderUtils with aesKey. The returned value
        // and its encrypted flag are stored together so decode can reverse the encoding.
        EncoderUtils.EncodedPrivateKey encodedPrivateKey =
                EncoderUtils.encode(aesKey, keyPair.getPrivate().getEncoded());

        McpSigningKey signingKey = new McpSigningKey();
        signingKey.setKid(kid);
        signingKey.setAlgorithm(ALGORITHM_RSA);
        signingKey.setPublicKey(encodedPublicKey);
        signingKey.setPrivateKey(encodedPrivateKey.value());
        signingKey.setEncrypted(encodedPrivateKey.encrypted());
        signingKey.setStatus(STATUS_ACTIVE);
        mcpRepository.insertSigningKey(signingKey);
        log.info("Generated and persisted ACTIVE MCP signing key (kid={}, encryptedAtRest={})",
                kid, encodedPrivateKey.encrypted());
    }

    private JWK toJwk(final McpSigningKey row) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            // Every row is parsed as RSA and advertised as RS256 for signatures, whatever its
            // algorithm column holds.
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(row.getPublicKey())));
            RSAKey.Builder builder = new RSAKey.Builder(publicKey)
                    .keyID(row.getKid())
                    .algorithm(JWSAlgorithm.RS256)
                    .keyUse(KeyUse.SIGNATURE);
            // Only ACTIVE rows get a private key. Any other status contributes its public key
            // alone and never touches aesKey.
            if (STATUS_ACTIVE.equals(row.getStatus())) {
                // Decoding follows the row's own encrypted flag, together with whatever aesKey is
                // configured now.
                byte[] pkcs8 = EncoderUtils.decode(aesKey, row.getPrivateKey(), row.getEncrypted());
                RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory
                        .generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
                builder.privateKey(privateKey);
            }
            return builder.build();
        } catch (Exception exception) {
            throw new IllegalStateException("Failed to reconstruct signing key " + row.getKid(), exception);
        }
    }

    private KeyPair generateRsaKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM_RSA);
            generator.initialize(RSA_KEY_SIZE);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("RSA key generation unavailable", exception);
        }
    }
}
