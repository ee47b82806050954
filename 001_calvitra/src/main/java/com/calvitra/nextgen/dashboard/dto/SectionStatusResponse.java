/*
 * Holds per-proposal section status counts, and each row derives its total and completion
 * percentage from its four status counts.
 */
package com.calvitra.nextgen.dashboard.dto;

import java.time.LocalDate;
import java.util.List;

public record SectionStatusResponse(
        List<SectionStatusResponse.ProposalSectionStatusDTO> proposals) {

    public record ProposalSectionStatusDTO(
            int proposalId,
            String proposalName,
            LocalDate dueDate,
            int notStarted,
            int drafting,
            int inReview,
            int complete
    ) {
        public int totalSections() {
            return notStarted + drafting + inReview + complete;
        }

        public int completionPercentage() {
            // The zero guard avoids dividing by zero. For example, 2 complete out of 3 gives
            // 66.67, which rounds to 67.
            return totalSections() == 0 ? 0 : Math.round((float) complete * 100 / totalSections());
        }
    }
}
