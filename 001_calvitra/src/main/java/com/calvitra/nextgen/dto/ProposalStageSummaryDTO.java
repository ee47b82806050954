package com.calvitra.nextgen.dto;

import java.util.List;

/**
 * The workspace's live proposals: their number and how many stand in each Kanban stage.
 */
public record ProposalStageSummaryDTO(int total, List<StageCountDTO> byStage) {

    public record StageCountDTO(String stage, int count, String color) {
    }
}
