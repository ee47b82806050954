/*
 * Records which workspace users own a proposal, reading and writing the proposal owners table
 * through jOOQ. addOwner inserts one link stamped with the assigner and the current time, and
 * removeOwner deletes one proposal and user pair. The two readers resolve names through joins to
 * the workspace users and users tables. There is no bulk insert in this class. Every failure,
 * including runtime ones from jOOQ, is logged by message and rethrown as SQLException carrying the
 * original cause.
 */
package com.calvitra.nextgen.assignee.repository;

import com.calvitra.documentstore.db.tables.ProposalOwners;
import com.calvitra.documentstore.db.tables.Users;
import com.calvitra.documentstore.db.tables.WorkspaceUsers;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;

import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
@Slf4j
public class ProposalOwnerRepository implements EntityOwnerRepository {

  /**
   * Name of the aliased assigner user name column, read back by name in both queries.
   */
  private static final String ASSIGNED_BY_USER_NAME = "assigned_by_user_name";

  private final DSLContext dslContext;

  @Override
  public boolean addOwner(int proposalId, int workspaceUserId, Integer assignedBy) throws SQLException {
    try {
      // Gives false, not an error, when the proposal and user pair clashes with an existing row,
      // since onConflictDoNothing makes the insert touch zero rows.
      return dslContext.insertInto(ProposalOwners.PROPOSAL_OWNERS)
          .set(ProposalOwners.PROPOSAL_OWNERS.PROPOSAL_ID, proposalId)
          .set(ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID, workspaceUserId)
          .set(ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_BY, assignedBy)
          .set(ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_AT, OffsetDateTime.now())
          .onConflictDoNothing()
          .execute() > 0;
    } catch (Exception e) {
      log.error("Error adding proposal owner: {}", e.getMessage());
      throw new SQLException("Error adding proposal owner", e);
    }
  }

  @Override
  public boolean removeOwner(int proposalId, int workspaceUserId) throws SQLException {
    try {
      // A row count above zero means the link existed; a missing link returns false.
      return dslContext.deleteFrom(ProposalOwners.PROPOSAL_OWNERS)
          .where(ProposalOwners.PROPOSAL_OWNERS.PROPOSAL_ID.eq(proposalId))
          .and(ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID.eq(workspaceUserId))
          .execute() > 0;
    } catch (Exception e) {
      log.error("Error removing proposal owner: {}", e.getMessage());
      throw new SQLException("Error removing proposal owner", e);
    }
  }

  @Override
  public List<AssigneeDTO> getOwners(int proposalId) throws SQLException {
    try {
      // Separate alias so the workspace users table can be joined twice, once for the owner and
      // once for the assigner.
      WorkspaceUsers assignedByUser = WorkspaceUsers.WORKSPACE_USERS.as("assigned_by_user");

      // The inner joins leave out owners that lack a workspace user or users row. A null or
      // unknown assignedBy still returns the owner, with a null assigner name. Rows are ordered by
      // assigned_at ascending.
      return dslContext.select(
              ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID,
              WorkspaceUsers.WORKSPACE_USERS.USER_NAME,
              Users.USERS.FIRST_NAME,
              Users.USERS.LAST_NAME,
              assignedByUser.USER_NAME.as(ASSIGNED_BY_USER_NAME),
              ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_AT)
          .from(ProposalOwners.PROPOSAL_OWNERS)
          .join(WorkspaceUsers.WORKSPACE_USERS)
          .on(ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID.eq(WorkspaceUsers.WORKSPACE_USERS.ID))
          .join(Users.USERS)
          .on(WorkspaceUsers.WORKSPACE_USERS.USER_NAME.eq(Users.USERS.USER_NAME))
          .leftJoin(assignedByUser)
          .on(ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_BY.eq(assignedByUser.ID))
          .where(ProposalOwners.PROPOSAL_OWNERS.PROPOSAL_ID.eq(proposalId))
          .orderBy(ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_AT)
          .fetch(row -> AssigneeDTO.builder()
              .workspaceUserId(row.get(ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID))
              .userName(row.get(WorkspaceUsers.WORKSPACE_USERS.USER_NAME))
              .firstName(row.get(Users.USERS.FIRST_NAME))
              .lastName(row.get(Users.USERS.LAST_NAME))
              .assignedByUserName(row.get(ASSIGNED_BY_USER_NAME, String.class))
              .assignedAt(row.get(ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_AT))
              .build());
    } catch (Exception e) {
      log.error("Error getting proposal owners: {}", e.getMessage());
      throw new SQLException("Error getting proposal owners", e);
    }
  }

  @Override
  public Map<Integer, List<AssigneeDTO>> getOwnersByEntityIds(List<Integer> proposalIds) throws SQLException {
    // A null or empty id list short-circuits to an immutable empty map.
    if (proposalIds == null || proposalIds.isEmpty()) {
      return Map.of();
    }
    try {
      WorkspaceUsers assignedByUser = WorkspaceUsers.WORKSPACE_USERS.as("assigned_by_user");

      var results = dslContext
          .select(
              ProposalOwners.PROPOSAL_OWNERS.PROPOSAL_ID,
              ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID,
              WorkspaceUsers.WORKSPACE_USERS.USER_NAME,
              Users.USERS.FIRST_NAME,
              Users.USERS.LAST_NAME,
              assignedByUser.USER_NAME.as(ASSIGNED_BY_USER_NAME),
              ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_AT)
          .from(ProposalOwners.PROPOSAL_OWNERS)
          .join(WorkspaceUsers.WORKSPACE_USERS)
          .on(ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID.eq(WorkspaceUsers.WORKSPACE_USERS.ID))
          .join(Users.USERS)
          .on(WorkspaceUsers.WORKSPACE_USERS.USER_NAME.eq(Users.USERS.USER_NAME))
          .leftJoin(assignedByUser)
          .on(ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_BY.eq(assignedByUser.ID))
          .where(ProposalOwners.PROPOSAL_OWNERS.PROPOSAL_ID.in(proposalIds))
          .orderBy(ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_AT)
          .fetch();

      // Each proposal id maps to its owners in assigned_at order, which comes from the query sort.
      // Proposals without owners are absent from the map rather than mapped to an empty list.
      Map<Integer, List<AssigneeDTO>> grouped = new HashMap<>();
      for (var r : results) {
        int eid = r.get(ProposalOwners.PROPOSAL_OWNERS.PROPOSAL_ID);
        grouped.computeIfAbsent(eid, k -> new ArrayList<>()).add(AssigneeDTO.builder()
            .workspaceUserId(r.get(ProposalOwners.PROPOSAL_OWNERS.WORKSPACE_USER_ID))
            .userName(r.get(WorkspaceUsers.WORKSPACE_USERS.USER_NAME))
            .firstName(r.get(Users.USERS.FIRST_NAME))
            .lastName(r.get(Users.USERS.LAST_NAME))
            .assignedByUserName(r.get(ASSIGNED_BY_USER_NAME, String.class))
            .assignedAt(r.get(ProposalOwners.PROPOSAL_OWNERS.ASSIGNED_AT))
            .build());
      }
      return grouped;
    } catch (Exception e) {
      log.error("Error batch loading proposal owners: {}", e.getMessage());
      throw new SQLException("Error batch loading proposal owners", e);
    }
  }
}
