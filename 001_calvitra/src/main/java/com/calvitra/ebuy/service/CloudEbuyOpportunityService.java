/*
 * Cloud-mode implementation, registered only when CloudModeCondition matches. It points the base
 * service's workspace hooks at CloudOpportunitySearchEbuyWorkspaceRepository, where every record
 * is addressed by request id together with workspace id. The base class receives the cloud variant
 * of the business alignment service.
 */
package com.calvitra.ebuy.service;

import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.ebuy.domain.EbuyParsedRequest;
import com.calvitra.ebuy.repository.CloudOpportunitySearchEbuyWorkspaceRepository;
import com.calvitra.ebuy.repository.OpportunitySearchEbuyRepository;
import com.calvitra.nextgen.service.CloudEbuyOpportunitySearchBusinessAlignmentService;

import java.util.Optional;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Service
@Conditional(CloudModeCondition.class)
public class CloudEbuyOpportunityService extends AbstractEbuyOpportunityService {

    private final CloudOpportunitySearchEbuyWorkspaceRepository cloudOpportunitySearchEbuyWorkspaceRepository;

    public CloudEbuyOpportunityService(
            OpportunitySearchEbuyRepository opportunitySearchEbuyRepository,
            CloudEbuyOpportunitySearchBusinessAlignmentService cloudEbuyOpportunitySearchBusinessAlignmentService,
            CloudOpportunitySearchEbuyWorkspaceRepository cloudOpportunitySearchEbuyWorkspaceRepository) {
        super(opportunitySearchEbuyRepository, cloudEbuyOpportunitySearchBusinessAlignmentService);
        this.cloudOpportunitySearchEbuyWorkspaceRepository = cloudOpportunitySearchEbuyWorkspaceRepository;
    }

    @Override
    protected void insertWorkspaceRecord(EbuyParsedRequest request) {
        // Stores the request's status on the link for its workspace; the posted date is not passed
        // here.
        cloudOpportunitySearchEbuyWorkspaceRepository.insert(
                request.getRequestId(), request.getWorkspaceId(), request.getStatus());
    }

    @Override
    protected void upsertWorkspaceRecord(EbuyParsedRequest request) {
        // Unlike insert, the upsert also passes the merged posted date along with the status.
        cloudOpportunitySearchEbuyWorkspaceRepository.upsert(
                request.getRequestId(),
                request.getWorkspaceId(),
                request.getStatus(),
                request.getPostedDate());
    }

    @Override
    protected Optional<String> findCurrentStatus(EbuyParsedRequest request) {
        // Looks up the status by the pair (requestId, workspaceId), so the same request can carry
        // a different status in each workspace.
        return cloudOpportunitySearchEbuyWorkspaceRepository
                .findStatusByRequestIdAndWorkspaceId(request.getRequestId(), request.getWorkspaceId());
    }
}
