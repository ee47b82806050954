/*
 * Returns the proposal-details repository for an entity type and source. It hands the pairing
 * rules to EntityRoute.resolve and maps each resulting route to one injected repository.
 */
package com.calvitra.nextgen.factory;

import com.calvitra.nextgen.enums.EntityRoute;
import com.calvitra.nextgen.enums.EntitySource;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.repository.ProposalDetailsEbuyRepository;
import com.calvitra.nextgen.repository.ProposalDetailsManualRepository;
import com.calvitra.nextgen.repository.ProposalDetailsOcdsRepository;
import com.calvitra.nextgen.repository.ProposalDetailsRepository;
import com.calvitra.nextgen.repository.ProposalDetailsSamGovRepository;

import org.springframework.stereotype.Component;

@Component
public class NextGenProposalRepositoryFactory {
    private final ProposalDetailsSamGovRepository proposalDetailsSamGovRepository;
    private final ProposalDetailsManualRepository proposalDetailsManualRepository;
    private final ProposalDetailsEbuyRepository proposalDetailsEbuyRepository;
    private final ProposalDetailsOcdsRepository proposalDetailsOcdsRepository;

    public NextGenProposalRepositoryFactory(ProposalDetailsSamGovRepository samGovRepository, ProposalDetailsManualRepository proposalDetailsManualRepository, ProposalDetailsEbuyRepository proposalDetailsEbuyRepository,
                                            ProposalDetailsOcdsRepository proposalDetailsOcdsRepository) {
        this.proposalDetailsSamGovRepository = samGovRepository;
        this.proposalDetailsManualRepository = proposalDetailsManualRepository;
        this.proposalDetailsEbuyRepository = proposalDetailsEbuyRepository;
        this.proposalDetailsOcdsRepository = proposalDetailsOcdsRepository;
    }

    public ProposalDetailsRepository getNextGenEntityRepository(EntityTypes entityType, EntitySource source) {
        // The switch expression has no default, so it must name every EntityRoute constant or it
        // will not compile. Whatever resolve does with an unsupported pair happens before this
        // switch runs. A MANUAL route here means the manual repository, whatever the entity type
        // that produced it.
        return switch (EntityRoute.resolve(entityType, source)) {
            case SAM_GOV -> proposalDetailsSamGovRepository;
            case MANUAL -> proposalDetailsManualRepository;
            case EBUY -> proposalDetailsEbuyRepository;
            case OCDS -> proposalDetailsOcdsRepository;
        };
    }
}
