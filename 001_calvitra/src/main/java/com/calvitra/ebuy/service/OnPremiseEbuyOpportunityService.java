/*
 * Provides the on-premise storage for per-request eBuy search status and is registered only when
 * OnPremiseModeCondition matches. It fills in three hooks of AbstractEbuyOpportunityService, which
 * receives the shared search repository and the on-premise alignment service. Each hook delegates
 * to the on-premise workspace repository, keyed by the request ID.
 */
package com.calvitra.ebuy.service;

import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.ebuy.domain.EbuyParsedRequest;
import com.calvitra.ebuy.repository.OnPremOpportunitySearchEbuyWorkspaceRepository;
import com.calvitra.ebuy.repository.OpportunitySearchEbuyRepository;
import com.calvitra.nextgen.service.OnPremiseEbuyOpportunitySearchBusinessAlignmentService;

import java.util.Optional;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(OnPremiseModeCondition.class)
public class OnPremiseEbuyOpportunityService extends AbstractEbuyOpportunityService {

    /**
     * Rows here are addressed by request ID alone; no workspace ID is passed in any of the three
     * calls.
     */
    private final OnPremOpportunitySearchEbuyWorkspaceRepository onPremOpportunitySearchEbuyWorkspaceRepository;

    public OnPremiseEbuyOpportunityService(
            OpportunitySearchEbuyRepository opportunitySearchEbuyRepository,
            OnPremiseEbuyOpportunitySearchBusinessAlignmentService onPremiseEbuyOpportunitySearchBusinessAlignmentService,
            OnPremOpportunitySearchEbuyWorkspaceRepository onPremOpportunitySearchEbuyWorkspaceRepository) {
        super(opportunitySearchEbuyRepository, onPremiseEbuyOpportunitySearchBusinessAlignmentService);
        this.onPremOpportunitySearchEbuyWorkspaceRepository = onPremOpportunitySearchEbuyWorkspaceRepository;
    }

    @Override
    protected void insertWorkspaceRecord(EbuyParsedRequest request) {
        // Insert stores only the ID and status, while upsert also records the posted date.
        onPremOpportunitySearchEbuyWorkspaceRepository.insert(request.getRequestId(), request.getStatus());
    }

    @Override
    protected void upsertWorkspaceRecord(EbuyParsedRequest request) {
        onPremOpportunitySearchEbuyWorkspaceRepository.upsert(request.getRequestId(), request.getStatus(), request.getPostedDate());
    }

    @Override
    protected Optional<String> findCurrentStatus(EbuyParsedRequest request) {
        // An empty Optional means the repository has no status row for this request.
        return onPremOpportunitySearchEbuyWorkspaceRepository.findStatusByRequestId(request.getRequestId());
    }
}
