/*
 * Keeps the link rows between proposal outline items and the workspace users who own them, reading
 * and writing the proposal outline item owners table through jOOQ. Single and bulk inserts stamp
 * each row with the current time and the assigning workspace user id, and they skip rows that
 * clash with an existing key. Deletes target one item and user pair. The two readers join each
 * owner to its workspace user and users row for names, and they left join a second copy of the
 * workspace users table to name whoever made the assignment. Every failure is logged and rethrown
 * as SQLException with the original as its cause.
 */
package com.calvitra.nextgen.assignee.repository;

import com.calvitra.documentstore.db.tables.ProposalOutlineItemOwners;
import com.calvitra.documentstore.db.tables.Users;
import com.calvitra.documentstore.db.tables.WorkspaceUsers;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineItemOwnersRecord;
import com.calvitra.nextgen.assignee.dto.AssigneeDTO;
import com.calvitra.nextgen.assignee.dto.OutlineItemOwnerAssignment;

import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.InsertValuesStep4;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
@Slf4j
public class ProposalOutlineItemOwnerRepository implements EntityOwnerRepository {

  /**
   * Alias for the assigner's user name column so that rows can read it by name. The plain
   * USER_NAME field would be ambiguous, because the workspace users table appears twice in each
   * read query.
   */
  private static final String ASSIGNED_BY_USER_NAME = "assigned_by_user_name";

  private final DSLContext dslContext;

  @Override
  public boolean addOwner(int outlineItemId, int workspaceUserId, Integer assignedBy)
      throws SQLException {
    try {
      // Returns true only when a row was actually inserted. With onConflictDoNothing, a pair that
      // is already present, or any other unique key clash, inserts zero rows and gives false
      // instead of an error. assignedBy is boxed so callers can pass null, and it is written
      // unchanged.
      return dslContext.insertInto(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS)
          .set(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID, outlineItemId)
          .set(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID, workspaceUserId)
          .set(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_BY, assignedBy)
          .set(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_AT, OffsetDateTime.now())
          .onConflictDoNothing()
          .execute() > 0;
    } catch (Exception e) {
      // Only the message is logged here; the full exception travels as the cause of the
      // SQLException.
      log.error("Error adding outline item owner: {}", e.getMessage());
      throw new SQLException("Error adding outline item owner", e);
    }
  }

  /**
   * Writes many owner links in one multi-row INSERT, where addOwner issues one statement per pair.
   * Every row gets the same assignedBy and the same timestamp. Returns how many rows were really
   * inserted: for three assignments where one pair already exists, it returns 2. A null or empty
   * list returns 0 without contacting the database. A null element inside the list throws inside
   * the try and surfaces as SQLException.
   */
  public int addOwners(List<OutlineItemOwnerAssignment> assignments, Integer assignedBy)
      throws SQLException {
    if (assignments == null || assignments.isEmpty()) {
      return 0;
    }
    try {
      // Taken once so that every row in the batch carries an identical assigned_at.
      OffsetDateTime now = OffsetDateTime.now();
      InsertValuesStep4<ProposalOutlineItemOwnersRecord, Integer, Integer, Integer, OffsetDateTime> insert =
          dslContext.insertInto(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS,
              ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID,
              ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID,
              ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_BY,
              ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_AT);
      for (OutlineItemOwnerAssignment a : assignments) {
        // values returns the step to continue from, so the variable is reassigned to append each
        // row to the same statement.
        insert = insert.values(a.outlineItemId(), a.workspaceUserId(), assignedBy, now);
      }
      int inserted = insert
          .onConflictDoNothing()
          .execute();
      log.debug("Bulk inserted {} of {} outline item owner rows", inserted, assignments.size());
      return inserted;
    } catch (Exception e) {
      log.error("Error bulk adding outline item owners: {}", e.getMessage());
      throw new SQLException("Error bulk adding outline item owners", e);
    }
  }

  @Override
  public boolean removeOwner(int outlineItemId, int workspaceUserId) throws SQLException {
    try {
      // True when at least one row matched both the item and the user. Removing a pair that is not
      // present returns false rather than failing.
      return dslContext.deleteFrom(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS)
          .where(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID.eq(outlineItemId))
          .and(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID.eq(workspaceUserId))
          .execute() > 0;
    } catch (Exception e) {
      log.error("Error removing outline item owner: {}", e.getMessage());
      throw new SQLException("Error removing outline item owner", e);
    }
  }

  @Override
  public List<AssigneeDTO> getOwners(int outlineItemId) throws SQLException {
    try {
      // Second alias of the workspace users table, used only to look up the assigner; the
      // unaliased table supplies the owner's own user name.
      WorkspaceUsers assignedByUser = WorkspaceUsers.WORKSPACE_USERS.as("assigned_by_user");

      // The inner joins drop any owner row whose workspace user or matching users row is missing.
      // The left join keeps owners whose assignedBy is null or unmatched, leaving
      // assignedByUserName null. Oldest assignment comes first, and an item with no owners gives
      // an empty list.
      return dslContext.select(
              ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID,
              WorkspaceUsers.WORKSPACE_USERS.USER_NAME,
              Users.USERS.FIRST_NAME,
              Users.USERS.LAST_NAME,
              assignedByUser.USER_NAME.as(ASSIGNED_BY_USER_NAME),
              ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_AT)
          .from(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS)
          .join(WorkspaceUsers.WORKSPACE_USERS)
          .on(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID
              .eq(WorkspaceUsers.WORKSPACE_USERS.ID))
          .join(Users.USERS)
          .on(WorkspaceUsers.WORKSPACE_USERS.USER_NAME.eq(Users.USERS.USER_NAME))
          .leftJoin(assignedByUser)
          .on(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_BY.eq(assignedByUser.ID))
          .where(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID.eq(outlineItemId))
          .orderBy(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_AT)
          .fetch(row -> AssigneeDTO.builder()
              .workspaceUserId(row.get(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID))
              .userName(row.get(WorkspaceUsers.WORKSPACE_USERS.USER_NAME))
              .firstName(row.get(Users.USERS.FIRST_NAME))
              .lastName(row.get(Users.USERS.LAST_NAME))
              .assignedByUserName(row.get(ASSIGNED_BY_USER_NAME, String.class))
              .assignedAt(row.get(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_AT))
              .build());
    } catch (Exception e) {
      log.error("Error getting outline item owners: {}", e.getMessage());
      throw new SQLException("Error getting outline item owners", e);
    }
  }

  @Override
  public Map<Integer, List<AssigneeDTO>> getOwnersByEntityIds(List<Integer> outlineItemIds) throws SQLException {
    // Returns an immutable empty map, so no query runs with an empty IN list.
    if (outlineItemIds == null || outlineItemIds.isEmpty()) {
      return Map.of();
    }
    try {
      WorkspaceUsers assignedByUser = WorkspaceUsers.WORKSPACE_USERS.as("assigned_by_user");

      // Same joins as getOwners, but for many items at once, with the item id added to the
      // selection so the rows can be grouped afterwards.
      var results = dslContext
          .select(
              ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID,
              ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID,
              WorkspaceUsers.WORKSPACE_USERS.USER_NAME,
              Users.USERS.FIRST_NAME,
              Users.USERS.LAST_NAME,
              assignedByUser.USER_NAME.as(ASSIGNED_BY_USER_NAME),
              ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_AT)
          .from(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS)
          .join(WorkspaceUsers.WORKSPACE_USERS)
          .on(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID
              .eq(WorkspaceUsers.WORKSPACE_USERS.ID))
          .join(Users.USERS)
          .on(WorkspaceUsers.WORKSPACE_USERS.USER_NAME.eq(Users.USERS.USER_NAME))
          .leftJoin(assignedByUser)
          .on(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_BY.eq(assignedByUser.ID))
          .where(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID
              .in(outlineItemIds))
          .orderBy(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_AT)
          .fetch();

      // Groups rows by item id, and each list keeps the overall assigned_at sort. For example,
      // rows (7,a), (5,b), (7,c) give 7 to [a,c] and 5 to [b]. Ids with no owners get no key at
      // all, and the key order of the map is unspecified.
      Map<Integer, List<AssigneeDTO>> grouped = new HashMap<>();
      for (var r : results) {
        int eid = r.get(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.PROPOSAL_OUTLINE_ITEM_ID);
        grouped.computeIfAbsent(eid, k -> new ArrayList<>()).add(AssigneeDTO.builder()
            .workspaceUserId(r.get(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.WORKSPACE_USER_ID))
            .userName(r.get(WorkspaceUsers.WORKSPACE_USERS.USER_NAME))
            .firstName(r.get(Users.USERS.FIRST_NAME))
            .lastName(r.get(Users.USERS.LAST_NAME))
            .assignedByUserName(r.get(ASSIGNED_BY_USER_NAME, String.class))
            .assignedAt(r.get(ProposalOutlineItemOwners.PROPOSAL_OUTLINE_ITEM_OWNERS.ASSIGNED_AT))
            .build());
      }
      return grouped;
    } catch (Exception e) {
      log.error("Error batch loading outline item owners: {}", e.getMessage());
      throw new SQLException("Error batch loading outline item owners", e);
    }
  }
}
