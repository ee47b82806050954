/*
 * Builds the Sections Assignment widget from per-person section counts for the caller's workspace
 * and reporting period. It returns the first four people by name, how many people exist in total
 * and beyond those four, and the full list.
 */
package com.calvitra.nextgen.dashboard.service;

import com.calvitra.capture.dashboard.dto.DashboardReportingPeriod;
import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.dashboard.dto.ProposalSectionsAssignmentResponse;
import com.calvitra.nextgen.dashboard.repository.ProposalSectionsAssignmentRepository;

import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class ProposalSectionsAssignmentService {

    /**
     * With six rows the first four are shown and remainingCount is 2; with three rows all three
     * are shown and remainingCount is 0.
     */
    private static final int TOP_PEOPLE_LIMIT = 4;

    private final ProposalSectionsAssignmentRepository repository;
    private final ContextManagerService contextManagerService;

    public ProposalSectionsAssignmentResponse getSectionsAssignment(DashboardReportingPeriod period) {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        List<ProposalSectionsAssignmentRepository.PersonCountRow> rows =
                repository.findPersonSectionCounts(workspaceId, period);

        int totalPeopleCount = rows.size();

        List<ProposalSectionsAssignmentResponse.PersonRow> people = rows.stream()
                .limit(TOP_PEOPLE_LIMIT)
                .map(r -> new ProposalSectionsAssignmentResponse.PersonRow(
                        r.firstName() + " " + r.lastName(), r.sectionCount()))
                .toList();

        // Clamped at zero so the count of people not shown is never negative.
        int remainingCount = Math.max(0, totalPeopleCount - people.size());

        // Contains every row in repository order, including those already in the top four.
        List<ProposalSectionsAssignmentResponse.PersonRow> all = rows.stream()
                .map(r -> new ProposalSectionsAssignmentResponse.PersonRow(
                        r.firstName() + " " + r.lastName(), r.sectionCount()))
                .toList();

        return new ProposalSectionsAssignmentResponse(people, totalPeopleCount, remainingCount, all);
    }
}
