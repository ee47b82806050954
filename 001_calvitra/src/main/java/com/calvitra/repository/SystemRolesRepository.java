/*
 * Reads and writes system-wide role assignments, stored as user-name and role-id rows in
 * system_roles, resolving role ids through the roles table by role name. Every public method logs
 * a failure and rethrows it as a SQLException without its cause.
 */
package com.calvitra.repository;

import static com.calvitra.documentstore.db.tables.Roles.ROLES;
import static com.calvitra.documentstore.db.tables.SystemRoles.SYSTEM_ROLES;
import static com.calvitra.utils.CommonUtils.getStackTrace;

import com.calvitra.enums.Roles.SystemRoles;

import java.sql.SQLException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class SystemRolesRepository {

  private final DSLContext dslContext;

  @Autowired
  public SystemRolesRepository(DSLContext dslContext) {
    this.dslContext = dslContext;
  }

  /**
   * Matches the user name case-insensitively by lowering both sides, then maps each role name to
   * the enum with findRoleByName. A null username throws inside the try and is reported as a
   * SQLException.
   */
  public List<SystemRoles> getRolesForUser(String username) throws SQLException {
    try {
      return dslContext
          .select(ROLES.ROLE_NAME)
          .from(SYSTEM_ROLES
              .join(ROLES)
              .on(ROLES.ROLE_ID.eq(SYSTEM_ROLES.ROLE_ID)))
          .where(DSL.lower(SYSTEM_ROLES.USER_NAME).eq(username.toLowerCase()))
          .fetch()
          .map(r -> SystemRoles.findRoleByName(r.getValue(ROLES.ROLE_NAME)));
    } catch (Exception e) {
      log.error(getStackTrace(e));
      throw new SQLException("Error getting user roles");
    }
  }

  /**
   * Compares role_name exactly against the enum's toString and returns user names as stored, with
   * no case folding.
   */
  public List<String> getUsersForRole(SystemRoles role) throws SQLException {
    try {
      return dslContext
          .select(SYSTEM_ROLES.USER_NAME)
          .from(SYSTEM_ROLES
              .join(ROLES).on(ROLES.ROLE_ID.eq(SYSTEM_ROLES.ROLE_ID)))
          .where(ROLES.ROLE_NAME.eq(role.toString()))
          .fetch().into(String.class);
    } catch (Exception e) {
      log.error(getStackTrace(e));
      throw new SQLException("Error getting users for roles");
    }
  }

  /**
   * Removes every role row whose user name equals the argument exactly. The match is
   * case-sensitive, unlike the lookup in getRolesForUser.
   */
  public void deleteRolesForUser(String username) throws SQLException {
    try {
      dslContext
          .deleteFrom(SYSTEM_ROLES)
          .where(SYSTEM_ROLES.USER_NAME.eq(username))
          .execute();
    } catch (Exception e) {
      log.error(getStackTrace(e));
      throw new SQLException("Error deleting user roles in workspace");
    }
  }

  /**
   * Inserts one system_roles row for each roles row whose name appears in the IN list. The user
   * name is bound as a parameter, and only the list text is built in. Existing rows for the user
   * are not removed here.
   */
  public void setRolesForUser(String username, boolean isSystemAdmin) throws SQLException {

    try {
      String newRoles = formatRolesForQuery(isSystemAdmin);
      dslContext.execute(
          "insert into system_roles (user_name, role_id) "
              + "select ?, r.role_id  "
              + "from roles r "
              + "where role_name in (" + newRoles + ")",
          username);
    } catch (Exception e) {
      log.error(getStackTrace(e));
      throw new SQLException("Error setting system roles for user");
    }
  }

  /**
   * Returns the quoted string literal used in the IN clause, built from the enum constant's string
   * form and never from caller input.
   */
  private String formatRolesForQuery(boolean isSystemAdmin) {
    if (isSystemAdmin) {
      return "'" + SystemRoles.SYSTEM_ADMIN + "'";
    }
    return "''";
  }
}
