/*
 * Supplies BucketService with the limits for writing operations, split into a lower tier and a
 * higher tier. Each tier has a total capacity, a number of refill tokens and a refill period in
 * minutes. Every value is injected from a vtdocs.bucket property and falls back to a default when
 * that property is unset. By default the lower tier allows 10 tokens per 1 minute and the higher
 * tier 600 tokens per 60 minutes.
 */
package com.calvitra.ratelimiting;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class WritingBucketService extends BucketService {

    @Value("${vtdocs.bucket.total_capacity.writing.lower:10}")
    private long lowerTotalCapacityWriting;
    @Value("${vtdocs.bucket.refill_tokens.writing.lower:10}")
    private long lowerRefillTokensWriting;
    @Value("${vtdocs.bucket.refill_time_in_minutes.writing.lower:1}")
    private long lowerRefillTimeInMinutesWriting;
    @Value("${vtdocs.bucket.total_capacity.writing.higher:600}")
    private long higherTotalCapacityWriting;
    @Value("${vtdocs.bucket.refill_tokens.writing.higher:600}")
    private long higherRefillTokensWriting;
    @Value("${vtdocs.bucket.refill_time_in_minutes.writing.higher:60}")
    private long higherRefillTimeInMinutesWriting;

    @Override
    public long getLowerTotalCapacity() {
        return lowerTotalCapacityWriting;
    }

    @Override
    long getLowerRefillTokens() {
        return lowerRefillTokensWriting;
    }

    @Override
    long getLowerRefillTimeInMinutes() {
        return lowerRefillTimeInMinutesWriting;
    }

    @Override
    public long getHigherTotalCapacity() {
        return higherTotalCapacityWriting;
    }

    @Override
    long getHigherRefillTokens() {
        return higherRefillTokensWriting;
    }

    @Override
    long getHigherRefillTimeInMinutes() {
        return higherRefillTimeInMinutesWriting;
    }
}
