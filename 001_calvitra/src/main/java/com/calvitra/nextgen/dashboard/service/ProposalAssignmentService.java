/*
 * Builds the Proposal Assignment widget from per-assignee proposal counts fetched for the caller's
 * workspace and reporting period. The rows are summed into a grand total, split into the first
 * three shown by name and the rest collapsed into a people count and proposal total, and also
 * returned in full.
 */
package com.calvitra.nextgen.dashboard.service;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.dashboard.dto.ProposalAssignmentResponse;
import com.calvitra.nextgen.dashboard.repository.ProposalAssignmentRepository;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ProposalAssignmentService {

    /**
     * Rows at positions 0 to 2 in repository order are shown individually; with counts 5, 4, 3, 2,
     * 1 the top list is 5, 4, 3 and the others are 2 people with 3 proposals.
     */
    private static final int TOP_ASSIGNEE_LIMIT = 3;

    private final ProposalAssignmentRepository repository;
    private final ContextManagerService contextManagerService;

    public ProposalAssignmentResponse getProposalAssignment(DashboardReportingPeriod period) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<ProposalAssignmentRepository.AssigneeCountRow> rows =
                repository.findAssigneeCounts(workspaceId, period);

        // Summed over every row, so it equals the top-three counts plus othersTotalCount, which is
        // 15 in the example above.
        int totalAssignmentCount = rows.stream()
                .mapToInt(ProposalAssignmentRepository.AssigneeCountRow::proposalCount).sum();

        List<ProposalAssignmentResponse.AssigneeRow> topAssignees = rows.stream()
                .limit(TOP_ASSIGNEE_LIMIT)
                .map(r -> new ProposalAssignmentResponse.AssigneeRow(
                        r.firstName() + " " + r.lastName(), r.proposalCount()))
                .toList();

        List<ProposalAssignmentRepository.AssigneeCountRow> rest = rows.stream()
                .skip(TOP_ASSIGNEE_LIMIT)
                .toList();
        int othersPeopleCount = rest.size();
        int othersTotalCount = rest.stream()
                .mapToInt(ProposalAssignmentRepository.AssigneeCountRow::proposalCount).sum();

        List<ProposalAssignmentResponse.AssigneeRow> allAssignees = rows.stream()
                .map(r -> new ProposalAssignmentResponse.AssigneeRow(
                        r.firstName() + " " + r.lastName(), r.proposalCount()))
                .toList();

        return new ProposalAssignmentResponse(
                totalAssignmentCount, topAssignees, othersPeopleCount, othersTotalCount, allAssignees);
    }
}
