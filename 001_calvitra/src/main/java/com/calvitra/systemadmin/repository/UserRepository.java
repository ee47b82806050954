/*
 * Runs the system-admin queries over users, workspace membership and system roles through jOOQ.
 * Two readers return workspace info rows, either all rows with a user name or the rows of one
 * user. One method groups users outside every workspace with their system roles, and one
 * overwrites the password of every user lacking the SYSTEM_ADMIN role. Each method logs or drops
 * the cause and rethrows a SQLException with a fixed message.
 */
package com.calvitra.systemadmin.repository;

import static com.calvitra.documentstore.db.tables.Roles.ROLES;
import static com.calvitra.documentstore.db.tables.SystemRoles.SYSTEM_ROLES;
import static com.calvitra.documentstore.db.tables.Users.USERS;
import static com.calvitra.documentstore.db.tables.WorkspaceInfo.WORKSPACE_INFO;
import static com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS;

import com.calvitra.documentstore.db.tables.SystemRoles;
import com.calvitra.documentstore.db.tables.Users;
import com.calvitra.documentstore.db.tables.records.UsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;
import com.calvitra.enums.Roles;
import com.calvitra.utils.CommonUtils;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository("SystemAdminUserRepository")
public class UserRepository {
    private final DSLContext dslContext;

    @Autowired
    public UserRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }
    
    public List<WorkspaceInfoRecord> getUsersInAllWorkspaces() throws  SQLException {
        try {
            // Rows with a null USER_NAME are left out, so only workspace entries assigned to a
            // user are returned.
            return dslContext.selectFrom(WORKSPACE_INFO)
                    .where(WORKSPACE_INFO.USER_NAME.isNotNull()).fetch()
                    .into(WorkspaceInfoRecord.class);
        }
        catch(Exception e){
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting licensed users");
        }
    }
    
    public List<WorkspaceInfoRecord> getWorkspacesForUser(String username) throws  SQLException {
        try {
            // Both sides are lowercased, so "Alice" finds rows stored as "ALICE"; a null username
            // throws inside the try and surfaces as SQLException.
            return dslContext.selectFrom(WORKSPACE_INFO)
                    .where(DSL.lower(WORKSPACE_INFO.USER_NAME).eq(username.toLowerCase())).fetch()
                    .into(WorkspaceInfoRecord.class);
        }
        catch(Exception e){
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting licensed users");
        }
    }

    public Map<UsersRecord, List<Roles.SystemRoles>> getUsersWithNoWorkspace() throws SQLException {
        try {
            // Left joins keep users without any system role and give one row per user and role.
            // fetchGroups collapses those rows by UsersRecord value, so a user with two roles maps
            // to a two-element list, and a user with none maps to a single entry from
            // findRoleByName of a null name.
            Map<UsersRecord, List<Roles.SystemRoles>> users =
                        dslContext.select(USERS.fields())
                            .select(ROLES.ROLE_NAME)
                            .from(USERS)
                                .leftJoin(SYSTEM_ROLES).on(Users.USERS.USER_NAME.eq(SystemRoles.SYSTEM_ROLES.USER_NAME))
                                .leftJoin(ROLES).on(SystemRoles.SYSTEM_ROLES.ROLE_ID.eq(ROLES.ROLE_ID))
                            .where(USERS.USER_NAME.notIn(
                                dslContext.select(WORKSPACE_USERS.USER_NAME)
                                        .from(WORKSPACE_USERS)
                                        .fetch()
                                        .into(String.class)
                            ))
                            .fetchGroups(
                                    r -> r.into(UsersRecord.class),
                                    r -> Roles.SystemRoles.findRoleByName(r.getValue(ROLES.ROLE_NAME))
                            );
            return users;

        }
        catch(Exception e){
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting users not assigned to any workspace");
        }
    }

    public void updateBulkPasswordsForNonSystemAdminUsers(String password, boolean isOTP) throws SQLException {
        try {
            // Update passwords of all users who are NOT system admins
            dslContext.update(USERS)
                    .set(USERS.USER_PASS, password)
                    .set(USERS.DATE_MODIFIED, LocalDate.now())
                    .set(USERS.LAST_PASSWORD_CHANGE, LocalDate.now())
                    .set(USERS.ONE_TIME_PASSWORD, isOTP)
                    .where(USERS.USER_NAME.notIn(DSL
                                    .select(USERS.USER_NAME)
                                    .from(USERS.join(SYSTEM_ROLES.join(ROLES)
                                            .on(
                                                    SYSTEM_ROLES.ROLE_ID.eq(ROLES.ROLE_ID)
                                                            .and(ROLES.ROLE_NAME.eq(Roles.SystemRoles.SYSTEM_ADMIN.getRoleName()))
                                            )
                                    )
                                    .on(USERS.USER_NAME.eq(SYSTEM_ROLES.USER_NAME)))))
                    .execute();
        }
        catch (Exception e) {
            throw new SQLException("Error updating authentication type");
        }
    }
}
