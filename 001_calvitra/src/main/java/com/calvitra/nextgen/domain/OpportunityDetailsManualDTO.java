package com.calvitra.nextgen.domain;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Details of an opportunity entered by hand; fields follow OPPORTUNITY_DETAILS_MANUAL plus the customer name.
 */
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class OpportunityDetailsManualDTO implements OpportunityDetailsDTO {

    private Integer id;
    private Integer opportunityId;
    private Integer customerId;
    private String externalLink;
    private LocalDateTime dueDate;
    private String customer;

    /**
     * A manual opportunity has no identifier at a source.
     */
    @Override
    public String getExternalId() {
        return null;
    }
}
