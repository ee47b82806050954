/*
 * Keeps one Bucket4j token bucket per key, such as an IP address or a username, and hands it out
 * for rate-limit checks. Subclasses only supply the numbers for two limits. A key's bucket is
 * built on its first request and then reused from a concurrent map, so every caller with the same
 * key draws from the same tokens.
 */
package com.calvitra.ratelimiting;

import io.github.bucket4j.Bandwidth;
import io.github.bucket4j.Bucket;

import jakarta.servlet.http.HttpServletRequest;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BucketService {

    /**
     * Maps each key to its bucket; entries are added on first use and kept for the life of the
     * service.
     */
    private final Map<String, Bucket> cache;

    public BucketService() {
        this.cache = new ConcurrentHashMap<>();
    }

    abstract long getLowerTotalCapacity();
    abstract long getLowerRefillTokens();
    abstract long getLowerRefillTimeInMinutes();
    abstract long getHigherTotalCapacity();
    abstract long getHigherRefillTokens();
    abstract long getHigherRefillTimeInMinutes();

    public Bucket resolveBucket(String param) {
        // computeIfAbsent on a ConcurrentHashMap creates at most one bucket per key, even when
        // first requests for that key arrive at the same time.
        return cache.computeIfAbsent(param, this::createBucket);
    }

    // Uses a token bucket algorithm
    private Bucket createBucket(String apiKey) {

        // Both limits sit on one bucket, so a request must find a token in each, and whichever
        // limit is lower at that moment wins. refillIntervally adds the whole refill amount at
        // once when each interval ends, not gradually. This runs lazily, after Spring has injected
        // the subclass's values.
        Bandwidth lowerBandwidth = Bandwidth.builder()
                .capacity(getLowerTotalCapacity())
                .refillIntervally(getLowerRefillTokens(),
                        Duration.ofMinutes(getLowerRefillTimeInMinutes()))
                .build();

        Bandwidth higherBandwidth = Bandwidth.builder()
                .capacity(getHigherTotalCapacity())
                .refillIntervally(getHigherRefillTokens(),
                        Duration.ofMinutes(getHigherRefillTimeInMinutes()))
                .build();

        return Bucket.builder()
                .addLimit(lowerBandwidth)
                .addLimit(higherBandwidth)
                .build();
    }

    public void resetBucket(String param) {
        // Creates the bucket if the key is new, then restores both of its limits to full capacity.
        cache.computeIfAbsent(param, this::createBucket).reset();
    }

    public String getIPFromRequest(HttpServletRequest request) {
        // Returns the header value exactly as sent, which may be a comma-separated chain of
        // addresses; the socket address is used only when the header is absent.
        String ip = request.getHeader("x-forwarded-for");
        return ip == null ? request.getRemoteAddr() : ip;
    }
}
