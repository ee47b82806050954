/*
 * Builds the dashboard's per-proposal outline section status breakdown for the caller's workspace
 * and reporting period. It first loads the active proposals, then counts sections by status for
 * all of their IDs in one batched query rather than one query per proposal. The flat count rows
 * are folded into a nested map, and each proposal is turned into a DTO by looking up its counts
 * there. Both repository reads run inside one read-only transaction.
 */
package com.calvitra.nextgen.dashboard.service;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.dashboard.dto.SectionStatusResponse;
import com.calvitra.nextgen.dashboard.repository.SectionStatusRepository;
import com.calvitra.nextgen.dashboard.repository.SectionStatusRepository.ActiveProposalRow;
import com.calvitra.nextgen.dashboard.repository.SectionStatusRepository.SectionStatusCountRow;
import com.calvitra.proposaloutline.dto.OutlineSectionStatus;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
public class SectionStatusService {

    private final SectionStatusRepository repository;
    private final ContextManagerService contextManagerService;

    /**
     * Read-only because the method only queries; both repository calls share this one transaction.
     */
    @Transactional(readOnly = true)
    public SectionStatusResponse getSectionStatus(DashboardReportingPeriod period) {
        // The workspace comes from the request context rather than a parameter, so callers can
        // only see their own workspace's proposals.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();

        List<ActiveProposalRow> activeProposals = repository.findActiveProposals(workspaceId, period);

        // These IDs drive the batched count query; with no active proposals the list is empty and
        // is still passed on.
        List<Integer> proposalIds = activeProposals.stream()
                .map(ActiveProposalRow::proposalId)
                .toList();

        // Bucket the flat (proposal_id, status, count) rows into a Map<proposalId, Map<status, count>> so the per-proposal DTO build below can read counts by status without re-scanning.
        // Proposals with zero sections have no entry - toDTO defaults missing statuses to 0.
        Map<Integer, Map<OutlineSectionStatus, Integer>> countsByProposal = repository.countSectionsByProposal(proposalIds).stream()
                .collect(Collectors.groupingBy(
                        SectionStatusCountRow::proposalId,
                        Collectors.groupingBy(
                                row -> OutlineSectionStatus.fromString(row.sectionStatus()),
                                Collectors.summingInt(SectionStatusCountRow::count)
                        )
                ));

        // Mapping over activeProposals rather than the count map keeps the repository's proposal
        // order and still includes proposals that have no count rows. Count rows whose status
        // strings resolve to the same status are summed, so rows (7, X, 2) and (7, X, 3) give
        // proposal 7 a count of 5.
        List<SectionStatusResponse.ProposalSectionStatusDTO> proposals = activeProposals.stream()
                .map(proposal -> toDTO(proposal, countsByProposal.getOrDefault(proposal.proposalId(), Map.of())))
                .toList();

        return new SectionStatusResponse(proposals);
    }

    // <code>getOrDefault(status, 0)</code> so a proposal with zeros in some statuses (e.g. no outline sections yet)
    // still emits a complete DTO.
    private SectionStatusResponse.ProposalSectionStatusDTO toDTO(
            ActiveProposalRow proposal, Map<OutlineSectionStatus, Integer> counts) {
        return new SectionStatusResponse.ProposalSectionStatusDTO(
                proposal.proposalId(),
                proposal.proposalName(),
                proposal.dueDate(),
                counts.getOrDefault(OutlineSectionStatus.NOT_STARTED, 0),
                counts.getOrDefault(OutlineSectionStatus.DRAFTING, 0),
                counts.getOrDefault(OutlineSectionStatus.IN_REVIEW, 0),
                counts.getOrDefault(OutlineSectionStatus.COMPLETE, 0)
        );
    }
}
