/*
 * Proposal board response: the shared board fields plus the proposal stage list.
 */
package com.calvitra.nextgen.kanbanstages.dto;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class ProposalStagesResponse extends BaseStagesResponse {
    private List<ProposalStage> proposalStages;
}
