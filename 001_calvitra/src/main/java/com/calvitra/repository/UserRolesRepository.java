/*
 * Manages the rows in the user_roles table that link a workspace user to named roles, using jOOQ
 * against the shared DSLContext. Roles are removed either for one workspace user id or, through a
 * subquery on workspace_users, for every workspace membership of a username. Roles are granted by
 * turning boolean flags into a quoted list of role names and inserting the matching role ids, and
 * they are read back by joining to roles. Each method logs the full stack trace and rethrows a
 * SQLException with a fixed message, so callers see no driver detail.
 */
package com.calvitra.repository;

import com.calvitra.enums.Roles;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.Roles.ROLES;
import static com.calvitra.documentstore.db.tables.UserRoles.USER_ROLES;
import static com.calvitra.documentstore.db.tables.WorkspaceUsers.WORKSPACE_USERS;
import static com.calvitra.utils.CommonUtils.getStackTrace;

@Slf4j
@Repository
public class UserRolesRepository {

    /**
     * Shared message for failures in both setUserRolesForWorkspaceUserId and
     * getUserRolesForWorkspaceUserId.
     */
    private static final String ERROR_SETTING_ROLE = "Error setting new roles for user in workspace";

    private final DSLContext dslContext;

    @Autowired
    public UserRolesRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }
    /**
     * Deletes every role row for one workspace user; an id with no rows deletes nothing and does
     * not fail.
     */
    public void deleteRolesForUserInWorkspace(int workspaceUserId) throws SQLException {
        try {
            dslContext.deleteFrom(USER_ROLES)
                    .where(USER_ROLES.WORKSPACE_USER_ID.eq(workspaceUserId))
                    .execute();

        } catch (Exception e) {
            // The original exception is not chained into the new SQLException, so this log line is
            // the only record of the cause.
            log.error(getStackTrace(e));
            throw new SQLException("Error deleting user roles in workspace");
        }
    }

    /**
     * Covers every workspace the username belongs to, because the subquery can return several
     * workspace user ids.
     */
    public void removeAllRolesForUser(String username) throws SQLException {
        try {
            dslContext.deleteFrom(USER_ROLES)
                    .where(USER_ROLES.WORKSPACE_USER_ID.in(dslContext
                            .select(WORKSPACE_USERS.ID)
                            .from(WORKSPACE_USERS)
                            .where(WORKSPACE_USERS.USER_NAME.eq(username))))
                    .execute();

        } catch (Exception e) {
            log.error(getStackTrace(e));
            throw new SQLException("Error deleting user roles in workspace");
        }
    }


    /**
     * Only adds rows and removes none, so replacing a user's role set needs
     * deleteRolesForUserInWorkspace first, or existing role rows stay in place alongside the new
     * ones.
     */
    public void setUserRolesForWorkspaceUserId(int workspaceUserId, boolean isUserAdmin, boolean isActive, boolean isReadabilitySettings,
                                               boolean isAcronymSettings, boolean isDiscoverySettings, boolean isExcelOutputs,
                                               boolean isDictionaries, boolean isProposalStages,
                                               boolean isDocStyleTemplates,
                                               boolean isEditCurrencies, boolean isArchiveStatuses) throws SQLException {
        try {
            // The result is spliced directly into the IN clause below, so it must already be a
            // comma-separated list of single-quoted literals.
            String newRoles = formatRolesForQuery(isUserAdmin, isActive, isReadabilitySettings, isAcronymSettings,
                                                  isDiscoverySettings, isExcelOutputs, isDictionaries, isProposalStages,
                                                  isDocStyleTemplates, isEditCurrencies, isArchiveStatuses);

            // Inserts one row per role whose name is in the list, each pairing the bound workspace
            // user id with that role's role_id.
            dslContext.execute("insert into user_roles (WORKSPACE_USER_ID, role_id) select ?, r.role_id "
                            +" from roles r where role_name in ("+newRoles+")", workspaceUserId);
        } catch (Exception e) {
            log.error(getStackTrace(e));
            throw new SQLException(ERROR_SETTING_ROLE);
        }
    }

    /**
     * Returns one enum value per joined row, converted by Roles.UserRoles.findRoleByName from the
     * stored role name.
     */
    public List<Roles.UserRoles> getUserRolesForWorkspaceUserId(int workspaceUserId) throws SQLException {
        try {
            return dslContext.select(ROLES.ROLE_NAME)
                    .from(
            USER_ROLES
                    .join(ROLES)
                            .on(ROLES.ROLE_ID.eq(USER_ROLES.ROLE_ID)))
                    .where(USER_ROLES.WORKSPACE_USER_ID.eq(workspaceUserId))
                    .fetch()
                    .map(rec -> Roles.UserRoles.findRoleByName(rec.getValue(ROLES.ROLE_NAME)));

        } catch (Exception e) {
            log.error(getStackTrace(e));
            throw new SQLException(ERROR_SETTING_ROLE);
        }
    }

    private String formatRolesForQuery(boolean isUserAdmin, boolean isActive, boolean isReadabilitySettings,
                                       boolean isAcronymSettings, boolean isDiscoverySettings, boolean isExcelOutputs,
                                       boolean isDictionaries, boolean isProposalStages,
                                       boolean isDocStyleTemplates,
                                       boolean isEditCurrencies, boolean isArchiveStatuses) {
        // With no flag set, returns a single empty literal so the IN clause is never written as an
        // empty IN ().
        if (!isUserAdmin && !isActive && !isReadabilitySettings && !isAcronymSettings && !isDiscoverySettings &&
                !isExcelOutputs && !isDictionaries && !isProposalStages && !isDocStyleTemplates && !isEditCurrencies
                && !isArchiveStatuses) {
            return "''";
        } else {
            List<String> roles = new ArrayList<>();

            // Role literals are appended in this fixed order, not parameter order: isActive maps
            // to USER and comes before USER_ADMIN.
            if (isActive) {
                roles.add("'" + Roles.UserRoles.USER + "'");
            }

            if (isUserAdmin) {
                roles.add("'" + Roles.UserRoles.USER_ADMIN + "'");
            }

            if (isReadabilitySettings) {
                roles.add("'" + Roles.UserRoles.READABILITY_SETTINGS + "'");
            }

            if (isAcronymSettings) {
                roles.add("'" + Roles.UserRoles.ACRONYM_SETTINGS + "'");
            }

            if (isDiscoverySettings) {
                roles.add("'" + Roles.UserRoles.DISCOVERY_SETTINGS + "'");
            }

            if (isExcelOutputs) {
                roles.add("'" + Roles.UserRoles.EXCEL_OUTPUTS + "'");
            }

            if (isDictionaries) {
                roles.add("'" + Roles.UserRoles.DICTIONARY + "'");
            }

            if (isProposalStages) {
                roles.add("'" + Roles.UserRoles.PROPOSAL_STAGES + "'");
            }

            if (isDocStyleTemplates) {
                roles.add("'" + Roles.UserRoles.DOC_STYLE_TEMPLATES + "'");
            }

            if (isEditCurrencies) {
                roles.add("'" + Roles.UserRoles.EDIT_CURRENCIES + "'");
            }

            if (isArchiveStatuses) {
                roles.add("'" + Roles.UserRoles.ARCHIVE_STATUSES + "'");
            }


            // For example, with isActive and isDictionaries true the result is the quoted USER
            // name, a comma, then the quoted DICTIONARY name, using each enum value's string form.
            return String.join(",", roles);
        }
    }

}
