/*
 * Builds the client view of a hand-entered opportunity: it copies the shared fields, then adds the
 * manual details.
 */
package com.calvitra.nextgen.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * An opportunity entered by hand with its details.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ManualOpportunityResponse extends BaseOpportunityResponse {

    private OpportunityDetailsManualDTO details;

    public ManualOpportunityResponse buildResponse(OpportunityFullDTO opportunity) {
        copyOpportunity(opportunity.getOpportunityDTO());
        // The cast throws ClassCastException unless the details are manual ones.
        details = (OpportunityDetailsManualDTO) opportunity.getOpportunityDetailsDTO();
        return this;
    }
}
