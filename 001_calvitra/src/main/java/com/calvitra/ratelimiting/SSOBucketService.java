/*
 * Supplies the SSO bucket limits. Both default to 300 tokens a minute, so by default a key gets
 * 300 requests per minute. The higher limit only matters once it is configured differently.
 */
package com.calvitra.ratelimiting;

import lombok.NoArgsConstructor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Spring builds the service through this no-argument constructor and injects the limit fields
 * afterwards, before any bucket is built.
 */
@NoArgsConstructor
@Service
public class SSOBucketService extends BucketService {

    @Value("${vtdocs.bucket.total_capacity.sso.lower:300}")
    private long lowerTotalCapacitySso;

    @Value("${vtdocs.bucket.refill_tokens.sso.lower:300}")
    private long lowerRefillTokensSso;

    @Value("${vtdocs.bucket.refill_time_in_minutes.sso.lower:1}")
    private long lowerRefillTimeInMinutesSso;

    @Value("${vtdocs.bucket.total_capacity.sso.higher:300}")
    private long higherTotalCapacitySso;

    @Value("${vtdocs.bucket.refill_tokens.sso.higher:300}")
    private long higherRefillTokensSso;

    @Value("${vtdocs.bucket.refill_time_in_minutes.sso.higher:1}")
    private long higherRefillTimeInMinutesSso;

    @Override
    public long getLowerTotalCapacity() {
        return lowerTotalCapacitySso;
    }

    @Override
    long getLowerRefillTokens() {
        return lowerRefillTokensSso;
    }

    @Override
    long getLowerRefillTimeInMinutes() {
        return lowerRefillTimeInMinutesSso;
    }

    @Override
    public long getHigherTotalCapacity() {
        return higherTotalCapacitySso;
    }

    @Override
    long getHigherRefillTokens() {
        return higherRefillTokensSso;
    }

    @Override
    long getHigherRefillTimeInMinutes() {
        return higherRefillTimeInMinutesSso;
    }
}
