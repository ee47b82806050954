package com.calvitra.nextgen.dto;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A stored lock that lapses after a time to live: whether it is set, by whom and since when.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TtlLockState {

    private boolean locked;
    private String lockedBy;
    private OffsetDateTime lockedAt;

    /**
     * True when the lock is set and has a start time older than the time to live. A lock without
     * a start time never expires.
     */
    public boolean isExpired(long ttlMinutes) {
        return locked && lockedAt != null && lockedAt.plusMinutes(ttlMinutes).isBefore(OffsetDateTime.now());
    }

    /**
     * True when the lock is set and has not expired.
     */
    public boolean isEffectivelyLocked(long ttlMinutes) {
        return locked && !isExpired(ttlMinutes);
    }
}
