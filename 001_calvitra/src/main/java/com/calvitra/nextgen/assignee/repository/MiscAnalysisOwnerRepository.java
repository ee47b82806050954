/*
 * Stores and reads which workspace users own a misc analysis, using one owner table through jOOQ.
 * The add and remove calls write or delete one row keyed by analysis id and workspace user id.
 * Both read paths join each owner row to its workspace user, that user's names and, when present,
 * the workspace user who made the assignment, then build an AssigneeDTO from each row. Every
 * method logs a failure's message and rethrows it as a checked SQLException. The only state is the
 * injected DSLContext, so calls can come in any order.
 */
package com.calvitra.nextgen.assignee.repository;

import static com.calvitra.documentstore.db.tables.MiscAnalysisOwners.MISC_ANALYSIS_OWNERS;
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
 * Misc analysis implementation of EntityOwnerRepository; Lombok generates the constructor that
 * receives the DSLContext.
 */
@Repository
@RequiredArgsConstructor
@Slf4j
public class MiscAnalysisOwnerRepository implements EntityOwnerRepository {

  /**
   * Column alias for the assigner's user name, used both in the select and when reading the value
   * back by name, so the two uses must match.
   */
  private static final String ASSIGNED_BY_USER_NAME = "assigned_by_user_name";
  private final DSLContext dslContext;

  @Override
  public boolean addOwner(
      final int miscAnalysisId, final int workspaceUserId, final Integer assignedBy)
      throws SQLException {
    try {
      // A conflict with a constraint on the owner table skips the insert instead of failing, so
      // re-adding an existing owner writes 0 rows. ASSIGNED_AT comes from the application clock. A
      // null assignedBy stores no assigner, which later reads return as a null assignedByUserName.
      int inserted =
          dslContext
              .insertInto(MISC_ANALYSIS_OWNERS)
              .set(MISC_ANALYSIS_OWNERS.MISC_ANALYSIS_ID, miscAnalysisId)
              .set(MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID, workspaceUserId)
              .set(MISC_ANALYSIS_OWNERS.ASSIGNED_BY, assignedBy)
              .set(MISC_ANALYSIS_OWNERS.ASSIGNED_AT, OffsetDateTime.now())
              .onConflictDoNothing()
              .execute();
      // True only when a new row was written; false means the insert was skipped on conflict.
      return inserted > 0;
    } catch (Exception e) {
      // Only the message is logged; the cause travels inside the SQLException, which also turns
      // unchecked jOOQ errors into the checked type this method declares.
      log.error("Error adding misc analysis owner: {}", e.getMessage());
      throw new SQLException("Error adding misc analysis owner", e);
    }
  }

  @Override
  public boolean removeOwner(final int miscAnalysisId, final int workspaceUserId)
      throws SQLException {
    try {
      int deleted =
          dslContext
              .deleteFrom(MISC_ANALYSIS_OWNERS)
              .where(MISC_ANALYSIS_OWNERS.MISC_ANALYSIS_ID.eq(miscAnalysisId))
              .and(MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID.eq(workspaceUserId))
              .execute();
      // False when no row matched the analysis and user pair, so removing someone who is not an
      // owner is not an error.
      return deleted > 0;
    } catch (Exception e) {
      log.error("Error removing misc analysis owner: {}", e.getMessage());
      throw new SQLException("Error removing misc analysis owner", e);
    }
  }

  @Override
  public List<AssigneeDTO> getOwners(final int miscAnalysisId) throws SQLException {
    try {
      // Second alias of workspace users resolves who made the assignment
      WorkspaceUsers assignedByUser = WORKSPACE_USERS.as("assigned_by_user");
      // The inner joins drop any owner row whose workspace user or matching user record is
      // missing, while the left join keeps owners that have no assigner. Rows come back in
      // ascending ASSIGNED_AT order, and an analysis with no owners yields an empty list.
      return dslContext
          .select(
              MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID,
              WORKSPACE_USERS.USER_NAME,
              USERS.FIRST_NAME,
              USERS.LAST_NAME,
              assignedByUser.USER_NAME.as(ASSIGNED_BY_USER_NAME),
              MISC_ANALYSIS_OWNERS.ASSIGNED_AT)
          .from(MISC_ANALYSIS_OWNERS)
          .join(WORKSPACE_USERS)
          .on(MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID.eq(WORKSPACE_USERS.ID))
          .join(USERS)
          .on(WORKSPACE_USERS.USER_NAME.eq(USERS.USER_NAME))
          .leftJoin(assignedByUser)
          .on(MISC_ANALYSIS_OWNERS.ASSIGNED_BY.eq(assignedByUser.ID))
          .where(MISC_ANALYSIS_OWNERS.MISC_ANALYSIS_ID.eq(miscAnalysisId))
          .orderBy(MISC_ANALYSIS_OWNERS.ASSIGNED_AT)
          .fetch(
              r ->
                  AssigneeDTO.builder()
                      .workspaceUserId(r.get(MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID))
                      .userName(r.get(WORKSPACE_USERS.USER_NAME))
                      .firstName(r.get(USERS.FIRST_NAME))
                      .lastName(r.get(USERS.LAST_NAME))
                      .assignedByUserName(r.get(ASSIGNED_BY_USER_NAME, String.class))
                      .assignedAt(r.get(MISC_ANALYSIS_OWNERS.ASSIGNED_AT))
                      .build());
    } catch (Exception e) {
      log.error("Error getting misc analysis owners: {}", e.getMessage());
      throw new SQLException("Error getting misc analysis owners", e);
    }
  }

  @Override
  public Map<Integer, List<AssigneeDTO>> getOwnersByEntityIds(List<Integer> miscAnalysisIds)
      throws SQLException {
    // A null or empty input skips the query and returns an immutable Map.of(), while the normal
    // path returns a mutable HashMap.
    if (miscAnalysisIds == null || miscAnalysisIds.isEmpty()) {
      return Map.of();
    }
    try {
      WorkspaceUsers assignedByUser = WORKSPACE_USERS.as("assigned_by_user");
      // Same joins as getOwners, but the analysis id is selected first so rows can be grouped, and
      // an IN filter loads every requested id in one query.
      Result<
              Record7<
                  Integer, Integer, String, String, String, String, OffsetDateTime>>
          results =
              dslContext
                  .select(
                      MISC_ANALYSIS_OWNERS.MISC_ANALYSIS_ID,
                      MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID,
                      WORKSPACE_USERS.USER_NAME,
                      USERS.FIRST_NAME,
                      USERS.LAST_NAME,
                      assignedByUser.USER_NAME.as(ASSIGNED_BY_USER_NAME),
                      MISC_ANALYSIS_OWNERS.ASSIGNED_AT)
                  .from(MISC_ANALYSIS_OWNERS)
                  .join(WORKSPACE_USERS)
                  .on(MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID.eq(WORKSPACE_USERS.ID))
                  .join(USERS)
                  .on(WORKSPACE_USERS.USER_NAME.eq(USERS.USER_NAME))
                  .leftJoin(assignedByUser)
                  .on(MISC_ANALYSIS_OWNERS.ASSIGNED_BY.eq(assignedByUser.ID))
                  .where(MISC_ANALYSIS_OWNERS.MISC_ANALYSIS_ID.in(miscAnalysisIds))
                  .orderBy(MISC_ANALYSIS_OWNERS.ASSIGNED_AT)
                  .fetch();

      Map<Integer, List<AssigneeDTO>> grouped = new HashMap<>();
      // Rows arrive in ASSIGNED_AT order, and appending keeps that order inside each list. For ids
      // [5, 9] and rows (5, a), (9, b), (5, c), the map becomes {5: [a, c], 9: [b]}.
      for (var r : results) {
        int eid = r.get(MISC_ANALYSIS_OWNERS.MISC_ANALYSIS_ID);
        grouped
            .computeIfAbsent(eid, k -> new ArrayList<>())
            .add(
                AssigneeDTO.builder()
                    .workspaceUserId(r.get(MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID))
                    .userName(r.get(WORKSPACE_USERS.USER_NAME))
                    .firstName(r.get(USERS.FIRST_NAME))
                    .lastName(r.get(USERS.LAST_NAME))
                    .assignedByUserName(r.get(ASSIGNED_BY_USER_NAME, String.class))
                    .assignedAt(r.get(MISC_ANALYSIS_OWNERS.ASSIGNED_AT))
                    .build());
      }
      // Ids that have no owners are absent from the map rather than mapped to an empty list, so a
      // lookup for them returns null.
      return grouped;
    } catch (Exception e) {
      log.error("Error batch loading misc analysis owners: {}", e.getMessage());
      throw new SQLException("Error batch loading misc analysis owners", e);
    }
  }
}
