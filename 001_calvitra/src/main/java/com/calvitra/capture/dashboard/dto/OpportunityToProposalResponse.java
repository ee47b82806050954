package com.calvitra.capture.dashboard.dto;

import java.util.List;

/**
 * Response DTO classifying opportunities by whether they have a proposal, with artifact counts per opportunity.
 */
public record OpportunityToProposalResponse(
        int totalOpportunityCount,
        int withProposalCount,
        int withoutProposalCount,
        List<OpportunityArtifactsDTO> opportunitiesWithProposal,
        List<OpportunityArtifactsDTO> opportunitiesWithoutProposal
) {

    /**
     * One opportunity with its artifact counts.
     */
    public record OpportunityArtifactsDTO(
            int opportunityId,
            String opportunityName,
            Integer proposalId,
            int documentCount,
            int shredCount,
            int researchDocCount,
            int compareDocCount,
            int technicalAlignmentCount
    ) {
    }
}
