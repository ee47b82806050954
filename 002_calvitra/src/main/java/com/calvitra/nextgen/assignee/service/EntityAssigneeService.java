package com.calvitra.nextgen.assignee.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.entity.Context;
import com.calvitra.entityassignment.EntityType;
import com.calvitra.entityassignment.dto.AssignmentResult;
import com.calvitra.entityassignment.service.EntityAssignmentNotifier;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.exception.WorkspaceMismatchException;
import com.calvitra.nextgen.assignee.repository.ContractOwnerRepository;
import com.calvitra.nextgen.assignee.repository.EntityOwnerRepository;
import com.calvitra.nextgen.assignee.repository.MiscAnalysisOwnerRepository;
import com.calvitra.nextgen.assignee.repository.OpportunityOwnerRepository;
import com.calvitra.nextgen.assignee.repository.ProposalOutlineItemOwnerRepository;
import com.calvitra.nextgen.assignee.repository.ProposalOwnerRepository;
import com.calvitra.nextgen.domain.enums.AssignableEntityType;
import com.calvitra.nextgen.service.ContractService;
import com.calvitra.nextgen.service.NextgenEntityManager;
import com.calvitra.notification.connection.EntityTitleRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineItemRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineRepository;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service for managing entity ownership — assigning and removing workspace users
 * as owners of NextGen entities (opportunity, proposal, contract, misc analysis,
 * proposal outline item).
 *
 * <p>It does not check any task permissions. The only guard is workspace
 * isolation: the entity must be accessible in the caller's workspace, and the
 * assigned user must already belong to the same workspace.
 */
@Service
@Slf4j
public class EntityAssigneeService {

    private final Map<AssignableEntityType, EntityOwnerRepository> ownerRepositories;
    private final NextgenEntityManager nextgenEntityManager;
    private final ContractService contractService;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final ContextManagerService contextManagerService;
    private final ActivityLogService activityLogService;


    /**
     * Injected lazily as a proxy, so the target bean is resolved on first call, not when this
     * service is constructed.
     */
    @Lazy
    @Autowired
    private EntityAssignmentNotifier entityAssignmentNotifier;

    @Lazy
    @Autowired
    private ProposalOutlineItemRepository proposalOutlineItemRepository;

    @Lazy
    @Autowired
    private ProposalOutlineRepository proposalOutlineRepository;

    @Lazy
    @Autowired
    private EntityTitleRepository entityTitleRepository;

    public EntityAssigneeService(OpportunityOwnerRepository opportunityOwnerRepository,
            ProposalOwnerRepository proposalOwnerRepository, ContractOwnerRepository contractOwnerRepository,
            ProposalOutlineItemOwnerRepository proposalOutlineItemOwnerRepository,
            MiscAnalysisOwnerRepository miscAnalysisOwnerRepository,
            NextgenEntityManager nextgenEntityManager,
            ContractService contractService,
            WorkspaceUsersRepository workspaceUsersRepository,
            ContextManagerService contextManagerService,
            ActivityLogService activityLogService) {
        this.activityLogService = activityLogService;
        // The map is immutable and holds exactly these five types. get returns null for any other
        // AssignableEntityType, so each type used here needs an entry.
        this.ownerRepositories = Map.of(
                AssignableEntityType.OPPORTUNITY, opportunityOwnerRepository,
                AssignableEntityType.PROPOSAL, proposalOwnerRepository,
                AssignableEntityType.CONTRACT, contractOwnerRepository,
                AssignableEntityType.MISC_ANALYSIS, miscAnalysisOwnerRepository,
                AssignableEntityType.PROPOSAL_OUTLINE_ITEM, proposalOutlineItemOwnerRepository);
        this.nextgenEntityManager = nextgenEntityManager;
        this.contractService = contractService;
        this.workspaceUsersRepository = workspaceUsersRepository;
        this.contextManagerService = contextManagerService;
    }

    /**
     * Adds a workspace user as an owner of the specified entity.
     *
     * <p>When {@code cascadeToSubsections} is {@code true} and the entity is a
     * {@link AssignableEntityType#PROPOSAL_OUTLINE_ITEM}, the user is also added
     * as an owner of every descendant subsection.
     *
     * @param entityType           the type of entity to assign ownership on
     * @param entityId             the ID of the entity
     * @param workspaceUserId      the workspace user to assign as owner
     * @param cascadeToSubsections if {@code true}, also assign to all descendant outline items
     * @return the full updated list of owners
     */
    @Transactional(rollbackFor = Exception.class)
    public List<AssigneeDTO> assignOwner(
            AssignableEntityType entityType,
            int entityId,
            int workspaceUserId,
            boolean cascadeToSubsections) throws SQLException, WorkspaceMismatchException {
        // rollbackFor = Exception.class makes the checked SQLException and
        // WorkspaceMismatchException roll back too. By default Spring rolls back only on unchecked
        // exceptions, so a failure partway through a cascade would otherwise keep the partial
        // writes.
        Context context = contextManagerService.getContext();
        int workspaceId = context.getWorkspaceId();
        String actorUserName = context.getUsername();

        // Both checks run before any write, so a user or entity outside the caller's workspace
        // throws with nothing changed.
        validateWorkspaceUser(workspaceUserId, workspaceId);
        validateEntityAccess(workspaceId, entityId, entityType);

        // The assigner is the caller's own workspace user, looked up by the context username in
        // the current workspace.
        int assignedByUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, actorUserName);
        // Only the result for the requested entity is kept; the descendant inserts below ignore
        // theirs. The negation goes to the notifier, so the notification reflects the selected
        // item alone.
        boolean inserted = ownerRepositories.get(entityType).addOwner(entityId, workspaceUserId, assignedByUserId);

        if (cascadeToSubsections) {
            // This is a no-op for every type except PROPOSAL_OUTLINE_ITEM, because
            // descendantIdsFor returns an empty list for the others. Descendants reuse the same
            // owner repository as the parent.
            for (Integer descendantId : descendantIdsFor(entityType, entityId, workspaceId)) {
                ownerRepositories.get(entityType).addOwner(descendantId, workspaceUserId, assignedByUserId);
            }
        }

        String assigneeUserName = workspaceUsersRepository.getUsername(workspaceUserId);
        // The activity event and the assign notification are sent whether or not a row was
        // inserted, so assigning an existing owner is still logged and notified.
        recordActivityEvent(entityType, entityId, workspaceId, actorUserName, ActionType.ASSIGN, assigneeUserName);
        notifyAssigned(entityType, entityId, workspaceId,
                new AssignmentResult(List.of(), workspaceUserId, assignedByUserId, !inserted));
        // The owners are read after the writes and inside the same transaction, so the list
        // includes the change just made.
        return getOwnersInternal(entityType, entityId);
    }

    /**
     * Removes a workspace user as an owner of the specified entity.
     *
     * <p>When {@code cascadeToSubsections} is {@code true} and the entity is a
     * {@link AssignableEntityType#PROPOSAL_OUTLINE_ITEM}, the user is also removed
     * from all descendant subsections.
     *
     * @param entityType           the type of entity
     * @param entityId             the ID of the entity
     * @param workspaceUserId      the workspace user to remove
     * @param cascadeToSubsections if {@code true}, also remove from all descendant outline items
     * @return the full updated list of owners
     */
    @Transactional(rollbackFor = Exception.class)
    public List<AssigneeDTO> removeOwner(AssignableEntityType entityType, int entityId, int workspaceUserId, boolean cascadeToSubsections)
            throws SQLException, WorkspaceMismatchException {
        Context context = contextManagerService.getContext();
        int workspaceId = context.getWorkspaceId();

        validateWorkspaceUser(workspaceUserId, workspaceId);
        validateEntityAccess(workspaceId, entityId, entityType);

        String actorUserName = context.getUsername();
        // The actor ID is resolved before the removal, because the unassign notification needs it.
        int actorUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, actorUserName);
        boolean removed = ownerRepositories.get(entityType).removeOwner(entityId, workspaceUserId);

        if (cascadeToSubsections) {
            for (Integer descendantId : descendantIdsFor(entityType, entityId, workspaceId)) {
                ownerRepositories.get(entityType).removeOwner(descendantId, workspaceUserId);
            }
        }

        String assigneeUserName = workspaceUsersRepository.getUsername(workspaceUserId);
        recordActivityEvent(entityType, entityId, workspaceId, actorUserName, ActionType.UNASSIGN, assigneeUserName);
        // Unlike assign, the notification goes out only when the top entity actually lost the
        // owner. The activity event above is recorded either way.
        if (removed) {
            notifyUnassigned(entityType, entityId, workspaceId, workspaceUserId, actorUserId);
        }
        return getOwnersInternal(entityType, entityId);
    }

    /**
     * Returns the descendant outline-item IDs for cascade-to-subsections, or an
     * empty list for entity types that have no subsections.
     */
    private List<Integer> descendantIdsFor(AssignableEntityType entityType, int entityId, int workspaceId) {
        if (entityType != AssignableEntityType.PROPOSAL_OUTLINE_ITEM) {
            return List.of();
        }
        return proposalOutlineItemRepository.findDescendantIds(entityId, workspaceId);
    }

    private void notifyAssigned(AssignableEntityType entityType, int entityId, int workspaceId,
            AssignmentResult result) {
        // Outline-item notifications are addressed through the outline's owning entity. If the
        // section cannot be resolved, no notification is sent.
        if (entityType == AssignableEntityType.PROPOSAL_OUTLINE_ITEM) {
            resolveOutlineSection(entityId, workspaceId).ifPresent(section ->
                    entityAssignmentNotifier.notifyOutlineItemAssigned(workspaceId,
                            section.ownerType(), section.ownerId(), entityId, section.title(), result));
            return;
        }
        toNotificationEntityType(entityType).ifPresent(type ->
                entityAssignmentNotifier.notifyEntityAssigned(workspaceId, type, entityId, result));
    }

    private void notifyUnassigned(AssignableEntityType entityType, int entityId, int workspaceId,
            int unassignedUserId, int actorUserId) {
        if (entityType == AssignableEntityType.PROPOSAL_OUTLINE_ITEM) {
            resolveOutlineSection(entityId, workspaceId).ifPresent(section ->
                    entityAssignmentNotifier.notifyOutlineItemUnassigned(workspaceId,
                            section.ownerType(), section.ownerId(), entityId, section.title(),
                            unassignedUserId, actorUserId));
            return;
        }
        toNotificationEntityType(entityType).ifPresent(type ->
                entityAssignmentNotifier.notifyEntityUnassigned(workspaceId, type, entityId,
                        unassignedUserId, actorUserId));
    }

    /**
     * Resolves an outline item to the owning entity of its outline and its item
     * title. Returns empty when either lookup misses or fails, so callers can
     * drop the notification rather than fail.
     */
    private Optional<OutlineSectionRef> resolveOutlineSection(int outlineItemId, int workspaceId) {
        // This also catches the IllegalArgumentException from EntityType.valueOf when the
        // outline's owner type has no matching constant.
        try {
            return proposalOutlineItemRepository.findById(outlineItemId, workspaceId)
                    .flatMap(item -> proposalOutlineRepository.findById(item.getProposalOutlineId(), workspaceId)
                            .map(outline -> new OutlineSectionRef(
                                    EntityType.valueOf(outline.getOwnerType()),
                                    outline.getOwnerId(),
                                    item.getTitle())));
        } catch (Exception e) {
            log.warn("Failed to resolve outline section {} in workspace {} for notification",
                    outlineItemId, workspaceId, e);
            return Optional.empty();
        }
    }

    private record OutlineSectionRef(EntityType ownerType, int ownerId, String title) {
    }

    private Optional<EntityType> toNotificationEntityType(AssignableEntityType entityType) {
        try {
            // The mapping is by constant name, so a type maps only if EntityType has a constant
            // spelled the same way. Otherwise the notification or title lookup is skipped.
            return Optional.of(EntityType.valueOf(entityType.name()));
        } catch (IllegalArgumentException e) {
            log.warn("No notification entity type matches assignable entity type {}", entityType, e);
            return Optional.empty();
        }
    }

    /**
     * Returns the current list of owners for the specified entity.
     *
     * @param entityType the type of entity
     * @param entityId   the ID of the entity
     * @return list of owners; empty if none have been assigned
     */
    public List<AssigneeDTO> getOwners(AssignableEntityType entityType, int entityId) throws SQLException {
        Context context = contextManagerService.getContext();
        int workspaceId = context.getWorkspaceId();
        // Only the entity is checked here; reading owners involves no user check.
        validateEntityAccess(workspaceId, entityId, entityType);

        return getOwnersInternal(entityType, entityId);
    }

    /**
     * Copies all owners from one entity to another.
     *
     * @param fromType      the source entity type
     * @param fromEntityId  the source entity ID
     * @param toType        the target entity type
     * @param toEntityId    the target entity ID
     */
    @Transactional(rollbackFor = Exception.class)
    public void copyOwners(AssignableEntityType fromType, int fromEntityId, AssignableEntityType toType, int toEntityId) throws SQLException {
        // No context, workspace or entity check is made here, and no activity event or
        // notification is produced. Callers must pass IDs they have already validated. An entity
        // with no owners copies nothing.
        List<AssigneeDTO> sourceOwners = getOwnersInternal(fromType, fromEntityId);
        EntityOwnerRepository targetRepo = ownerRepositories.get(toType);
        for (AssigneeDTO owner : sourceOwners) {
            // Copied rows carry no assigning user.
            targetRepo.addOwner(toEntityId, owner.getWorkspaceUserId(), null);
        }
    }

    private List<AssigneeDTO> getOwnersInternal(AssignableEntityType entityType, int entityId) throws SQLException {
        return ownerRepositories.get(entityType).getOwners(entityId);
    }

    private void validateWorkspaceUser(int workspaceUserId, int workspaceId) throws WorkspaceMismatchException {
        if (!workspaceUsersRepository.isUserInWorkspace(workspaceUserId, workspaceId)) {
            throw new WorkspaceMismatchException(workspaceUserId, workspaceId);
        }
    }

    /**
     * Validates that the entity exists and belongs to the given workspace.
     * Delegates to the contract service for contracts, falling back to the
     * shared {@link NextgenEntityManager} for all other entity types.
     */
    private void validateEntityAccess(int workspaceId, int entityId, AssignableEntityType entityType) throws SQLException {
        // Only the lookup matters; the returned contract is discarded.
        if (entityType == AssignableEntityType.CONTRACT) {
            contractService.getContract(workspaceId, entityId);
        } else {
            nextgenEntityManager.validateNextgenEntityAccess(workspaceId, entityId, entityType.getEntityTypeEnum());
        }
    }

    /**
     * Records an activity-log entry for an assignment or unassignment.
     * When the actor assigns or unassigns themselves, a self-action description is recorded
     * instead of the generic assign / unassign text naming the assignee.
     */
    private void recordActivityEvent(AssignableEntityType entityType, int entityId, int workspaceId,
            String actorUserName, ActionType actionType, String assigneeUserName) {
        // The comparison ignores case. A null assignee name counts as not-self, but a null actor
        // name would throw.
        boolean isSelf = actorUserName.equalsIgnoreCase(assigneeUserName);
        ActivityEvent.Builder builder = ActivityEvent.builder()
                .actor(actorUserName)
                .workspace(workspaceId)
                .area(entityType.getActivityArea())
                .subArea(SubArea.OWNERSHIP)
                .action(actionType)
                .entity(entityType.getActivityEntityType(), entityId);
        // Resolve the entity name for the activity-log metadata.
        String itemName;
        if (entityType == AssignableEntityType.PROPOSAL_OUTLINE_ITEM) {
            Optional<OutlineSectionRef> section = resolveOutlineSection(entityId, workspaceId);
            section.ifPresent(resolved -> builder.owner(
                    ActivityEntityType.valueOf(resolved.ownerType().name()), resolved.ownerId()));
            // Left null when the outline section could not be resolved.
            itemName = section.map(OutlineSectionRef::title).orElse(null);
        } else {
            itemName = toNotificationEntityType(entityType)
                    .flatMap(type -> entityTitleRepository.findTitle(workspaceId, type, entityId))
                    .orElse(null);
        }
        if (isSelf) {
            builder.description(actionType == ActionType.ASSIGN
                    ? ActivityEventDescription.ENTITY_OWNER_SELF_ASSIGN.description()
                    : ActivityEventDescription.ENTITY_OWNER_SELF_UNASSIGN.description());
        } else {
            builder.description((actionType == ActionType.ASSIGN
                    ? ActivityEventDescription.ENTITY_OWNER_ASSIGN
                    : ActivityEventDescription.ENTITY_OWNER_UNASSIGN).format(assigneeUserName));
        }
        // Collections.singletonMap accepts a null value, so the name can be null when no title was
        // resolved; Map.of would throw on null here.
        builder.metadata(Collections.singletonMap("name", itemName));
        activityLogService.record(builder.build());
    }
}
