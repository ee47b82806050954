/*
 * Supplies the per-username login bucket limits. The defaults are 5 tokens refilled every 2
 * minutes and 15 refilled every 60 minutes. Traced through: a username can try 5 times, then 5
 * more after 2 minutes, then 5 more after 4 minutes. That empties the hourly limit, so further
 * tries wait for its refill even though the 2-minute limit has refilled.
 */
package com.calvitra.ratelimiting;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LoginUsernameBucketService extends BucketService {

    @Value("${vtdocs.bucket.total_capacity.login.username.lower:5}")
    private long lowerTotalCapacityLoginUsername;
    @Value("${vtdocs.bucket.refill_tokens.login.username.lower:5}")
    private long lowerRefillTokensLoginUsername;
    @Value("${vtdocs.bucket.refill_time_in_minutes.login.username.lower:2}")
    private long lowerRefillTimeInMinutesLoginUsername;
    /**
     * With the defaults, this hourly cap of 15 is what stops attempts once three short windows are
     * used.
     */
    @Value("${vtdocs.bucket.total_capacity.login.username.higher:15}")
    private long higherTotalCapacityLoginUsername;
    @Value("${vtdocs.bucket.refill_tokens.login.username.higher:15}")
    private long higherRefillTokensLoginUsername;
    @Value("${vtdocs.bucket.refill_time_in_minutes.login.username.higher:60}")
    private long higherRefillTimeInMinutesLoginUsername;

    public LoginUsernameBucketService() {
        super();
    }

    @Override
    public long getLowerTotalCapacity() {
        return lowerTotalCapacityLoginUsername;
    }

    @Override
    long getLowerRefillTokens() {
        return lowerRefillTokensLoginUsername;
    }

    @Override
    long getLowerRefillTimeInMinutes() {
        return lowerRefillTimeInMinutesLoginUsername;
    }

    @Override
    public long getHigherTotalCapacity() {
        return higherTotalCapacityLoginUsername;
    }

    @Override
    long getHigherRefillTokens() {
        return higherRefillTokensLoginUsername;
    }

    @Override
    long getHigherRefillTimeInMinutes() {
        return higherRefillTimeInMinutesLoginUsername;
    }
}
