/*
 * Persists and reads contract owner assignments in the CONTRACT_OWNERS table through jOOQ, as the
 * contract implementation of EntityOwnerRepository. Add and remove each run one statement and
 * report whether a row changed. Both read methods run the same join: each owner's workspace user
 * and user row supply names, and a second, aliased copy of WORKSPACE_USERS supplies the assigner's
 * user name. The batch read groups its rows by contract id. Each method logs the error message and
 * rethrows any exception as SQLException with the original as cause.
 */
package com.calvitra.nextgen.assignee.repository;

import com.calvitra.documentstore.db.tables.ContractOwners;
import com.calvitra.documentstore.db.tables.Users;
import com.calvitra.documentstore.db.tables.WorkspaceUsers;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
@AllArgsConstructor
public class ContractOwnerRepository implements EntityOwnerRepository {

    /**
     * Column label for the assigner's user name, so it can be read back apart from the owner's
     * USER_NAME, which has the same column name.
     */
    private static final String ASSIGNED_BY_USER_NAME = "assigned_by_user_name";
    private final DSLContext dslContext;

    @Override
    public boolean addOwner(int contractId, int workspaceUserId, Integer assignedBy) throws SQLException {
        try {
            return dslContext
                    .insertInto(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS)
                    .set(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.CONTRACT_ID, contractId)
                    .set(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID, workspaceUserId)
                    .set(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.ASSIGNED_BY, assignedBy)
                    .set(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.ASSIGNED_AT, java.time.OffsetDateTime.now())
                    .onConflictDoNothing()
                    .execute() > 0;
        } catch (Exception e) {
            log.error("Error adding contract owner: {}", e.getMessage());
            throw new SQLException("Error adding contract owner", e);
        }
    }

    @Override
    public boolean removeOwner(int contractId, int workspaceUserId) throws SQLException {
        // Both keys must match, so only this user's assignment on this contract is deleted; no
        // match returns false.
        try {
            return dslContext
                    .deleteFrom(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS)
                    .where(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.CONTRACT_ID.eq(contractId))
                    .and(com.calvitra.documentstore.db.tables.ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID.eq(workspaceUserId))
                    .execute() > 0;
        } catch (Exception e) {
            log.error("Error removing contract owner: {}", e.getMessage());
            throw new SQLException("Error removing contract owner", e);
        }
    }

    @Override
    public List<AssigneeDTO> getOwners(int contractId) throws SQLException {
        try {
            // A second alias of WORKSPACE_USERS is needed because the table is already joined once
            // for the owner.
            var assignedByUser = WorkspaceUsers.WORKSPACE_USERS.as("assigned_by_user");

            // Owner rows lacking a workspace user, or a user with the same user name, are dropped
            // by the inner joins. The left join keeps rows whose ASSIGNED_BY is null or unmatched,
            // leaving assignedByUserName null. Results come oldest assignment first, and an
            // unknown contract yields an empty list.
            return dslContext
                    .select(
                            ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID,
                            WorkspaceUsers.WORKSPACE_USERS.USER_NAME,
                            Users.USERS.FIRST_NAME,
                            Users.USERS.LAST_NAME,
                            assignedByUser.USER_NAME.as(ASSIGNED_BY_USER_NAME),
                            ContractOwners.CONTRACT_OWNERS.ASSIGNED_AT
                    )
                    .from(ContractOwners.CONTRACT_OWNERS)
                    .join(WorkspaceUsers.WORKSPACE_USERS)
                    .on(ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID.eq(WorkspaceUsers.WORKSPACE_USERS.ID))
                    .join(Users.USERS)
                    .on(WorkspaceUsers.WORKSPACE_USERS.USER_NAME.eq(Users.USERS.USER_NAME))
                    .leftJoin(assignedByUser)
                    .on(ContractOwners.CONTRACT_OWNERS.ASSIGNED_BY.eq(assignedByUser.ID))
                    .where(ContractOwners.CONTRACT_OWNERS.CONTRACT_ID.eq(contractId))
                    .orderBy(ContractOwners.CONTRACT_OWNERS.ASSIGNED_AT)
                    .fetch(r -> AssigneeDTO.builder()
                            .workspaceUserId(r.get(ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID))
                            .userName(r.get(WorkspaceUsers.WORKSPACE_USERS.USER_NAME))
                            .firstName(r.get(Users.USERS.FIRST_NAME))
                            .lastName(r.get(Users.USERS.LAST_NAME))
                            .assignedByUserName(r.get(ASSIGNED_BY_USER_NAME, String.class))
                            .assignedAt(r.get(ContractOwners.CONTRACT_OWNERS.ASSIGNED_AT))
                                .build());
        } catch (Exception e) {
            log.error("Error getting contract owners: {}", e.getMessage());
            throw new SQLException("Error getting contract owners", e);
        }
    }

    @Override
    public Map<Integer, List<AssigneeDTO>> getOwnersByEntityIds(List<Integer> contractIds) throws SQLException {
        // A null or empty id list returns an empty map without querying.
        if (contractIds == null || contractIds.isEmpty()) {
            return Map.of();
        }

        try {
            var assignedByUser = WorkspaceUsers.WORKSPACE_USERS.as("assigned_by_user");

            // Same join as getOwners, plus CONTRACT_ID in the select so each row can be grouped by
            // its contract.
            var results = dslContext
                    .select(
                            ContractOwners.CONTRACT_OWNERS.CONTRACT_ID,
                            ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID,
                            WorkspaceUsers.WORKSPACE_USERS.USER_NAME,
                            Users.USERS.FIRST_NAME,
                            Users.USERS.LAST_NAME,
                            assignedByUser.USER_NAME.as(ASSIGNED_BY_USER_NAME),
                            ContractOwners.CONTRACT_OWNERS.ASSIGNED_AT
                    )
                    .from(ContractOwners.CONTRACT_OWNERS)
                    .join(WorkspaceUsers.WORKSPACE_USERS)
                    .on(ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID.eq(WorkspaceUsers.WORKSPACE_USERS.ID))
                    .join(Users.USERS)
                    .on(WorkspaceUsers.WORKSPACE_USERS.USER_NAME.eq(Users.USERS.USER_NAME))
                    .leftJoin(assignedByUser)
                    .on(ContractOwners.CONTRACT_OWNERS.ASSIGNED_BY.eq(assignedByUser.ID))
                    .where(ContractOwners.CONTRACT_OWNERS.CONTRACT_ID.in(contractIds))
                    .orderBy(ContractOwners.CONTRACT_OWNERS.ASSIGNED_AT)
                    .fetch();

            // Rows are appended in query order, so each list stays ordered by ASSIGNED_AT while
            // the map's keys have no order. Rows (5,u1,t1), (9,u2,t2), (5,u3,t3) give {5=[u1,u3],
            // 9=[u2]}. Contracts with no owners get no entry.
            Map<Integer, List<AssigneeDTO>> grouped = new HashMap<>();
            for (var r : results) {
                int eid = r.get(ContractOwners.CONTRACT_OWNERS.CONTRACT_ID);
                grouped.computeIfAbsent(eid, k -> new ArrayList<>()).add(AssigneeDTO.builder()
                        .workspaceUserId(r.get(ContractOwners.CONTRACT_OWNERS.WORKSPACE_USER_ID))
                        .userName(r.get(WorkspaceUsers.WORKSPACE_USERS.USER_NAME))
                        .firstName(r.get(Users.USERS.FIRST_NAME))
                        .lastName(r.get(Users.USERS.LAST_NAME))
                        .assignedByUserName(r.get(ASSIGNED_BY_USER_NAME, String.class))
                        .assignedAt(r.get(ContractOwners.CONTRACT_OWNERS.ASSIGNED_AT))
                        .build());
            }
            // This result is a mutable HashMap, whereas the empty-input result is an immutable
            // Map.of().
            return grouped;
        } catch (Exception e) {
            log.error("Error batch loading contract owners: {}", e.getMessage());
            throw new SQLException("Error batch loading contract owners", e);
        }
    }
}
