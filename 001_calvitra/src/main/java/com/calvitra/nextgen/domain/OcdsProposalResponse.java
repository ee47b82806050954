/*
 * Wraps a proposal on an OCDS opportunity for the client. buildResponse copies the shared proposal
 * fields through the base class, keeps the proposal's details object as it is, and returns this
 * same instance.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.nextgen.dto.ProposalDetailsDTO;
import com.calvitra.nextgen.dto.ProposalFullDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A proposal on a Find a Tender (OCDS) opportunity with its details.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OcdsProposalResponse extends BaseProposalResponse implements ProposalResponse<OcdsProposalResponse> {

    private ProposalDetailsDTO details;

    @Override
    public OcdsProposalResponse buildResponse(ProposalFullDTO proposal) {
        copyProposal(proposal);
        details = proposal.getProposalDetailsDTO();
        return this;
    }
}
