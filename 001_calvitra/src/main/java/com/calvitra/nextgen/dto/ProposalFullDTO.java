package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.domain.OpportunityDTO;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A proposal with the details of its source and the opportunity it was started from.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class ProposalFullDTO {

    private ProposalDTO proposalDTO;
    private ProposalDetailsDTO proposalDetailsDTO;
    private OpportunityDTO opportunityDTO;
}
