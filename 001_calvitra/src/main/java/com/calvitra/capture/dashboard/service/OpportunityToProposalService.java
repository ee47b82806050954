/*
 * Reports which opportunities in a reporting period have a linked proposal. It fetches each
 * opportunity's artifact counts for the current workspace and splits the rows on whether a
 * proposal id is present. The response carries both lists with their sizes and the overall row
 * count.
 */
package com.calvitra.capture.dashboard.service;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.capture.dashboard.dto.OpportunityToProposalResponse;
import com.calvitra.capture.dashboard.repository.OpportunityToProposalRepository;
import com.calvitra.common.ContextManagerService;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class OpportunityToProposalService {

    private final OpportunityToProposalRepository repository;
    private final ContextManagerService contextManagerService;

    public OpportunityToProposalResponse getOpportunityToProposal(DashboardReportingPeriod period) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<OpportunityToProposalRepository.OpportunityArtifactRow> rows =
                repository.findOpportunityArtifacts(workspaceId, period);

        // The two filters are exact complements on proposalId, so both lists keep the repository's
        // order and their sizes add up to rows.size(). For 7 rows of which 3 have a proposal, the
        // response carries 7, 3 and 4.
        var withProposal = rows.stream()
                .filter(row -> row.proposalId() != null)
                .map(OpportunityToProposalService::toDto)
                .toList();
        var withoutProposal = rows.stream()
                .filter(row -> row.proposalId() == null)
                .map(OpportunityToProposalService::toDto)
                .toList();

        return new OpportunityToProposalResponse(
                rows.size(),
                withProposal.size(),
                withoutProposal.size(),
                withProposal,
                withoutProposal
        );
    }

    /**
     * Copies the row field for field. For entries in the without-proposal list, proposalId stays
     * null.
     */
    private static OpportunityToProposalResponse.OpportunityArtifactsDTO toDto(
            OpportunityToProposalRepository.OpportunityArtifactRow row) {
        return new OpportunityToProposalResponse.OpportunityArtifactsDTO(
                row.opportunityId(),
                row.opportunityName(),
                row.proposalId(),
                row.documentCount(),
                row.shredCount(),
                row.researchDocCount(),
                row.compareDocCount(),
                row.technicalAlignmentCount());
    }
}
