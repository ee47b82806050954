/*
 * Keeps the set of workspace users who own an opportunity in one owner table through jOOQ, with
 * the same contract as the other EntityOwnerRepository implementations. Single-row add and remove
 * calls report through their boolean result whether anything changed. The single and batch reads
 * share one query shape: each owner row is joined to its workspace user and user names, and
 * optionally to the assigning workspace user, then turned into an AssigneeDTO. All failures are
 * logged and rethrown as SQLException, and nothing is cached between calls.
 */
package com.calvitra.nextgen.assignee.repository;

import static com.calvitra.documentstore.db.tables.OpportunityOwners.OPPORTUNITY_OWNERS;
import static com.calvitra.documentstore.db.tables.Users.USERS;
import static com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS;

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
import org.jooq.Record7;
import org.jooq.Result;
import org.springframework.stereotype.Repository;

/**
 * Opportunity implementation of EntityOwnerRepository, built with its DSLContext through the
 * Lombok-generated constructor.
 */
@Repository
@RequiredArgsConstructor
@Slf4j
public class OpportunityOwnerRepository implements EntityOwnerRepository {

  /**
   * The select and the by-name read of the assigner's user name both depend on this alias.
   */
  private static final String ASSIGNED_BY_USER_NAME = "assigned_by_user_name";
  private final DSLContext dslContext;

  @Override
  public boolean addOwner(final int opportunityId, final int workspaceUserId, final Integer assignedBy)
      throws SQLException {
    try {
      // On a conflict with a constraint on the owner table the insert writes nothing instead of
      // throwing, which makes repeated adds harmless. The timestamp is taken from the application
      // clock, and a null assignedBy leaves the assigner empty.
      int inserted =
          dslContext
              .insertInto(OPPORTUNITY_OWNERS)
              .set(OPPORTUNITY_OWNERS.OPPORTUNITY_ID, opportunityId)
              .set(OPPORTUNITY_OWNERS.WORKSPACE_USER_ID, workspaceUserId)
              .set(OPPORTUNITY_OWNERS.ASSIGNED_BY, assignedBy)
              .set(OPPORTUNITY_OWNERS.ASSIGNED_AT, OffsetDateTime.now())
              .onConflictDoNothing()
              .execute();
      // Returns false when the owner already existed and no row was added.
      return inserted > 0;
    } catch (Exception e) {
      // The logged message omits the stack trace; the SQLException keeps the original exception as
      // its cause.
      log.error("Error adding opportunity owner: {}", e.getMessage());
      throw new SQLException("Error adding opportunity owner", e);
    }
  }

  @Override
  public boolean removeOwner(final int opportunityId, final int workspaceUserId) throws SQLException {
    try {
      int deleted =
          dslContext
              .deleteFrom(OPPORTUNITY_OWNERS)
              .where(OPPORTUNITY_OWNERS.OPPORTUNITY_ID.eq(opportunityId))
              .and(OPPORTUNITY_OWNERS.WORKSPACE_USER_ID.eq(workspaceUserId))
              .execute();
      // Returns false when no row matched the opportunity and user pair, for example when removing
      // someone who was never an owner.
      return deleted > 0;
    } catch (Exception e) {
      log.error("Error removing opportunity owner: {}", e.getMessage());
      throw new SQLException("Error removing opportunity owner", e);
    }
  }

  @Override
  public List<AssigneeDTO> getOwners(final int opportunityId) throws SQLException {
    try {
      // Second alias of workspace users resolves who made the assignment
      WorkspaceUsers assignedByUser = WORKSPACE_USERS.as("assigned_by_user");
      // The inner joins hide owner rows that lack a workspace user or matching user record; the
      // left join keeps rows whose assigner is null or unmatched, giving a null
      // assignedByUserName. The result is ordered oldest assignment first and is empty when the
      // opportunity has no owners.
      return dslContext
          .select(
              OPPORTUNITY_OWNERS.WORKSPACE_USER_ID,
              WORKSPACE_USERS.USER_NAME,
              USERS.FIRST_NAME,
              USERS.LAST_NAME,
              assignedByUser.USER_NAME.as(ASSIGNED_BY_USER_NAME),
              OPPORTUNITY_OWNERS.ASSIGNED_AT)
          .from(OPPORTUNITY_OWNERS)
          .join(WORKSPACE_USERS)
          .on(OPPORTUNITY_OWNERS.WORKSPACE_USER_ID.eq(WORKSPACE_USERS.ID))
          .join(USERS)
          .on(WORKSPACE_USERS.USER_NAME.eq(USERS.USER_NAME))
          .leftJoin(assignedByUser)
          .on(OPPORTUNITY_OWNERS.ASSIGNED_BY.eq(assignedByUser.ID))
          .where(OPPORTUNITY_OWNERS.OPPORTUNITY_ID.eq(opportunityId))
          .orderBy(OPPORTUNITY_OWNERS.ASSIGNED_AT)
          .fetch(
              r ->
                  AssigneeDTO.builder()
                      .workspaceUserId(r.get(OPPORTUNITY_OWNERS.WORKSPACE_USER_ID))
                      .userName(r.get(WORKSPACE_USERS.USER_NAME))
                      .firstName(r.get(USERS.FIRST_NAME))
                      .lastName(r.get(USERS.LAST_NAME))
                      .assignedByUserName(r.get(ASSIGNED_BY_USER_NAME, String.class))
                      .assignedAt(r.get(OPPORTUNITY_OWNERS.ASSIGNED_AT))
                      .build());
    } catch (Exception e) {
      log.error("Error getting opportunity owners: {}", e.getMessage());
      throw new SQLException("Error getting opportunity owners", e);
    }
  }

  @Override
  public Map<Integer, List<AssigneeDTO>> getOwnersByEntityIds(List<Integer> opportunityIds)
      throws SQLException {
    // A null or empty list returns an immutable empty map without querying; a non-empty list gets
    // a mutable HashMap.
    if (opportunityIds == null || opportunityIds.isEmpty()) {
      return Map.of();
    }
    try {
      // A second alias of the workspace users table lets the query join it once for the owner and
      // once for the assigner without the columns clashing.
      WorkspaceUsers assignedByUser = WORKSPACE_USERS.as("assigned_by_user");
      // Opportunity id is the first column so rows can be grouped by it. The IN filter fetches
      // owners for all requested ids in one query.
      Result<
              Record7<
                  Integer, Integer, String, String, String, String, OffsetDateTime>>
          results =
              dslContext
                  .select(
                      OPPORTUNITY_OWNERS.OPPORTUNITY_ID,
                      OPPORTUNITY_OWNERS.WORKSPACE_USER_ID,
                      WORKSPACE_USERS.USER_NAME,
                      USERS.FIRST_NAME,
                      USERS.LAST_NAME,
                      assignedByUser.USER_NAME.as(ASSIGNED_BY_USER_NAME),
                      OPPORTUNITY_OWNERS.ASSIGNED_AT)
                  .from(OPPORTUNITY_OWNERS)
                  .join(WORKSPACE_USERS)
                  .on(OPPORTUNITY_OWNERS.WORKSPACE_USER_ID.eq(WORKSPACE_USERS.ID))
                  .join(USERS)
                  .on(WORKSPACE_USERS.USER_NAME.eq(USERS.USER_NAME))
                  .leftJoin(assignedByUser)
                  .on(OPPORTUNITY_OWNERS.ASSIGNED_BY.eq(assignedByUser.ID))
                  .where(OPPORTUNITY_OWNERS.OPPORTUNITY_ID.in(opportunityIds))
                  .orderBy(OPPORTUNITY_OWNERS.ASSIGNED_AT)
                  .fetch();

      Map<Integer, List<AssigneeDTO>> grouped = new HashMap<>();
      for (var r : results) {
        // Unboxing to int is safe here because a null id cannot satisfy the IN filter.
        int eid = r.get(OPPORTUNITY_OWNERS.OPPORTUNITY_ID);
        // Appending in row order keeps each list sorted by ASSIGNED_AT. For ids [3, 8] and rows
        // (8, x), (3, y), (8, z), the result is {3: [y], 8: [x, z]}.
        grouped
            .computeIfAbsent(eid, k -> new ArrayList<>())
            .add(
                AssigneeDTO.builder()
                    .workspaceUserId(r.get(OPPORTUNITY_OWNERS.WORKSPACE_USER_ID))
                    .userName(r.get(WORKSPACE_USERS.USER_NAME))
                    .firstName(r.get(USERS.FIRST_NAME))
                    .lastName(r.get(USERS.LAST_NAME))
                    .assignedByUserName(r.get(ASSIGNED_BY_USER_NAME, String.class))
                    .assignedAt(r.get(OPPORTUNITY_OWNERS.ASSIGNED_AT))
                    .build());
      }
      // Requested ids with no owners have no entry, so callers get null for them, not an empty
      // list.
      return grouped;
    } catch (Exception e) {
      log.error("Error batch loading opportunity owners: {}", e.getMessage());
      throw new SQLException("Error batch loading opportunity owners", e);
    }
  }
}
