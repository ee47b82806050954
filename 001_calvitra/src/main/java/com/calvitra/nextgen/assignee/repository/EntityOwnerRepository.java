package com.calvitra.nextgen.assignee.repository;

import com.calvitra.nextgen.assignee.dto.AssigneeDTO;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Common repository interface for entity-owner relationship operations.
 * Each assignable entity type provides its own implementation targeting
 * the appropriate owner table.
 */
public interface EntityOwnerRepository {
    /**
     * Adds an owner assignment for the given entity.
     *
     * @param entityId        the ID of the entity being assigned
     * @param workspaceUserId the workspace user to assign as owner
     * @param assignedBy      the workspace user who performed the assignment
     * @return {@code true} if a new row was inserted, {@code false} if the owner was already assigned
     * @throws SQLException if a database error occurs
     */
    boolean addOwner(int entityId, int workspaceUserId, Integer assignedBy) throws SQLException;

    /**
     * Removes an owner assignment.
     *
     * @param entityId        the ID of the entity
     * @param workspaceUserId the workspace user to unassign
     * @return {@code true} if a row was deleted, {@code false} if no matching assignment existed
     * @throws SQLException if a database error occurs
     */
    boolean removeOwner(int entityId, int workspaceUserId) throws SQLException;

    /**
     * Retrieves all owners for the given entity, enriched with user names and metadata.
     *
     * @param entityId the ID of the entity
     * @return list of assignee DTOs, ordered by assignment time
     * @throws SQLException if a database error occurs
     */
    List<AssigneeDTO> getOwners(int entityId) throws SQLException;

    /**
     * Batch-loads owners for multiple entities in a single query.
     * Returns a map from entity ID to that entity's assignees.
     *
     * @param entityIds the entity IDs to load owners for
     * @return map of entity ID → list of assignees (entries only for entities with owners)
     * @throws SQLException if a database error occurs
     */
    Map<Integer, List<AssigneeDTO>> getOwnersByEntityIds(List<Integer> entityIds) throws SQLException;
}
