package com.calvitra.nextgen.dto;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A user who currently has a document open in an editor instance.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ActiveEditor {
    private String email;
    private OffsetDateTime startedAt;
    private OffsetDateTime lastSeenAt;
}
