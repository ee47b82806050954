/*
 * Builds the client view of a proposal on an eBuy opportunity: it copies the proposal and
 * opportunity values, then attaches the proposal details.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.nextgen.dto.ProposalDetailsDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A proposal on an eBuy opportunity with its details.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EbuyProposalResponse extends BaseProposalResponse implements ProposalResponse<EbuyProposalResponse> {

    private ProposalDetailsDTO details;

    @Override
    public EbuyProposalResponse buildResponse(ProposalFullDTO proposal) {
        copyProposal(proposal);
        // The details are attached as they are, without any cast.
        details = proposal.getProposalDetailsDTO();
        return this;
    }
}
