/*
 * Supplies the per-IP login bucket limits from configuration. Both limits default to 30 tokens
 * refilled every minute, so by default an address gets 30 attempts a minute. The second limit adds
 * nothing until its properties are set to different values.
 */
package com.calvitra.ratelimiting;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LoginIpAddressBucketService extends BucketService {

    /**
     * Field-injected after construction; the bucket is built later, on first use, so the values
     * are in place by then.
     */
    @Value("${vtdocs.bucket.total_capacity.login.ip.lower:30}")
    private long lowerTotalCapacityLoginIp;
    @Value("${vtdocs.bucket.refill_tokens.login.ip.lower:30}")
    private long lowerRefillTokensLoginIp;
    @Value("${vtdocs.bucket.refill_time_in_minutes.login.ip.lower:1}")
    private long lowerRefillTimeInMinutesLoginIp;
    /**
     * These higher-limit defaults equal the lower ones, so setting these properties is what gives
     * the limiter a second, longer window.
     */
    @Value("${vtdocs.bucket.total_capacity.login.ip.higher:30}")
    private long higherTotalCapacityLoginIp;
    @Value("${vtdocs.bucket.refill_tokens.login.ip.higher:30}")
    private long higherRefillTokensLoginIp;
    @Value("${vtdocs.bucket.refill_time_in_minutes.login.ip.higher:1}")
    private long higherRefillTimeInMinutesLoginIp;

    public LoginIpAddressBucketService() {
        super();
    }

    @Override
    public long getLowerTotalCapacity() {
        return lowerTotalCapacityLoginIp;
    }

    @Override
    long getLowerRefillTokens() {
        return lowerRefillTokensLoginIp;
    }

    @Override
    long getLowerRefillTimeInMinutes() {
        return lowerRefillTimeInMinutesLoginIp;
    }

    @Override
    public long getHigherTotalCapacity() {
        return higherTotalCapacityLoginIp;
    }

    @Override
    long getHigherRefillTokens() {
        return higherRefillTokensLoginIp;
    }

    @Override
    long getHigherRefillTimeInMinutes() {
        return higherRefillTimeInMinutesLoginIp;
    }
}
