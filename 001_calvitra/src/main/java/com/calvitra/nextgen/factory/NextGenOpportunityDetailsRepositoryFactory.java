/*
 * Picks one of four injected opportunity-details repositories from an entity type and source pair.
 * The rules are checked in a fixed order, and any pair none of them covers throws. Callers then
 * work through the shared OpportunityDetailsRepository type.
 */
package com.calvitra.nextgen.factory;

import com.calvitra.ebuy.repository.OpportunityDetailsEbuyRepository;
import com.calvitra.nextgen.enums.EntitySource;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.repository.OpportunityDetailsManualRepository;
import com.calvitra.nextgen.repository.OpportunityDetailsOcdsRepository;
import com.calvitra.nextgen.repository.OpportunityDetailsRepository;
import com.calvitra.nextgen.repository.OpportunityDetailsSamGovRepository;

import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class NextGenOpportunityDetailsRepositoryFactory {
    private final OpportunityDetailsSamGovRepository opportunityDetailsSamGovRepository;
    private final OpportunityDetailsManualRepository opportunityDetailsManualRepository;
    private final OpportunityDetailsEbuyRepository opportunityDetailsEbuyRepository;
    private final OpportunityDetailsOcdsRepository opportunityDetailsOcdsRepository;

    public NextGenOpportunityDetailsRepositoryFactory(OpportunityDetailsSamGovRepository samGovRepository, OpportunityDetailsManualRepository opportunityDetailsManualRepository, OpportunityDetailsEbuyRepository opportunityDetailsEbuyRepository,
                                                      OpportunityDetailsOcdsRepository opportunityDetailsOcdsRepository) {
        this.opportunityDetailsSamGovRepository = samGovRepository;
        this.opportunityDetailsManualRepository = opportunityDetailsManualRepository;
        this.opportunityDetailsEbuyRepository = opportunityDetailsEbuyRepository;
        this.opportunityDetailsOcdsRepository = opportunityDetailsOcdsRepository;
    }

    public OpportunityDetailsRepository getNextGenEntityRepository(EntityTypes entityType, EntitySource source) {
        // A US_GOV_CON opportunity whose source is MANUAL goes to the SAM.gov repository, not the
        // manual one; the manual repository serves only SIMPLE types.
        if (Objects.equals(entityType, EntityTypes.US_GOV_CON) && (Objects.equals(source, EntitySource.SAM_GOV) || Objects.equals(source, EntitySource.MANUAL))) {
            return opportunityDetailsSamGovRepository;
        } else if (Objects.equals(entityType, EntityTypes.SIMPLE) && Objects.equals(source, EntitySource.MANUAL)) {
            return opportunityDetailsManualRepository;
        } else if (Objects.equals(entityType, EntityTypes.US_GOV_CON) && Objects.equals(source, EntitySource.EBUY)) {
            return opportunityDetailsEbuyRepository;
        } else if (Objects.equals(entityType, EntityTypes.OCDS)) {
            return opportunityDetailsOcdsRepository;
        } else {
            // Pairs that land here include SIMPLE with SAM_GOV or EBUY, US_GOV_CON with a null
            // source, and a null type.
            throw new IllegalArgumentException("Unsupported type and source combination");
        }
    }
}
