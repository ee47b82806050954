package com.calvitra.collection.service;

import com.calvitra.utils.EncoderUtils;

import java.nio.charset.StandardCharsets;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Symmetric encryption for add-in SharePoint tokens, using
 * {@link EncoderUtils#encode(byte[], byte[])} and {@link EncoderUtils#decode}.
 *
 * <p>The key is the SHA-256 of {@code mcp.signing-key.secret}. When the secret is absent the tokens
 * are stored Base64-encoded instead of encrypted.
 */
@Slf4j
@Component
public class AddinSharepointTokenCipher {

    private final byte[] aesKey;

    public AddinSharepointTokenCipher(@Value("${mcp.signing-key.secret:}") String secret) {
        // A blank or whitespace-only secret counts as absent, so the key is null and that null is
        // passed into every encode and decode call.
        this.aesKey = (secret == null || secret.isBlank())
                ? null
                : EncoderUtils.sha256(secret.getBytes(StandardCharsets.UTF_8));
        if (aesKey == null) {
            log.warn("mcp.signing-key.secret is not configured: add-in SharePoint tokens are stored Base64-encoded, not encrypted");
        }
    }

    public EncoderUtils.EncodedPrivateKey encrypt(String plainText) {
        return EncoderUtils.encode(aesKey, plainText.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decoding follows the caller's flag. Pass the flag saved with the value, not whether a key is
     * configured now.
     */
    public String decrypt(String storedValue, boolean encrypted) {
        return new String(EncoderUtils.decode(aesKey, storedValue, encrypted), StandardCharsets.UTF_8);
    }
}
