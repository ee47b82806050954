/*
 * Lists the members of one workspace with their first and last names, pairing each workspace user
 * row with the users row of the same user name through jOOQ.
 */
package com.calvitra.nextgen.assignee.repository;

import com.calvitra.documentstore.db.tables.Users;
import com.calvitra.documentstore.db.tables.WorkspaceUsers;
import com.calvitra.nextgen.assignee.dto.WorkspaceMemberDTO;

import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
@Slf4j
public class WorkspaceMemberRepository {

  private final DSLContext dslContext;

  /**
   * The inner join drops workspace users that have no matching users row. Results sort by first
   * name, then by last name, and an unknown workspace id gives an empty list. Any failure is
   * logged and rethrown as SQLException wrapping the cause.
   */
  public List<WorkspaceMemberDTO> getWorkspaceMembers(int workspaceId) throws SQLException {
    try {
      return dslContext.select(
              WorkspaceUsers.WORKSPACE_USERS.ID,
              WorkspaceUsers.WORKSPACE_USERS.USER_NAME,
              Users.USERS.FIRST_NAME,
              Users.USERS.LAST_NAME)
          .from(WorkspaceUsers.WORKSPACE_USERS)
          .join(Users.USERS)
          .on(WorkspaceUsers.WORKSPACE_USERS.USER_NAME.eq(Users.USERS.USER_NAME))
          .where(WorkspaceUsers.WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
          .orderBy(Users.USERS.FIRST_NAME, Users.USERS.LAST_NAME)
          .fetch(row -> WorkspaceMemberDTO.builder()
              .workspaceUserId(row.get(WorkspaceUsers.WORKSPACE_USERS.ID))
              .userName(row.get(WorkspaceUsers.WORKSPACE_USERS.USER_NAME))
              .firstName(row.get(Users.USERS.FIRST_NAME))
              .lastName(row.get(Users.USERS.LAST_NAME))
              .build());
    } catch (Exception e) {
      log.error("Error getting workspace members: {}", e.getMessage());
      throw new SQLException("Error getting workspace members", e);
    }
  }
}
