/*
 * Carries the section-assignment dashboard: a people slice, people counts, and the full allPeople
 * list that the CSV and HTML exporters iterate.
 */
package com.calvitra.nextgen.dashboard.dto;

import java.util.List;

public record ProposalSectionsAssignmentResponse(
        List<ProposalSectionsAssignmentResponse.PersonRow> people,
        int totalPeopleCount,
        int remainingCount,
        List<ProposalSectionsAssignmentResponse.PersonRow> allPeople) {

    public record PersonRow(String displayName, int sectionCount) {}
}
