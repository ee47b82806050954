/*
 * Shapes a proposal on a US government opportunity for the client. buildResponse copies the shared
 * proposal fields through the base class and keeps the details object whatever its concrete type,
 * so details may be SAM.gov or manual details.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.currency.dto.MonetaryAmount;
import com.calvitra.nextgen.dto.ProposalDetailsDTO;
import com.calvitra.nextgen.dto.ProposalDetailsSamGovDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A proposal on a SAM.gov (or manual US government) opportunity with its details; manual proposals carry their manual details.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SamGovProposalResponse extends BaseProposalResponse implements ProposalResponse<SamGovProposalResponse> {

    private ProposalDetailsDTO details;

    private MonetaryAmount awardAmountConverted;

    @JsonIgnore
    public BigDecimal getAwardAmount() {
        return details instanceof ProposalDetailsSamGovDTO ? ((ProposalDetailsSamGovDTO) details).getAwardAmount() : null;
    }

    @JsonIgnore
    public String getAwardAmountCurrency() {
        return details instanceof ProposalDetailsSamGovDTO ? ((ProposalDetailsSamGovDTO) details).getAwardAmountCurrency() : null;
    }

    @Override
    public SamGovProposalResponse buildResponse(ProposalFullDTO proposal) {
        copyProposal(proposal);
        details = proposal.getProposalDetailsDTO();
        return this;
    }
}
