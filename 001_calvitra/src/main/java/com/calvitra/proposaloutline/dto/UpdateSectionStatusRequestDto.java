package com.calvitra.proposaloutline.dto;

import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Request DTO for updating an outline section's status.
 *
 * <p>The status field must not be null.
 * The cascade flag controls whether the status change applies to all
 * descendant sections (children, grandchildren, etc.).</p>
 *
 * <p>Example JSON request:</p>
 * <pre>
 * {
 *   "status": "CONFIRM",
 *   "cascade": true
 * }
 * </pre>
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UpdateSectionStatusRequestDto {

    @NotNull
    private OutlineSectionStatus status;

    /**
     * A primitive boolean, so a request that omits "cascade" binds to false and changes only the
     * targeted section.
     */
    private boolean cascade;
}
