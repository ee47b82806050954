/*
 * Supplies the system-health bucket limits through constructor injection, keeping each limit's
 * three values in a small immutable holder. The defaults are 30 tokens per minute and 300 per
 * hour. A key can therefore keep up 30 requests a minute for about ten minutes before it must wait
 * for the hourly refill.
 */
package com.calvitra.ratelimiting;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SystemHealthRateLimiter extends BucketService {

    private final BucketLimits lower;
    private final BucketLimits higher;

    /**
     * The values are resolved when the object is built, so the final holders are complete before
     * any bucket can be created.
     */
    public SystemHealthRateLimiter(
            @Value("${vtdocs.bucket.total_capacity.system.health.lower:30}")
            long lowerTotalCapacity,
            @Value("${vtdocs.bucket.refill_tokens.system.health.lower:30}")
            long lowerRefillTokens,
            @Value("${vtdocs.bucket.refill_time_in_minutes.system.health.lower:1}")
            long lowerRefillTimeInMinutes,
            @Value("${vtdocs.bucket.total_capacity.system.health.higher:300}")
            long higherTotalCapacity,
            @Value("${vtdocs.bucket.refill_tokens.system.health.higher:300}")
            long higherRefillTokens,
            @Value("${vtdocs.bucket.refill_time_in_minutes.system.health.higher:60}")
            long higherRefillTimeInMinutes
    ) {
        // Each holder keeps capacity, refill amount and refill period together, in the order the
        // getters below read them.
        this.lower = new BucketLimits(lowerTotalCapacity, lowerRefillTokens, lowerRefillTimeInMinutes);
        this.higher = new BucketLimits(higherTotalCapacity, higherRefillTokens, higherRefillTimeInMinutes);
    }

    @Override
    public long getLowerTotalCapacity() {
        return lower.totalCapacity;
    }

    @Override
    long getLowerRefillTokens() {
        return lower.refillTokens;
    }

    @Override
    long getLowerRefillTimeInMinutes() {
        return lower.refillTimeInMinutes;
    }

    @Override
    public long getHigherTotalCapacity() {
        return higher.totalCapacity;
    }

    @Override
    long getHigherRefillTokens() {
        return higher.refillTokens;
    }

    @Override
    long getHigherRefillTimeInMinutes() {
        return higher.refillTimeInMinutes;
    }

    /**
     * Groups the capacity, refill amount and refill period of one limit; only the enclosing class
     * reads its fields.
     */
    private static final class BucketLimits {
        private final long totalCapacity;
        private final long refillTokens;
        private final long refillTimeInMinutes;

        private BucketLimits(long totalCapacity, long refillTokens, long refillTimeInMinutes) {
            this.totalCapacity = totalCapacity;
            this.refillTokens = refillTokens;
            this.refillTimeInMinutes = refillTimeInMinutes;
        }
    }
}
