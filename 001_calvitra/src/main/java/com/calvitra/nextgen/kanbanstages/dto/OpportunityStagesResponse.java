/*
 * Opportunity board response: the shared board fields plus the ordered opportunity stage list.
 */
package com.calvitra.nextgen.kanbanstages.dto;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class OpportunityStagesResponse extends BaseStagesResponse {
    private List<OpportunityStage> opportunityStages;
}
