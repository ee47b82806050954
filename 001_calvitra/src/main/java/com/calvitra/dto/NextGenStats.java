/*
 * Groups seven long counters into one value object; Lombok generates accessors, equality, a
 * builder and both constructors.
 */
package com.calvitra.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class NextGenStats {

    private long trackedOpportunities;
    private long activeProposals;
    private long contracts;
    private long shredsCompleted;
    private long amendmentsAnalyzed;
    private long outlinesCreated;
    private long technicalAlignmentRuns;
}
