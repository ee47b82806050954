/*
 * Maps an entity type and source pair to the opportunity service that handles it. It uses the same
 * pairing rules as the opportunity-details repository lookup. Its four services are injected
 * through the Lombok-generated constructor.
 */
package com.calvitra.nextgen.factory;

import com.calvitra.ebuy.service.OpportunityDetailsEbuyService;
import com.calvitra.nextgen.enums.EntitySource;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.service.NextGenOpportunityService;
import com.calvitra.nextgen.service.OpportunityDetailsOcdsService;
import com.calvitra.nextgen.service.OpportunityDetailsSamGovService;
import com.calvitra.nextgen.service.OpportunityManualService;

import java.util.Objects;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class NextGenOpportunityServiceFactory {
    private final OpportunityDetailsSamGovService opportunityDetailsSamGovService;
    private final OpportunityManualService opportunityManualService;
    private final OpportunityDetailsOcdsService detailsOcdsService;
    private final OpportunityDetailsEbuyService opportunityDetailsEbuyService;

    public NextGenOpportunityService getNextGenEntityService(EntityTypes entityType, EntitySource source) {
        // The SAM_GOV and MANUAL sources of US_GOV_CON both resolve to the SAM.gov service.
        if (Objects.equals(entityType, EntityTypes.US_GOV_CON) && (Objects.equals(source, EntitySource.SAM_GOV) || Objects.equals(source, EntitySource.MANUAL))) {
            return opportunityDetailsSamGovService;
        } else if (Objects.equals(entityType, EntityTypes.SIMPLE) && Objects.equals(source, EntitySource.MANUAL)) {
            return opportunityManualService;
        } else if (Objects.equals(entityType, EntityTypes.OCDS)) {
            return detailsOcdsService;
        } else if (Objects.equals(entityType, EntityTypes.US_GOV_CON) && Objects.equals(source, EntitySource.EBUY)) {
            return opportunityDetailsEbuyService;
        } else {
            // Any unmatched pair throws IllegalArgumentException, for example SIMPLE with EBUY, or
            // a null type.
            throw new IllegalArgumentException("Unsupported type and source combination");
        }
    }
}
