package com.calvitra.utils;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Encodes secrets for storage: with a key, AES-GCM (a random 12-byte IV before the cipher text),
 * without one plain Base64. The stored text is Base64 either way, and a flag says which it is.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class EncoderUtils {

    private static final String AES = "AES";
    private static final String AES_GCM = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The stored text and whether it is encrypted. */
    public record EncodedPrivateKey(String value, boolean encrypted) {
    }

    public static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encrypts data with aesKey, or only Base64-encodes it when aesKey is null. */
    public static EncodedPrivateKey encode(byte[] aesKey, byte[] data) {
        if (aesKey == null) {
            return new EncodedPrivateKey(Base64.getEncoder().encodeToString(data), false);
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES_GCM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, AES), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(data);
            byte[] stored = ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
            return new EncodedPrivateKey(Base64.getEncoder().encodeToString(stored), true);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption failed", e);
        }
    }

    /** Reverses encode; an encrypted value needs the key it was encrypted with. */
    public static byte[] decode(byte[] aesKey, String value, Boolean encrypted) {
        byte[] stored = Base64.getDecoder().decode(value);
        if (!Boolean.TRUE.equals(encrypted)) {
            return stored;
        }
        if (aesKey == null) {
            throw new IllegalStateException("The value is encrypted but no key is configured");
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_GCM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, AES),
                    new GCMParameterSpec(TAG_BITS, stored, 0, IV_LENGTH));
            return cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Decryption failed", e);
        }
    }
}
