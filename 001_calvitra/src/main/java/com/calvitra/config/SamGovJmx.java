/*
 * Exposes SAM.gov download counts over JMX. Callers record each success or failure, and read-only
 * attributes report the totals along with per-hour and per-day averages measured from when this
 * bean was created.
 */
package com.calvitra.config;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.atomic.LongAdder;

import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.stereotype.Component;

@Component
@ManagedResource(objectName = "com.calvitra:type=Dashboard,name=SAM.gov", description = "SAM.gov download statistics")
public class SamGovJmx {

    /**
     * LongAdder lets concurrent job threads increment without locking, and sum() gives the current
     * total.
     */
    private final LongAdder successful = new LongAdder();
    private final LongAdder failed = new LongAdder();
    private final Instant startedAt = Instant.now();

    public void recordSuccess() {
        successful.increment();
    }

    public void recordFailure() {
        failed.increment();
    }

    @ManagedAttribute
    public long getSuccessfulDownloads() {
        return successful.sum();
    }

    @ManagedAttribute
    public long getFailedDownloads() {
        return failed.sum();
    }

    @ManagedAttribute
    public double getAverageSuccessfulPerHour() {
        double hours = elapsedHours();
        // This reports NaN until a full hour has passed since creation; after that, 30 successes
        // over 2.5 hours give 30 / 2.5 = 12.0 per hour.
        return hours < 1 ? Double.NaN : getSuccessfulDownloads() / hours;
    }

    @ManagedAttribute
    public double getAverageSuccessfulPerDay() {
        double days = elapsedDays();
        // The result is likewise NaN until 24 hours have elapsed, and the same thresholds apply to
        // the failure averages.
        return days < 1 ? Double.NaN : getSuccessfulDownloads() / days;
    }

    @ManagedAttribute
    public double getAverageFailedPerHour() {
        double hours = elapsedHours();
        return hours < 1 ? Double.NaN : getFailedDownloads() / hours;
    }

    @ManagedAttribute
    public double getAverageFailedPerDay() {
        double days = elapsedDays();
        return days < 1 ? Double.NaN : getFailedDownloads() / days;
    }

    @ManagedAttribute
    public String getStartedAt() {
        return startedAt.toString();
    }

    private double elapsedHours() {
        return Duration.between(startedAt, Instant.now()).toMillis() / 3_600_000.0;
    }

    private double elapsedDays() {
        return Duration.between(startedAt, Instant.now()).toMillis() / 86_400_000.0;
    }
}
