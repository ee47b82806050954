/*
 * Static-only adapter that builds a ProposalStage from a kanban column record and an item count by
 * handing StageMapper a ProposalStage factory.
 */
package com.calvitra.nextgen.kanbanstages.mapper;

import com.calvitra.nextgen.kanbanstages.dto.ProposalStage;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ProposalStageMapper {
    public static ProposalStage asProposalStage(org.jooq.Record proposalRecord, Integer proposalCount) {
        return StageMapper.asStage(proposalRecord, proposalCount, ProposalStage::new);
    }
}
