/*
 * Checks that an entity of a given kind exists in a workspace and throws when it does not. It also
 * picks, among candidate workspaces, the first one where an entity can be reached. The overloads
 * without a workspace id read it from the request context. validateNextgenEntityAccess sends each
 * entity kind to its matching repository or service. resolveWorkspaceForEntity reorders the
 * candidates so the current workspace comes first, then probes each one through
 * isAccessibleInWorkspace, which turns "not found" exceptions into false.
 */
package com.calvitra.nextgen.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.enums.EntityTypes;
import com.calvitra.nextgen.factory.NextGenContractServiceFactory;
import com.calvitra.nextgen.miscanalysis.exception.MiscAnalysisNotFoundException;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisRepository;
import com.calvitra.nextgen.repository.OpportunityRepository;
import com.calvitra.nextgen.repository.ProposalRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineItemRepository;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class NextgenEntityManager {
    private final OpportunityRepository opportunityRepository;
    private final ProposalRepository proposalRepository;
    private final MiscAnalysisRepository miscAnalysisRepository;
    private final ProposalOutlineItemRepository proposalOutlineItemRepository;
    private final NextGenContractServiceFactory nextGenContractServiceFactory;
    private final ContextManagerService contextManagerService;

    /**
     * Throws an exception if the opportunity is not accessible within the
     * workspace extracted from request context.
     *
     * @param opportunityId
     * @throws SQLException
     */
    public void validateNextgenEntityAccess(int opportunityId) throws SQLException {
        // The workspace comes from the request context, and the entity is always treated as an
        // opportunity.
        validateNextgenEntityAccess(contextManagerService.getContext().getWorkspaceId(), opportunityId, EntityTypeEnum.OPPORTUNITY);
    }

    /**
     * Throws an exception if the entityId and entityType are not a accessible
     * within the workspace.
     *
     * @param workspaceId
     * @param entityId
     * @param entityType
     * @throws SQLException
     */
    public void validateNextgenEntityAccess(Integer workspaceId, int entityId, EntityTypeEnum entityType) throws SQLException {
        // Each branch only checks that the entity exists and discards the fetched value. Failures
        // differ by kind: SQLException for most kinds, MiscAnalysisNotFoundException for misc
        // analysis, and whatever the contract lookup throws for contracts.
        switch (entityType) {
            case OPPORTUNITY -> opportunityRepository.getOpportunity(workspaceId, entityId)
                    .orElseThrow(() -> new SQLException("Tracked opportunity not found"));
            case PROPOSAL -> validateProposalAccess(workspaceId, entityId);
            case CONTRACT -> validateContractAccess(workspaceId, entityId);
            case MISC_ANALYSIS -> miscAnalysisRepository.findById(workspaceId, entityId)
                    .orElseThrow(() -> new MiscAnalysisNotFoundException(workspaceId, entityId));
            // This repository takes the entity id first and the workspace id second, the reverse
            // of the other lookups.
            case PROPOSAL_OUTLINE_ITEM -> proposalOutlineItemRepository.findById(entityId, workspaceId)
                    .orElseThrow(() -> new SQLException("Proposal outline item not found"));
            // Reached by enum constants without a case above. isAccessibleInWorkspace rethrows
            // this exception instead of reporting the entity as inaccessible.
            default -> throw new IllegalArgumentException("Invalid entity type: " + entityType);
        }
    }

    /**
     * Throws an exception if the proposalId is not a accessible within the
     * workspace extracted from request context.
     *
     * @param proposalId
     * @throws SQLException
     */
    public void validateProposalAccess(int proposalId) throws SQLException {
        validateProposalAccess(contextManagerService.getContext().getWorkspaceId(), proposalId);
    }

    /**
     * Throws an exception if the proposalId is not a accessible within the
     * specified workspace.
     *
     * @param workspaceId
     * @param proposalId
     * @throws SQLException
     */
    public void validateProposalAccess(Integer workspaceId, int proposalId) throws SQLException {
        // A null full proposal means the proposal is absent from this workspace.
        if (proposalRepository.getFullProposal(workspaceId, proposalId) == null) {
            throw new SQLException("Proposal not found");
        }
    }

    /**
     * The workspace id is a primitive here, so a null Integer passed in for a contract fails with
     * NullPointerException while unboxing.
     */
    private void validateContractAccess(int workspaceId, int contractId) throws SQLException {
        try {
            // Contracts are always looked up through the US_GOV_CON service, whatever kind of
            // contract the id refers to.
            nextGenContractServiceFactory.getNextGenContractService(EntityTypes.US_GOV_CON).getContract(workspaceId, contractId);
        } catch (IllegalArgumentException e) {
            // Normalize lookup failures to an accessibility failure.
            throw new SQLException("Contract not found");
        }
    }

    /**
     * Resolves the first candidate workspace, current one first, in which the entity is accessible.
     */
    public Optional<Integer> resolveWorkspaceForEntity(List<Integer> candidateWorkspaceIds,
                                                       int entityId,
                                                       EntityTypeEnum entityType) {
        // Example: candidates [3, 7, 9] with current workspace 7 are tried as [7, 3, 9]. If both 3
        // and 7 are accessible, the result is 7. An empty list, or one with no accessible
        // workspace, gives Optional.empty().
        return prioritizeCurrentWorkspace(candidateWorkspaceIds).stream()
                .filter(workspaceId -> isAccessibleInWorkspace(workspaceId, entityId, entityType))
                .findFirst();
    }

    private List<Integer> prioritizeCurrentWorkspace(List<Integer> candidateWorkspaceIds) {
        Integer currentWorkspaceId = contextManagerService.getContext().getWorkspaceId();
        // With no current workspace, or one that is not among the candidates, the caller's list is
        // returned as it was.
        if (currentWorkspaceId == null || !candidateWorkspaceIds.contains(currentWorkspaceId)) {
            return candidateWorkspaceIds;
        }

        // Works on a copy so the caller's list is left unchanged.
        List<Integer> prioritized = new ArrayList<>(candidateWorkspaceIds);
        // Because the argument is an Integer, this is remove(Object), which removes the first
        // equal element rather than the element at that index. Any later duplicates stay in the
        // list.
        prioritized.remove(currentWorkspaceId);
        prioritized.add(0, currentWorkspaceId);
        return prioritized;
    }
    
    /**
     * Lets one workspace's failure stop only that workspace, so the search moves on to the next
     * candidate.
     */
    private boolean isAccessibleInWorkspace(int workspaceId, int entityId, EntityTypeEnum entityType) {
        try {
            validateNextgenEntityAccess(workspaceId, entityId, entityType);
            return true;
        } catch (SQLException | MiscAnalysisNotFoundException e) {
            return false;
        } catch (IllegalArgumentException e) {
            // Rethrown so that an unsupported entity type ends the search instead of looking like
            // "not accessible here".
            throw e;
        } catch (Exception e) {
            log.error("Unexpected error checking entity access for workspace {} entity {} type {}", workspaceId, entityId, entityType, e);
            return false;
        }
    }
}
