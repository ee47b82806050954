/*
 * Supplies the trial-account bucket limits, both defaulting to 5 tokens refilled every 10 minutes.
 * With these defaults a key gets 5 requests, then must wait for the next 10-minute refill. The
 * second limit only changes anything when its properties differ from the first.
 */
package com.calvitra.ratelimiting;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class TrialAccountBucketService extends BucketService {

    @Value("${vtdocs.bucket.total_capacity.trial_account.lower:5}")
    private long lowerTotalCapacityTrialAccount;
    @Value("${vtdocs.bucket.refill_tokens.trial_account.lower:5}")
    private long lowerRefillTokensTrialAccount;
    @Value("${vtdocs.bucket.refill_time_in_minutes.trial_account.lower:10}")
    private long lowerRefillTimeInMinutesTrialAccount;
    /**
     * These higher-limit defaults match the lower ones; raise the period or lower the capacity
     * here to add a longer-term cap.
     */
    @Value("${vtdocs.bucket.total_capacity.trial_account.higher:5}")
    private long higherTotalCapacityTrialAccount;
    @Value("${vtdocs.bucket.refill_tokens.trial_account.higher:5}")
    private long higherRefillTokensTrialAccount;
    @Value("${vtdocs.bucket.refill_time_in_minutes.trial_account.higher:10}")
    private long higherRefillTimeInMinutesTrialAccount;

    public TrialAccountBucketService() {
        super();
    }

    @Override
    public long getLowerTotalCapacity() {
        return lowerTotalCapacityTrialAccount;
    }

    @Override
    long getLowerRefillTokens() {
        return lowerRefillTokensTrialAccount;
    }

    @Override
    long getLowerRefillTimeInMinutes() {
        return lowerRefillTimeInMinutesTrialAccount;
    }

    @Override
    public long getHigherTotalCapacity() {
        return higherTotalCapacityTrialAccount;
    }

    @Override
    long getHigherRefillTokens() {
        return higherRefillTokensTrialAccount;
    }

    @Override
    long getHigherRefillTimeInMinutes() {
        return higherRefillTimeInMinutesTrialAccount;
    }

}
