package com.calvitra.nextgen.miscanalysis.domain;

/**
 * Counters of a workspace's active misc analyses: how many there are, and how many reports and
 * documents of each kind they hold.
 */
public record MiscAnalysisSummaryDTO(Integer total, TypeBreakdown byType) {

    public record TypeBreakdown(int shredding,
                                int researchNote,
                                int technicalAlignment,
                                int amendmentHandling,
                                int proposalOutline,
                                int proposalWritings,
                                int acronymReport) {
    }
}
