package com.calvitra.nextgen.domain;

import lombok.Data;

/**
 * An opportunity together with the details of its source.
 */
@Data
public class OpportunityFullDTO {

    private OpportunityDTO opportunityDTO;
    private OpportunityDetailsDTO opportunityDetailsDTO;
}
