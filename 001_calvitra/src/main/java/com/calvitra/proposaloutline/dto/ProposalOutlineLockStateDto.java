package com.calvitra.proposaloutline.dto;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** Edit lock of an outline, as seen by the requesting user. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProposalOutlineLockStateDto {
    private boolean locked;
    private String lockedBy;
    private OffsetDateTime lockedAt;
    private boolean lockedByCurrentUser;
    private long ttlMinutes;
    private OffsetDateTime expiresAt;
}
