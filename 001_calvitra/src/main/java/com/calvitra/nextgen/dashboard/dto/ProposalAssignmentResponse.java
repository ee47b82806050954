/*
 * Carries the proposal assignment dashboard: totals, a top-assignee slice with a summary for the
 * others, and the full assignee list that the exporters iterate.
 */
package com.calvitra.nextgen.dashboard.dto;

import java.util.List;

public record ProposalAssignmentResponse(
        int totalAssignmentCount,
        List<ProposalAssignmentResponse.AssigneeRow> topAssignees,
        int othersPeopleCount,
        int othersTotalCount,
        List<ProposalAssignmentResponse.AssigneeRow> allAssignees) {

    public record AssigneeRow(String displayName, int proposalCount) {}
}
