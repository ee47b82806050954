/*
 * Builds a workspace dashboard summary. It makes seven count calls, each scoped to the same
 * workspace id and spread over four repositories, and gathers the results into a NextGenStats
 * through its builder.
 */
package com.calvitra.nextgen.service;

import com.calvitra.dto.NextGenStats;
import com.calvitra.nextgen.repository.ContractDetailSamGovRepository;
import com.calvitra.nextgen.repository.NextGenStatsRepository;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.ProposalRepository;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Service;

@AllArgsConstructor
@Service
public class NextGenStatsService {

    /**
     * Supplies the four activity counts: shreds, amendments, outlines and technical alignment
     * runs.
     */
    private final NextGenStatsRepository nextGenStatsRepository;
    private final OpportunityRepository opportunityRepository;
    private final ProposalRepository proposalRepository;
    private final ContractDetailSamGovRepository contractDetailSamGovRepository;

    public NextGenStats getNextGenStats(int workspaceId) {
        // The counts are made in the order they appear, one repository call per builder field. No
        // count depends on another.
        return NextGenStats.builder()
                .trackedOpportunities(opportunityRepository.countOpportunitiesByWorkspace(workspaceId))
                .activeProposals(proposalRepository.countProposalsByWorkspace(workspaceId))
                .contracts(contractDetailSamGovRepository.countByWorkspaceId(workspaceId))
                .shredsCompleted(nextGenStatsRepository.countActiveShreds(workspaceId))
                .amendmentsAnalyzed(nextGenStatsRepository.countActiveAmendments(workspaceId))
                .outlinesCreated(nextGenStatsRepository.countActiveOutlines(workspaceId))
                .technicalAlignmentRuns(nextGenStatsRepository.countActiveTechnicalAlignments(workspaceId))
                .build();
    }
}
