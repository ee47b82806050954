package com.calvitra.addinauth.service;

import com.calvitra.addinauth.enums.ClientOrigin;
import com.calvitra.addinauth.repository.AddinRefreshTokenRepository;
import com.calvitra.addinauth.repository.AddinRefreshTokenRow;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Mints, stores, and resolves both token types used by the add-in:
 *
 * <ul>
 *   <li><strong>Refresh token</strong> — 32 random bytes, base64url-no-pad encoded,
 *       SHA-256-hashed for storage through the repository.</li>
 *   <li><strong>Access token</strong> — 32 random bytes, base64url-no-pad encoded,
 *       SHA-256-hashed for in-memory lookup. Held in a {@link ConcurrentHashMap},
 *       so it is lost on restart.</li>
 * </ul>
 *
 * Raw tokens are never stored; only their SHA-256 hashes are used for lookup.
 */
@Service
@RequiredArgsConstructor
public class AddinTokenService {

    private static final SecureRandom RNG = new SecureRandom();
    /**
     * 32 bytes in unpadded base64url encode to 43 characters (256 bits / 6 rounded up).
     */
    private static final int RAW_TOKEN_BYTES = 32;

    private final AddinRefreshTokenRepository repository;
    /**
     * The key is the hex SHA-256 of the raw token. Entries exist only in this instance and are
     * lost on restart.
     */
    private final ConcurrentHashMap<String, AccessTokenEntry> accessTokens = new ConcurrentHashMap<>();

    @Value("${addin.auth.access-token-ttl}")
    private Duration accessTokenTtl;

    @Value("${addin.auth.refresh-token-ttl}")
    private Duration refreshTokenTtl;

    /** A freshly-issued token plus its absolute expiry timestamp. */
    public record IssuedToken(String rawToken, OffsetDateTime expiresAt) {}

    /**
     * Issues a new refresh-token row for the given user. Callers must supply the
     * case-correct user name; this method does not re-resolve case.
     *
     * <p>Any previously-active refresh token for the same
     * {@code (userName, WORD_ADDIN)} pair is revoked before the new one is inserted.
     */
    @Transactional
    public IssuedToken issueRefreshToken(String userName, String userAgent, String ipAddress) {
        // Revoking before inserting keeps at most one active WORD_ADDIN refresh token per user,
        // within one transaction.
        repository.revokeActiveByUserAndOrigin(userName, ClientOrigin.WORD_ADDIN);

        String raw = generateRaw();
        String hashed = hash(raw);
        // Truncating to microseconds makes the expiry returned to the caller equal the value
        // passed to insert.
        OffsetDateTime expiresAt = OffsetDateTime.now().plus(refreshTokenTtl).truncatedTo(ChronoUnit.MICROS);

        repository.insert(userName, ClientOrigin.WORD_ADDIN, hashed, expiresAt, userAgent, ipAddress);
        return new IssuedToken(raw, expiresAt);
    }

    /**
     * Resolves a presented refresh token to its active persisted row. Returns empty
     * for unknown or inactive tokens and for rows past their absolute expiry.
     */
    public Optional<AddinRefreshTokenRow> resolveActive(String rawToken) {
        // An active row past its expiry is filtered out here but left in place; the hourly cleanup
        // removes it later.
        return repository.findActiveByHash(hash(rawToken))
                .filter(row -> row.expiresAt().isAfter(OffsetDateTime.now()));
    }

    /**
     * Revokes a single refresh token by its raw value.
     */
    public void revoke(String rawToken) {
        repository.revokeByHash(hash(rawToken));
    }

    /**
     * Revokes every active refresh token for the given user. Returns the number
     * of rows that transitioned.
     */
    public int revokeAllForUser(String userName) {
        return repository.revokeAllActiveForUser(userName);
    }

    /**
     * Issues a new in-memory access token for the given user. Called after successful
     * password auth (login) and after a valid refresh.
     */
    public IssuedToken issueAccessToken(String userName) {
        String raw = generateRaw();
        OffsetDateTime now = OffsetDateTime.now();
        accessTokens.values().removeIf(e -> e.expiresAt().isBefore(now));
        OffsetDateTime expiresAt = now.plus(accessTokenTtl).truncatedTo(ChronoUnit.MICROS);
        accessTokens.put(hash(raw), new AccessTokenEntry(userName, expiresAt));
        return new IssuedToken(raw, expiresAt);
    }

    /**
     * Resolves a presented access token to the owning user's login name, or empty if the
     * token is unknown or past its expiry.
     */
    public Optional<String> resolveAccessToken(String rawToken) {
        AccessTokenEntry entry = accessTokens.get(hash(rawToken));
        if (entry == null) {
            return Optional.empty();
        }
        // isBefore means a token still resolves at exactly its expiry instant.
        if (entry.expiresAt().isBefore(OffsetDateTime.now())) {
            // Expired entries are removed when presented again, on logout for that user, or
            // when the map is swept as a new access token is issued.
            accessTokens.remove(hash(rawToken));
            return Optional.empty();
        }
        return Optional.of(entry.userName());
    }

    /**
     * Drops all in-memory access tokens for the given user. Called on logout
     * alongside the refresh-token revocation.
     */
    public void revokeAccessTokensForUser(String userName) {
        // This scans every entry in the map, whatever user owns it.
        accessTokens.values().removeIf(e -> e.userName().equals(userName));
    }

    public Duration accessTokenTtl() { return accessTokenTtl; }

    public Duration refreshTokenTtl() { return refreshTokenTtl; }

    private static String generateRaw() {
        byte[] bytes = new byte[RAW_TOKEN_BYTES];
        RNG.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * Returns 64 lowercase hex characters. A null rawToken throws NullPointerException from
     * getBytes.
     */
    static String hash(String rawToken) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(rawToken.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is required on every Java platform; this cannot happen in practice.
            throw new IllegalStateException("SHA-256 unavailable", e);
        }
    }

    /** In-memory access token entry. Not persisted; raw token never stored. */
    private record AccessTokenEntry(String userName, OffsetDateTime expiresAt) {}
}
