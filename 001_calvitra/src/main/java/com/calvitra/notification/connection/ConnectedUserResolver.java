/*
 * Builds the set of workspace user ids connected to an entity by merging three sources into one
 * LinkedHashSet. The sources are owner ids from EntityOwnerLookup, originator usernames from
 * EntityOriginatorRepository mapped to ids through WorkspaceUsersRepository, and, for proposals
 * only, the owners of the source opportunity. The set drops duplicates and keeps first-insertion
 * order, so assignees come first. Failures in owner lookup and username mapping are logged and
 * skipped, while exceptions from the originator queries reach the caller.
 */
package com.calvitra.notification.connection;

import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.entityassignment.EntityType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class ConnectedUserResolver {

    private final EntityOwnerLookup entityOwnerLookup;
    private final EntityOriginatorRepository entityOriginatorRepository;
    private final WorkspaceUsersRepository workspaceUsersRepository;

    /** Assignees + originator(s) + inherited (proposal → opportunity) connections, deduped */
    public Set<Integer> resolve(int workspaceId, EntityType entityType, int entityId) {
        // A user who is both assignee and originator appears once, at the position of the first
        // add; e.g. owners {7, 12} then originator id 12 gives {7, 12}.
        Set<Integer> connectedUserIds = new LinkedHashSet<>();
        addAssignees(connectedUserIds, entityType, entityId);
        addOriginators(connectedUserIds, workspaceId, entityType, entityId);
        addInheritedOpportunityConnections(connectedUserIds, workspaceId, entityType, entityId);
        return connectedUserIds;
    }

    /** Same resolution minus the excluded user, if any */
    public Set<Integer> resolveExcluding(int workspaceId, EntityType entityType, int entityId, Integer excludedUserId) {
        Set<Integer> connectedUserIds = resolve(workspaceId, entityType, entityId);
        // Null excludes nobody; e.g. {7, 12, 30} excluding 12 gives {7, 30}, and an id not in the
        // set leaves it unchanged.
        if (excludedUserId != null) connectedUserIds.remove(excludedUserId);
        return connectedUserIds;
    }

    private void addAssignees(Set<Integer> connectedUserIds, EntityType entityType, int entityId) {
        connectedUserIds.addAll(entityOwnerLookup.findOwnerUserIds(entityType, entityId));
    }

    private void addOriginators(Set<Integer> connectedUserIds, int workspaceId, EntityType entityType, int entityId) {
        List<String> originatorUsernames = entityOriginatorRepository.findOriginatorUsernames(workspaceId, entityType, entityId);
        for (String username : originatorUsernames) {
            // An unresolved username adds nothing, so the other originators are still added.
            resolveUserId(workspaceId, username).ifPresent(connectedUserIds::add);
        }
    }

    private void addInheritedOpportunityConnections(Set<Integer> connectedUserIds, int workspaceId,
                                                    EntityType entityType, int entityId) {
        // The source opportunity's tracker already arrives through the proposal originator query,
        // so only that opportunity's owners are added here.
        if (entityType != EntityType.PROPOSAL) return;
        Integer opportunityId = entityOriginatorRepository.findSourceOpportunityId(workspaceId, entityId);
        if (opportunityId == null) return;
        addAssignees(connectedUserIds, EntityType.OPPORTUNITY, opportunityId);
    }

    private Optional<Integer> resolveUserId(int workspaceId, String username) {
        try {
            return workspaceUsersRepository.findWorkspaceUserId(workspaceId, username);
        } catch (Exception ex) {
            log.warn("Failed to resolve workspace user id for username={} in workspace={}",
                  username, workspaceId, ex);
            return Optional.empty();
        }
    }

}
