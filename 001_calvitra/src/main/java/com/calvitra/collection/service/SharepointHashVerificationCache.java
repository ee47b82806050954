package com.calvitra.collection.service;

import java.time.Clock;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * In-memory cache of (workspaceUserId, ragDocumentId) -> hash that has already been verified
 * during this process's lifetime, so a re-check within a short window can be skipped.
 *
 * <p>Process-local only. Entries are evicted by TTL when read past their expiry; there is no size
 * cap.
 *
 * <p>Thread safety relies on {@link ConcurrentHashMap}: {@code recordVerified} and
 * {@code invalidate} each perform a single map operation, and an expired entry is removed in
 * {@code getVerifiedHash} with {@code remove(key, value)} so a newer entry is not dropped.
 */
@Slf4j
@Component
public class SharepointHashVerificationCache {

  private final long ttlSeconds;
  private final Clock clock;
  private final ConcurrentMap<CacheKey, CacheEntry> cache = new ConcurrentHashMap<>();

  @Autowired
  public SharepointHashVerificationCache(
      @Value("${collection.sharepoint-hash-check.cache-ttl-seconds:30}") final long ttlSeconds) {
    this(ttlSeconds, Clock.systemUTC());
  }

  /** Accepts a controllable clock so TTL behavior is deterministic. */
  SharepointHashVerificationCache(final long ttlSeconds, final Clock clock) {
    this.ttlSeconds = ttlSeconds;
    this.clock = clock;
  }

  /**
   * Returns the last-verified hash for this caller+document if one was recorded and hasn't
   * expired, otherwise empty.
   */
  public Optional<String> getVerifiedHash(final int workspaceUserId, final int ragDocumentId) {
    final CacheKey key = new CacheKey(workspaceUserId, ragDocumentId);
    final CacheEntry entry = cache.get(key);
    if (entry == null) {
      return Optional.empty();
    }
    // Age is in whole seconds. With a TTL of 30, an entry recorded at second 100 is returned
    // through second 130 and dropped at 131. A clock that moves backwards gives a negative age,
    // and the entry counts as fresh.
    final long age = clock.instant().getEpochSecond() - entry.recordedAtEpochSeconds();
    if (age > ttlSeconds) {
      cache.remove(key, entry);
      return Optional.empty();
    }
    return Optional.of(entry.verifiedHash());
  }

  /** Records (or overwrites) the latest successfully-verified hash for this caller+document. */
  public void recordVerified(final int workspaceUserId, final int ragDocumentId, final String verifiedHash) {
    // Overwrites unconditionally and resets the age, so the latest verification wins.
    cache.put(new CacheKey(workspaceUserId, ragDocumentId),
        new CacheEntry(verifiedHash, clock.instant().getEpochSecond()));
  }

  /** Drops any cached hash for this caller+document; a no-op if nothing is cached. */
  public void invalidate(final int workspaceUserId, final int ragDocumentId) {
    cache.remove(new CacheKey(workspaceUserId, ragDocumentId));
  }

  /**
   * Counts expired entries that have not been read since they expired.
   */
  int size() {
    return cache.size();
  }

  /**
   * Record equality lets a freshly built key find the entry stored under the same two ids.
   */
  private record CacheKey(int workspaceUserId, int ragDocumentId) {}

  private record CacheEntry(String verifiedHash, long recordedAtEpochSeconds) {}
}
