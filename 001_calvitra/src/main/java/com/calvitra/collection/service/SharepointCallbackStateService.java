package com.calvitra.collection.service;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Issues and consumes one-shot, server-side state for the SharePoint add-in consent callback.
 *
 * <p>Only a state that was issued or registered here can be resolved, and only once. State is
 * generated as a URL-safe random token and stored only as a SHA-256 hash, tied to the issuing user
 * and workspace and to a short expiry. On callback the incoming {@code state} is hashed to find the
 * entry.
 *
 * <p>State is held in memory: {@link #issueState} and {@link #resolveAndConsume} hit the same map,
 * so both calls must land on the same instance.
 */
@Service
@RequiredArgsConstructor
public class SharepointCallbackStateService {

  /**
   * Token and nonce generation draw from one shared SecureRandom, which is thread-safe.
   */
  private static final SecureRandom RNG = new SecureRandom();
  private static final int RAW_TOKEN_BYTES = 32;

  /** Algorithm name for the SHA-256 digest used to hash the raw state at rest. */
  public static final String SHA_256 = "SHA-256";

  /** Message used when the platform does not provide SHA-256. */
  public static final String SHA_256_UNAVAILABLE = "SHA-256 unavailable";

  private final ConcurrentHashMap<String, StateEntry> states = new ConcurrentHashMap<>();

  /**
   * Defaults to 15 minutes when the property is absent.
   */
  @Value("${sharepoint.addin.callback-state-ttl:PT15M}")
  private Duration stateTtl;

  /** Generates a fresh state value for {@code username} and records it server-side. */
  public String issueState(final String username, final int workspaceId) {
    final String raw = generateRaw();
    registerState(raw, username, workspaceId);
    return raw;
  }

  /** Records an externally-supplied (raw) state value so it can later be consumed exactly once. */
  public void registerState(final String rawState, final String username, final int workspaceId) {
    // Expired entries are purged only here, on each registration; a state that is never redeemed
    // stays in memory until the next register call.
    sweepExpired();
    // Entries are keyed by hash, so registering the same raw state again replaces the earlier
    // user, workspace and expiry.
    states.put(hash(rawState), new StateEntry(username, workspaceId, Instant.now().plus(stateTtl)));
  }

  /**
   * Resolves the raw {@code state} from the callback into its issuing context and invalidates it so
   * it cannot be replayed. Returns empty when the state was never issued, already used, or expired.
   */
  public Optional<ResolvedState> resolveAndConsume(final String rawState) {
    // Removed before the expiry check, so an expired state is also consumed. The atomic remove
    // lets only one of two concurrent callbacks with the same state get the entry.
    final StateEntry entry = states.remove(hash(rawState));
    // isBefore is strict, so a state whose expiry equals now still resolves.
    if (entry == null || entry.expiresAt().isBefore(Instant.now())) {
      return Optional.empty();
    }
    return Optional.of(new ResolvedState(entry.username(), entry.workspaceId()));
  }

  private void sweepExpired() {
    states.values().removeIf(entry -> entry.expiresAt().isBefore(Instant.now()));
  }

  private static String generateRaw() {
    final byte[] bytes = new byte[RAW_TOKEN_BYTES];
    RNG.nextBytes(bytes);
    // 32 random bytes encode to 43 unpadded base64url characters, safe to put in a query string.
    return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
  }

  private static String hash(final String rawToken) {
    try {
      final MessageDigest md = MessageDigest.getInstance(SHA_256);
      final byte[] digest = md.digest(rawToken.getBytes(StandardCharsets.UTF_8));
      // Lowercase hex, 64 characters for a SHA-256 digest.
      return HexFormat.of().formatHex(digest);
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(SHA_256_UNAVAILABLE, e);
    }
  }

  private record StateEntry(String username, int workspaceId, Instant expiresAt) {}

  public record ResolvedState(String username, int workspaceId) {}
}
