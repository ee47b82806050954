/*
 * Supplies the chat bucket limits: by default 10 tokens refilled each minute and 600 refilled each
 * hour. A key that sends the full 10 every minute uses up the 600 in about an hour. So with the
 * defaults, the per-minute limit is what normally stops a key.
 */
package com.calvitra.ratelimiting;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class VisiChatBucketService extends BucketService {

    @Value("${vtdocs.bucket.total_capacity.visi.chat.lower:10}")
    private long lowerTotalCapacityVisiChat;
    @Value("${vtdocs.bucket.refill_tokens.visi.chat.lower:10}")
    private long lowerRefillTokensVisiChat;
    @Value("${vtdocs.bucket.refill_time_in_minutes.visi.chat.lower:1}")
    private long lowerRefillTimeInMinutesVisiChat;
    /**
     * Lowering these hourly values makes the second limit bind well before the per-minute one is
     * exhausted for the hour.
     */
    @Value("${vtdocs.bucket.total_capacity.visi.chat.higher:600}")
    private long higherTotalCapacityVisiChat;
    @Value("${vtdocs.bucket.refill_tokens.visi.chat.higher:600}")
    private long higherRefillTokensVisiChat;
    @Value("${vtdocs.bucket.refill_time_in_minutes.visi.chat.higher:60}")
    private long higherRefillTimeInMinutesVisiChat;

    public VisiChatBucketService() {
        super();
    }

    @Override
    public long getLowerTotalCapacity() {
        return lowerTotalCapacityVisiChat;
    }

    @Override
    long getLowerRefillTokens() {
        return lowerRefillTokensVisiChat;
    }

    @Override
    long getLowerRefillTimeInMinutes() {
        return lowerRefillTimeInMinutesVisiChat;
    }

    @Override
    public long getHigherTotalCapacity() {
        return higherTotalCapacityVisiChat;
    }

    @Override
    long getHigherRefillTokens() {
        return higherRefillTokensVisiChat;
    }

    @Override
    long getHigherRefillTimeInMinutes() {
        return higherRefillTimeInMinutesVisiChat;
    }
}
