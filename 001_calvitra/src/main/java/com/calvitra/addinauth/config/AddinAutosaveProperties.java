package com.calvitra.addinauth.config;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Server-wide add-in autosave configuration, read from
 * {@code addin.autosave.interval-seconds} and defaulting to 3 seconds.
 * <p>
 * There is a single global value.
 */
@Slf4j
@Getter
@Component
public class AddinAutosaveProperties {

    /** Shipped default, and the fallback used when the configured value is blank or unusable. */
    public static final int DEFAULT_INTERVAL_SECONDS = 3;

    /** Autosave interval in seconds. */
    private final int intervalSeconds;

    /**
     * The empty default after the colon makes a missing property inject a blank string, so resolve
     * falls back to 3 instead of startup failing.
     */
    public AddinAutosaveProperties(@Value("${addin.autosave.interval-seconds:}") String rawIntervalSeconds) {
        this.intervalSeconds = resolve(rawIntervalSeconds);
    }

    private static int resolve(String raw) {
        if (raw == null || raw.isBlank()) {
            return DEFAULT_INTERVAL_SECONDS;
        }
        final int parsed;
        try {
            parsed = Integer.parseInt(raw.trim());
        } catch (NumberFormatException e) {
            log.warn("addin.autosave.interval-seconds is not a number ('{}'); falling back to {}s",
                    raw, DEFAULT_INTERVAL_SECONDS);
            return DEFAULT_INTERVAL_SECONDS;
        }
        // Zero and negatives also fall back. For example, "0" or "-5" gives 3, and so does a value
        // too large for an int, because it fails parsing.
        if (parsed <= 0) {
            log.warn("addin.autosave.interval-seconds must be positive (was {}); falling back to {}s",
                    parsed, DEFAULT_INTERVAL_SECONDS);
            return DEFAULT_INTERVAL_SECONDS;
        }
        return parsed;
    }
}
