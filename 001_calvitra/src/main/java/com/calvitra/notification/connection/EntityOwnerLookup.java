/*
 * Maps each supported entity type to its owner repository and returns the workspace user ids of an
 * entity's owners as an ordered, duplicate-free set. A type without a repository and any failure
 * while reading owners both give an empty set.
 */
package com.calvitra.notification.connection;

import com.calvitra.entityassignment.EntityType;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.repository.ContractOwnerRepository;
import com.calvitra.nextgen.assignee.repository.EntityOwnerRepository;
import com.calvitra.nextgen.assignee.repository.OpportunityOwnerRepository;
import com.calvitra.nextgen.assignee.repository.ProposalOwnerRepository;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class EntityOwnerLookup {

    /**
     * Built once with Map.of, so it is immutable; MISC_ANALYSIS has no entry and therefore
     * resolves to no owners.
     */
    private final Map<EntityType, EntityOwnerRepository> ownerRepositories;

    public EntityOwnerLookup(OpportunityOwnerRepository opportunityOwnerRepository,
                             ProposalOwnerRepository proposalOwnerRepository,
                             ContractOwnerRepository contractOwnerRepository) {
        this.ownerRepositories = Map.of(
                EntityType.OPPORTUNITY, opportunityOwnerRepository,
                EntityType.PROPOSAL, proposalOwnerRepository,
                EntityType.CONTRACT, contractOwnerRepository
        );
    }

    public Set<Integer> findOwnerUserIds(EntityType entityType, int entityId) {
        EntityOwnerRepository ownerRepository = ownerRepositories.get(entityType);
        if (ownerRepository == null) return Set.of();
        try {
            Set<Integer> ownerUserIds = new LinkedHashSet<>();
            for (AssigneeDTO owner : ownerRepository.getOwners(entityId)) {
                // Two owners with the same workspace user id collapse into one entry.
                ownerUserIds.add(owner.getWorkspaceUserId());
            }
            return ownerUserIds;
        } catch (Exception ex) {
            // The exception is logged rather than rethrown, so a failing read leaves the caller
            // with no assignees instead of an error.
            log.warn("Failed to read owners for entityType={} entityId={}", entityType, entityId, ex);
            return Set.of();
        }
    }

}
