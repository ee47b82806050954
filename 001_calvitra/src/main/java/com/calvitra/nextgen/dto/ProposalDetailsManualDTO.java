package com.calvitra.nextgen.dto;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Details of a proposal whose opportunity was entered by hand; fields follow PROPOSAL_DETAILS_MANUAL plus the customer name.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ProposalDetailsManualDTO implements ProposalDetailsDTO {

    private Integer id;
    private Integer proposalId;
    private Integer customerId;
    private String externalLink;
    private LocalDateTime dueDate;
    private String customer;
}
