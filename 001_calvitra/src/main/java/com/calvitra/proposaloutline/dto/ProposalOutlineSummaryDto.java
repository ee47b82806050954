/*
 * Summary row for a proposal outline: its owner, its processing state, how many documents feed it,
 * and when it was created.
 */
package com.calvitra.proposaloutline.dto;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors, equals/hashCode, a builder, and no-arg and all-args constructors.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProposalOutlineSummaryDto {

    private Integer id;
    private String ownerType;
    private Integer ownerId;
    private String ownerName;

    private String processingStatus;

    private Integer documentCount;

    private OffsetDateTime createdDate;
}
