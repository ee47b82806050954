/*
 * Result returned when outline generation is requested: identity, owner, processing status,
 * creation details and a message.
 */
package com.calvitra.proposaloutline.dto;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GenerateProposalOutlineResponseDto {

    private Integer outlineId;

    private String ownerType;

    private Integer ownerId;

    /**
     * Holds a ProcessingStatus value, not a string.
     */
    private ProcessingStatus status;

    private OffsetDateTime createdDate;

    private String createdBy;

    private String message;
}
