/*
 * Builds a normalized, comparable SharePoint configuration from settings and derives a SHA-256
 * fingerprint over every field except the enabled flag. Normalization trims text, lowercases the
 * tenant and URLs, and strips trailing slashes, so equality checks ignore cosmetic differences.
 */
package com.calvitra.collection.domain;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Locale;

/**
 * Immutable, normalized SharePoint configuration. The fingerprint deliberately includes the
 * client secret; the secret itself must never be logged or returned through an API.
 */
public record EffectiveSharepointConfiguration(
        String tenantId,
        String resourceUrl,
        String clientId,
        String clientSecret,
        String loginUrl,
        boolean enabled
) {
    /**
     * The ASCII unit separator keeps the joined fields apart, so "ab"+"c" and "a"+"bc" hash
     * differently.
     */
    private static final String FIELD_SEPARATOR = "\u001F";

    /**
     * Returns null for null settings; otherwise every string field comes out non-null, with null
     * inputs becoming "".
     */
    public static EffectiveSharepointConfiguration from(SharepointSettings settings, String defaultLoginUrl) {
        if (settings == null) {
            return null;
        }
        // A null or blank SharePoint URL falls back to the supplied default login URL.
        String effectiveLoginUrl = settings.getSharepointUrl() != null && !settings.getSharepointUrl().isBlank()
                ? settings.getSharepointUrl()
                : defaultLoginUrl;
        // The client secret is kept exactly as given, untrimmed, and enabled is true only for
        // Boolean.TRUE, so a null flag means disabled.
        return new EffectiveSharepointConfiguration(
                lower(settings.getTenantId()),
                normalizeUrl(settings.getSiteUrl()),
                trim(settings.getClientId()),
                settings.getClientSecret() == null ? "" : settings.getClientSecret(),
                normalizeUrl(effectiveLoginUrl),
                Boolean.TRUE.equals(settings.getSharepointEnabled()));
    }

    /**
     * Identity compares only tenant and resource URL, independently of the credentials checked by
     * sameCredentials.
     */
    public boolean sameIdentity(EffectiveSharepointConfiguration other) {
        return other != null
                && tenantId.equals(other.tenantId)
                && resourceUrl.equals(other.resourceUrl);
    }

    public boolean sameCredentials(EffectiveSharepointConfiguration other) {
        return other != null
                && clientId.equals(other.clientId)
                && clientSecret.equals(other.clientSecret)
                && loginUrl.equals(other.loginUrl);
    }

    /** Secret-derived, fixed-length identifier (SHA-256, URL-safe Base64 without padding). */
    public String fingerprint() {
        // The enabled flag is left out, so toggling it keeps the same fingerprint.
        String material = String.join(FIELD_SEPARATOR, tenantId, resourceUrl, clientId, clientSecret, loginUrl);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(material.getBytes(StandardCharsets.UTF_8));
            // A 32-byte digest encodes to 43 URL-safe characters.
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    private static String lower(String value) {
        return trim(value).toLowerCase(Locale.ROOT);
    }

    private static String normalizeUrl(String value) {
        String normalized = lower(value);
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }
}
