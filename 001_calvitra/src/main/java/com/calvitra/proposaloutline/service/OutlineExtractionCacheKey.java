package com.calvitra.proposaloutline.service;

import com.calvitra.proposaloutline.frame.DocumentFrame;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Identity key for a cached outline extraction: the document, the paragraph identity,
 * the {@code frameHash} (a hash of the document frame), the LLM {@code provider}/{@code model},
 * and the prompt version. Any of these changing yields a new key.
 */
public record OutlineExtractionCacheKey(
        Integer documentId,
        String paragraphIdentity,
        String frameHash,
        String provider,
        String model,
        int promptVersion) {

    private static final char FIELD_DELIMITER = '\u0000';
    private static final String NULL_FIELD = "N";
    private static final String PRESENT_PREFIX = "P";

    public static OutlineExtractionCacheKey of(
            Integer documentId,
            String paragraphIdentity,
            DocumentFrame frame,
            String provider,
            String model,
            int promptVersion) {
        return new OutlineExtractionCacheKey(
                documentId, paragraphIdentity, hashFrame(frame), provider, model, promptVersion);
    }

    /**
     * SHA-256 over the frame fields prefixed by a sentinel ({@code N}/{@code P}), so
     * null-vs-empty fields are distinguishable and the hash is reproducible across JVM
     * restarts (unlike {@link DocumentFrame#hashCode()}).
     */
    public static String hashFrame(DocumentFrame frame) {
        StringBuilder material = new StringBuilder();
        append(material, frame == null ? null : frame.displayLabel());
        append(material, frame == null ? null : frame.howToRead());
        append(material, frame == null ? null : frame.whereRequiredPointsLive());
        return sha256Hex(material.toString());
    }

    private static void append(StringBuilder material, String value) {
        material.append(value == null ? NULL_FIELD : PRESENT_PREFIX + value).append(FIELD_DELIMITER);
    }

    private static String sha256Hex(String material) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(digest.digest(material.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is required by every JVM", e);
        }
    }
}
