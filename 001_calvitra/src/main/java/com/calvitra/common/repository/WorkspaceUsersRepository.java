/*
 * Keeps track of which user names belong to which workspaces, using jOOQ on the workspace_users
 * table, and reads and removes the user_roles rows that point at those memberships by id, with the
 * roles table giving each role name its id. Callers add and remove memberships, list names, test
 * whether a user holds a role, and count users who hold the role named by Roles.UserRoles.USER in
 * more than one workspace. Most lookups match user names without regard to case, but the USERS
 * join and the counting SQL compare names exactly. Most methods log the stack trace and turn any
 * failure into an SQLException with a fixed message. findWorkspaceUserId and the last four methods
 * catch nothing.
 */
package com.calvitra.common.repository;

import com.calvitra.common.dto.WorkspaceUserWithId;
import com.calvitra.documentstore.db.tables.UserRoles;
import com.calvitra.documentstore.db.tables.records.WorkspaceUsersRecord;
import com.calvitra.enums.Roles;
import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Record;
import org.jooq.Record2;
import org.jooq.SelectConditionStep;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.Roles.ROLES;
import static com.calvitra.documentstore.db.tables.UserRoles.USER_ROLES;
import static com.calvitra.documentstore.db.tables.Users.USERS;
import static com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS;
import static java.util.Objects.nonNull;
import static java.util.Objects.requireNonNull;
import static org.jooq.impl.DSL.lower;

@Slf4j
@Repository
public class WorkspaceUsersRepository {

    /**
     * Public message texts for the SQLExceptions thrown below. ERROR_GETTING_ACTIVE_USERS is
     * shared by all four role methods, and ERROR_GETTING_USERNAMES by both name getters, so a
     * caller cannot tell those methods apart by message.
     */
    public static final String ERROR_ADDING_USERS_TO_WORKSPACE = "Error adding users to workspace";
    public static final String ERROR_REMOVING_USER_FROM_WORKSPACE = "Error Deleting user from Workspace: ";
    public static final String ERROR_GETTING_ACTIVE_USERS = "Error getting active users";
    public static final String ERROR_GETTING_USERNAMES = "Error getting usernames";
    /**
     * The only state the repository holds. Every query runs through this injected context, so the
     * class adds no caching or locking of its own.
     */
    private final DSLContext dslContext;

    @Autowired
    public WorkspaceUsersRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Inserts just the name and workspace id and returns the generated ID through RETURNING. If no
     * row comes back, requireNonNull throws a NullPointerException. That exception, like a
     * constraint violation, is logged and replaced by a plain SQLException.
     */
    public int addUserToWorkspace(WorkspaceUsersRecord workspaceUser) throws SQLException {
        try {
            return requireNonNull(dslContext.insertInto(WORKSPACE_USERS, WORKSPACE_USERS.USER_NAME, WORKSPACE_USERS.WORKSPACE_ID)
                    .values(workspaceUser.getUserName(), workspaceUser.getWorkspaceId())
                    .returning(WORKSPACE_USERS.ID)
                    .fetchOne()).getId();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_ADDING_USERS_TO_WORKSPACE);
        }
    }

    /**
     * The role rows are deleted first because the subquery finds them through the membership row.
     * If that row were gone, the subquery would match nothing and the roles would stay behind.
     * Both statements lower the name on each side, so "Alice" removes an "alice" membership. Any
     * failure becomes an SQLException and the cause is not logged here.
     */
    public void removeUserFromWorkspaceDB(int workspaceId, String userName) throws SQLException {
        try {
            // delete user from user_roles table
            dslContext.execute("delete from user_roles where WORKSPACE_USER_ID = (select id from workspace_users where lower(user_name) = lower(?) and workspace_id = ?)", userName, workspaceId);

            // delete user from workspace_users table
            dslContext.deleteFrom(WORKSPACE_USERS)
                    .where(lower(WORKSPACE_USERS.USER_NAME).eq(lower(userName)))
                    .and(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
                    .execute();

        } catch (Exception e) {
            throw new SQLException(ERROR_REMOVING_USER_FROM_WORKSPACE);
        }
    }

    /**
     * Joins workspace members to USERS by exact name, so a member with no USERS row, or whose name
     * differs only in case, is left out. Any failure becomes an SQLException and the cause is not
     * logged.
     */
    public List<String> getWorkspaceUsers(int workspaceId) throws SQLException {
        try {
            return dslContext.select(USERS.USER_NAME)
                    .from(USERS,
                            WORKSPACE_USERS)
                    .where(USERS.USER_NAME.eq(WORKSPACE_USERS.USER_NAME))
                    .and(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
                    .fetch()
                    .into(String.class);
        } catch (Exception e) {
            throw new SQLException("Error retrieving workspace status");
        }

    }

    /**
     * The excluded values are workspace_users ids, not user ids from another table. The result is
     * sorted by user name, and each row is passed to the constructor as name first, then id.
     */
    public List<WorkspaceUserWithId> getWorkspaceUsersExcludingUsers(int workspaceId, List<Integer> excludedUserIds) throws SQLException {
        try {
            SelectConditionStep<Record2<Integer, String>> query = dslContext
                    .select(WORKSPACE_USERS.ID, WORKSPACE_USERS.USER_NAME)
                    .from(WORKSPACE_USERS)
                    .where(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId));

            // A null or empty list adds no filter. For example, workspace 5 with excludedUserIds
            // [] returns every member of workspace 5.
            if (null != excludedUserIds && !excludedUserIds.isEmpty()) {
                query = query.and(WORKSPACE_USERS.ID.notIn(excludedUserIds));
            }

            return query.orderBy(WORKSPACE_USERS.USER_NAME)
                    .fetch(workspaceUserRecord -> new WorkspaceUserWithId(
                            workspaceUserRecord.get(WORKSPACE_USERS.USER_NAME),
                            workspaceUserRecord.get(WORKSPACE_USERS.ID)
                    ));
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error retrieving workspace users excluding specified users");
        }
    }

    /**
     * Uses two round trips. First it resolves the role id from role.toString(), and an unknown
     * role makes requireNonNull throw, which surfaces as an SQLException. Then it lists names
     * across all workspaces with DISTINCT, so a user holding the role in workspaces 2 and 9
     * appears once.
     */
    public List<String> getUsersWithRole(Roles.UserRoles role) throws SQLException {
        try {
            final int userRoleId = requireNonNull(dslContext.select(ROLES.ROLE_ID)
                    .from(ROLES)
                    .where(ROLES.ROLE_NAME.eq(role.toString()))
                    .fetchOne()).into(Integer.class);

            // get active users, identified by workspace roles
            return dslContext.selectDistinct(WORKSPACE_USERS.USER_NAME)
                    .from(WORKSPACE_USERS.join(UserRoles.USER_ROLES)
                            .on(WORKSPACE_USERS.ID.eq(UserRoles.USER_ROLES.WORKSPACE_USER_ID)))
                    .where(UserRoles.USER_ROLES.ROLE_ID.eq(userRoleId))
                    .fetch()
                    .into(String.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_GETTING_ACTIVE_USERS);
        }
    }

    /**
     * Returns the names exactly as stored, in database order, with no check against USERS. A
     * workspace with no members gives an empty list.
     */
    public List<String> getUsernames(int workspaceId) throws SQLException {
        try {
            return dslContext.select(WORKSPACE_USERS.USER_NAME)
                    .from(WORKSPACE_USERS)
                    .where(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
                    .fetch()
                    .into(String.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_GETTING_USERNAMES);
        }
    }

    /**
     * When the id matches no row, fetchOne returns null and the chained into(...) throws. That
     * surfaces as an SQLException carrying ERROR_GETTING_USERNAMES, so "not found" and a database
     * error look the same to the caller.
     */
    public String getUsername(int workspaceUserId) throws SQLException {
        try {
            return dslContext.select(WORKSPACE_USERS.USER_NAME)
                    .from(WORKSPACE_USERS)
                    .where(WORKSPACE_USERS.ID.eq(workspaceUserId))
                    .fetchOne()
                    .into(String.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_GETTING_USERNAMES);
        }
    }

    /**
     * Note that this just deletes the user roles for the workspace and does not delete the user
     * from the workspace.
     */
    public void deactivateUsersForWorkspace(int workspaceId) throws SQLException {
        // Removes every role row whose membership belongs to the workspace in a single DELETE with
        // a subquery. The workspace_users rows stay, so the same ids can be given roles again
        // later. Unlike the other methods, this one logs only the exception message, at info
        // level.
        try {
            dslContext.deleteFrom(UserRoles.USER_ROLES)
                    .where(UserRoles.USER_ROLES.WORKSPACE_USER_ID.in(
                            dslContext.select(WORKSPACE_USERS.ID)
                                    .from(WORKSPACE_USERS)
                                    .where(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
                    ))
                    .execute();
        } catch (Exception e) {
            log.info(e.getMessage());
            throw new SQLException("Error deactivating all users in workspace");
        }
    }

    /**
     * Here the role id is a scalar subquery inside the same statement. An unknown role name
     * therefore yields an empty list instead of the exception getUsersWithRole throws. DISTINCT
     * keeps each name once, even when it has several matching role rows.
     */
    public List<String> getUsersWithRoleInWorkspace(int workspaceId, Roles.UserRoles role) throws SQLException {
        try {
            // get active users, identified by workspace roles
            return dslContext.selectDistinct(WORKSPACE_USERS.USER_NAME)
                    .from(WORKSPACE_USERS.join(UserRoles.USER_ROLES)
                            .on(WORKSPACE_USERS.ID.eq(UserRoles.USER_ROLES.WORKSPACE_USER_ID)))
                    .where(UserRoles.USER_ROLES.ROLE_ID.eq(dslContext.select(ROLES.ROLE_ID)
                            .from(ROLES)
                            .where(ROLES.ROLE_NAME.eq(role.toString()))))
                    .and(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
                    .fetch()
                    .into(String.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_GETTING_ACTIVE_USERS);
        }
    }

    /**
     * The name is lowercased in Java and compared with lower(USER_NAME). A null userName throws
     * before any query runs and is reported as an SQLException. The result is true as soon as one
     * matching role row exists in that workspace.
     */
    public boolean hasRoleInWorkspace(int workspaceId, String userName, Roles.UserRoles role) throws SQLException {
        try {
            // get roles matching key params
            final List<Integer> roles = dslContext.select(USER_ROLES.ROLE_ID)
                    .from(USER_ROLES
                            .join(WORKSPACE_USERS).on(USER_ROLES.WORKSPACE_USER_ID.eq(WORKSPACE_USERS.ID)))
                    .where(lower(WORKSPACE_USERS.USER_NAME).eq(userName.toLowerCase()))
                    .and(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
                    .and(USER_ROLES.ROLE_ID.eq(dslContext.select(ROLES.ROLE_ID)
                            .from(ROLES)
                            .where(ROLES.ROLE_NAME.eq(role.toString()))))
                    .fetch()
                    .into(Integer.class);
            return !roles.isEmpty();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_GETTING_ACTIVE_USERS);
        }

    }

    /**
     * Same test as hasRoleInWorkspace but with no workspace filter. A user who holds the role in
     * any one workspace makes it return true.
     */
    public boolean hasRoleInAnyWorkspace(String userName, Roles.UserRoles role) throws SQLException {
        try {
            // get roles matching key params
            final List<Integer> roles = dslContext.select(USER_ROLES.ROLE_ID)
                    .from(USER_ROLES
                            .join(WORKSPACE_USERS).on(USER_ROLES.WORKSPACE_USER_ID.eq(WORKSPACE_USERS.ID)))
                    .where(lower(WORKSPACE_USERS.USER_NAME).eq(userName.toLowerCase()))
                    .and(USER_ROLES.ROLE_ID.eq(dslContext.select(ROLES.ROLE_ID)
                            .from(ROLES)
                            .where(ROLES.ROLE_NAME.eq(role.toString()))))
                    .fetch()
                    .into(Integer.class);
            return !roles.isEmpty();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_GETTING_ACTIVE_USERS);
        }

    }

    /**
     * Matches the name without regard to case. With no matching row, fetchOne returns null and
     * into(...) throws, so a missing membership surfaces as an SQLException. findWorkspaceUserId
     * is the variant that returns an empty Optional in that case.
     */
    public int getWorkspaceUserId(int workspaceId, String userName) throws SQLException {
        try {
            return dslContext.selectDistinct(WORKSPACE_USERS.ID)
                    .from(WORKSPACE_USERS)
                    .where(lower(WORKSPACE_USERS.USER_NAME).eq(userName.toLowerCase()))
                    .and(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
                    .fetchOne()
                    .into(Integer.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting workspace user id");
        }
    }

    public Optional<Integer> findWorkspaceUserId(int workspaceId, String userName) {
        // A null or blank name returns empty without querying. Database errors are not caught here
        // and reach the caller as jOOQ's unchecked exceptions.
        if (userName == null || userName.isBlank()) {
            return Optional.empty();
        }
        return dslContext.selectDistinct(WORKSPACE_USERS.ID)
                .from(WORKSPACE_USERS)
                .where(lower(WORKSPACE_USERS.USER_NAME).eq(userName.toLowerCase()))
                .and(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
                .fetchOptional(WORKSPACE_USERS.ID);
    }

    /**
     * Deletes only workspace_users rows, matched without regard to case, across every workspace.
     * Unlike removeUserFromWorkspaceDB, it issues no delete against user_roles itself.
     */
    public void removeUserFromAllWorkspaces(String username) throws SQLException {
        try {
            dslContext.deleteFrom(WORKSPACE_USERS)
                    .where(lower(WORKSPACE_USERS.USER_NAME).eq(username.toLowerCase()))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error deleting user roles in workspace");
        }
    }

    /**
     * The inner query counts, for each exact user name, the role rows that carry the role named by
     * Roles.UserRoles.USER. The outer query counts the names whose total is above 1. For example,
     * alice with that role in workspaces 3 and 7 gives ct = 2 and is counted, while bob, only in
     * 3, gives ct = 1 and is not.
     */
    public int getNumberOfLicensedUsersInMultipleWorkspaces() throws SQLException {
        try {
            return dslContext.resultQuery(
                            "select count(*) from (\n" +
                                    "   select user_name, count(*) AS ct\n" +
                                    "   FROM workspace_users wu\n" +
                                    "   inner join user_roles ur on wu.id = ur.workspace_user_id\n" +
                                    "   inner join roles r on ur.role_id = r.role_id\n" +
                                    "   where r.role_name = ?\n" +
                                    "   GROUP BY 1\n" +
                                    ") a\n" +
                                    "where ct > 1\n"
                            , Roles.UserRoles.USER.getRoleName())
                    .fetchOne()
                    .into(Integer.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting number of users in multiple workspaces");
        }
    }

    /**
     * Starts from the same set of multi-workspace users. The second CTE keeps those who are also
     * members of some other workspace whose RESERVED_LICENSES property equals '-1'. The final
     * select counts joined rows for members of workspaceId. The four binds fill the placeholders
     * in order: role name, property name, the excluded workspace, then the target workspace.
     */
    public int getNumberOfLicensedUsersInMultipleWorkspacesWithUnreservedLicenses(
            int workspaceId) throws SQLException {
        try {
            return dslContext.resultQuery(
                            """
                                    with usersInMultiWorkspaces as (
                                        select user_name from (
                                            select user_name, count(*) AS ct
                                            FROM workspace_users wu
                                            inner join user_roles ur on wu.id = ur.workspace_user_id
                                            inner join roles r on ur.role_id = r.role_id
                                            where r.role_name = ?
                                            GROUP BY 1
                                        ) a
                                        where ct > 1
                                    ), usersInUnreservedWorkspaces as (
                                        select uimw.user_name
                                        from usersInMultiWorkspaces uimw
                                        inner join workspace_users wu on uimw.user_name = wu.user_name
                                        inner join workspace_props wp on wu.workspace_id = wp.workspace_id
                                        where wp.prop_name = ?
                                        and wp.prop_value = '-1'
                                        and wp.workspace_id != ?
                                    )
                                    select count(*) from usersInUnreservedWorkspaces uiur
                                    inner join workspace_users wu2 on uiur.user_name = wu2.user_name
                                    where wu2.workspace_id = ?
                                    """
                            , Roles.UserRoles.USER.getRoleName()
                            , WorkspaceProperties.RESERVED_LICENSES.toString()
                            , workspaceId
                            , workspaceId)
                    .fetchOne()
                    .into(Integer.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting number of users in multiple workspaces with unreserved licenses");
        }
    }

    /**
     * Identical to the previous query except that it matches RESERVED_LICENSES values other than
     * '-1'. Because of the inner join on workspace_props, a workspace with no RESERVED_LICENSES
     * row counts in neither method.
     */
    public int getNumberOfLicensedUsersInMultipleWorkspacesWithReservedLicenses(
            int workspaceId) throws SQLException {
        try {
            return dslContext.resultQuery(
                            """
                                    with usersInMultiWorkspaces as (
                                        select user_name from (
                                            select user_name, count(*) AS ct
                                            FROM workspace_users wu
                                            inner join user_roles ur on wu.id = ur.workspace_user_id
                                            inner join roles r on ur.role_id = r.role_id
                                            where r.role_name = ?
                                            GROUP BY 1
                                        ) a
                                        where ct > 1
                                    ), usersInUnreservedWorkspaces as (
                                        select uimw.user_name
                                        from usersInMultiWorkspaces uimw
                                        inner join workspace_users wu on uimw.user_name = wu.user_name
                                        inner join workspace_props wp on wu.workspace_id = wp.workspace_id
                                        where wp.prop_name = ?
                                        and wp.prop_value != '-1'
                                        and wp.workspace_id != ?
                                    )
                                    select count(*) from usersInUnreservedWorkspaces uiur
                                    inner join workspace_users wu2 on uiur.user_name = wu2.user_name
                                    where wu2.workspace_id = ?
                                    """
                            , Roles.UserRoles.USER.getRoleName()
                            , WorkspaceProperties.RESERVED_LICENSES.toString()
                            , workspaceId
                            , workspaceId)
                    .fetchOne()
                    .into(Integer.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting number of users in multiple workspaces with unreserved licenses");
        }
    }

    /**
     * Matches the name without regard to case against role rows whose role is named by the literal
     * 'user' rather than by the enum. A null name compares as unknown in SQL, so the count is 0
     * and the result is false. Any failure becomes a UserManagementException that includes the
     * name and the cause message.
     */
    public boolean isLicensed(String userName) throws UserManagementException {
        try {
            Record result = dslContext.resultQuery("select count(*) from workspace_users " +
                                    "inner join user_roles on workspace_users.id = user_roles.workspace_user_id " +
                                    "where lower(user_name) = lower(?) " +
                                    "and user_roles.role_id = (select role_id from roles where role_name = 'user')"
                            , userName)
                    .fetchOne();
            // Reads the result column by the name "count" as a Long. True means at least one
            // qualifying role row, in any workspace.
            return nonNull(result) && result.getValue("count", Long.class) > 0;
        } catch (Exception e) {
            throw new UserManagementException(
                    String.format("Error retrieving information for user %s: %s", userName, e.getMessage())
            );
        }
    }

    /**
     * Find all the workspace_user ids for the given username.
     */
    public List<Integer> getWorkspaceUserIdsForUser(String userName) {
        // Matches the name without regard to case and returns an empty list when there is no
        // membership. A null userName throws a NullPointerException, which is not caught.
        return dslContext.select(WORKSPACE_USERS.ID)
                .from(WORKSPACE_USERS)
                .where(lower(WORKSPACE_USERS.USER_NAME).eq(userName.toLowerCase()))
                .fetch()
                .into(Integer.class);
    }

    /**
     * Check if two workspace_user ids are in the same workspace.
     */
    public boolean areUsersInSameWorkspace(int workspaceUserId1, int workspaceUserId2) {
        // Self-joins workspace_users under the aliases wu1 and wu2 on the workspace id, then pins
        // each alias to one id. For example, ids 10 and 11, both in workspace 4, give count 1.
        // Passing the same existing id twice also gives 1.
        Integer count = dslContext.selectCount()
                .from(WORKSPACE_USERS.as("wu1"))
                .join(WORKSPACE_USERS.as("wu2"))
                .on(WORKSPACE_USERS.as("wu1").WORKSPACE_ID.eq(WORKSPACE_USERS.as("wu2").WORKSPACE_ID))
                .where(WORKSPACE_USERS.as("wu1").ID.eq(workspaceUserId1))
                .and(WORKSPACE_USERS.as("wu2").ID.eq(workspaceUserId2))
                .fetchOne(0, Integer.class);

        // The null check guards against fetchOne finding no row. In practice the count is 0 when
        // the ids differ in workspace or either id is missing.
        return count != null && count > 0;
    }

    /**
     * Check if a workspace_user id belongs to the given workspace_id.
     */
    public boolean isUserInWorkspace(int workspaceUserId, int workspaceId) {
        // fetchExists wraps the select in EXISTS, so the database stops at the first match. The
        // result is false when the id is unknown or belongs to a different workspace.
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(WORKSPACE_USERS)
                        .where(WORKSPACE_USERS.ID.eq(workspaceUserId))
                        .and(WORKSPACE_USERS.WORKSPACE_ID.eq(workspaceId))
        );
    }
}
