/*
 * Manages workspaces for system administration, mostly through jOOQ on the injected DSLContext
 * and, for the cross-workspace report, through raw JDBC on the public DataSource. It reads
 * workspace and workspace_info rows, renames workspaces and updates their notes, deletes through a
 * database function, and checks whether a name is taken. The report either maps each row into a
 * CloudWorkspace or streams it to a local CSV file with PostgreSQL COPY. Cloning creates a
 * workspace through a stored routine, then seeds currencies, archive statuses and the dictionaries
 * of the workspace named "vttemplates", and finally points the default folder settings at the
 * first dictionary. Most methods log the stack trace and rethrow an SQLException that carries only
 * one of the fixed messages below.
 */
package com.calvitra.systemadmin.repository;

import com.calvitra.archivestatus.repository.ArchiveStatusSeeder;
import com.calvitra.common.dto.CloudWorkspace;
import com.calvitra.common.repository.DictionaryRepository;
import com.calvitra.currency.repository.WorkspaceCurrencyRepository;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.documentstore.db.Routines;
import com.calvitra.documentstore.db.tables.UserRoles;
import com.calvitra.documentstore.db.tables.WorkspaceInfo;
import com.calvitra.documentstore.db.tables.WorkspaceUsers;
import com.calvitra.documentstore.db.tables.Workspaces;
import com.calvitra.documentstore.db.tables.records.DictionaryRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;
import com.calvitra.enums.Roles;
import com.calvitra.license.entity.CloudLicense;
import com.calvitra.license.entity.LicenseType;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.Workspace;
import com.calvitra.utils.CommonUtils;

import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.postgresql.PGConnection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository("SystemAdminWorkspaceRepository")
public class WorkspaceRepository {

    /**
     * These texts are all a caller sees of a failure, because the original exception is logged but
     * not attached as the cause.
     */
    public static final String ERROR_GETTING_WORKSPACES = "Error getting workspaces";
    public static final String ERROR_GETTING_WORKSPACE = "Error getting workspace";
    public static final String ERROR_RENAMING_WORKSPACE = "Error renaming workspace";
    public static final String ERROR_DELETING_WORKSPACE = "Error deleting workspace";

    public static final String ERROR_INSERTING_DEFAULT_SETTINGS = "Error inserting default settings";


    /**
     * Used only by the report method, which needs a plain JDBC Connection that can be unwrapped to
     * PGConnection for COPY; every other query goes through dslContext.
     */
    private final DataSource publicDataSource;
    private final DSLContext dslContext;
    private final WorkspaceCurrencyRepository workspaceCurrencyRepository;
    private final ArchiveStatusSeeder archiveStatusSeeder;
    private final DictionaryRepository dictionaryRepository;

    @Autowired
    public WorkspaceRepository(final DataSource publicDataSource, final DSLContext dslContext,
                               final WorkspaceCurrencyRepository workspaceCurrencyRepository,
                               final ArchiveStatusSeeder archiveStatusSeeder,
                               final DictionaryRepository dictionaryRepository) {
        this.publicDataSource = publicDataSource;
        this.dslContext = dslContext;
        this.workspaceCurrencyRepository = workspaceCurrencyRepository;
        this.archiveStatusSeeder = archiveStatusSeeder;
        this.dictionaryRepository = dictionaryRepository;
    }

    /**
     * Loads every workspace_info row; an empty table gives an empty list, not an error.
     */
    public List<WorkspaceInfoRecord> getWorkspaceInfoRecords() throws SQLException {
        try {
            return this.dslContext.selectFrom(WorkspaceInfo.WORKSPACE_INFO)
                    .fetch().into(WorkspaceInfoRecord.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_GETTING_WORKSPACES);
        }
    }

    /**
     * May return an empty list or several rows for one id; nothing here enforces a single row.
     */
    public List<WorkspaceInfoRecord> getWorkspaceInfo(int workspaceId) throws SQLException {
        try {
            return this.dslContext.selectFrom(WorkspaceInfo.WORKSPACE_INFO)
                    .where(WorkspaceInfo.WORKSPACE_INFO.WORKSPACE_ID.eq(workspaceId))
                    .fetch().into(WorkspaceInfoRecord.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_GETTING_WORKSPACES);
        }
    }

    public Workspace getWorkspace(int workspaceId) throws SQLException {
        try {
            final List<Workspace> workspaces = this.dslContext.selectFrom(Workspaces.WORKSPACES)
                    .where(Workspaces.WORKSPACES.ID.eq(workspaceId))
                    .fetch().into(Workspace.class);

            // With no matching row, get(0) throws IndexOutOfBoundsException, which the catch turns
            // into ERROR_GETTING_WORKSPACE, so a missing workspace and a database failure look the
            // same to the caller.
            return workspaces.get(0);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_GETTING_WORKSPACE);
        }
    }

    public void renameWorkspace(int workspaceId, String newName) throws SQLException {
        try {
            // The affected-row count is discarded, so an unknown id updates nothing and returns
            // normally; updateNotes below behaves the same way.
            this.dslContext.update(Workspaces.WORKSPACES)
                    .set(Workspaces.WORKSPACES.WORKSPACE_NAME, newName)
                    .where(Workspaces.WORKSPACES.ID.eq(workspaceId))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_RENAMING_WORKSPACE);
        }
    }

    public void updateNotes(int workspaceId, String notes) throws SQLException {
        try {
            this.dslContext.update(Workspaces.WORKSPACES)
                    .set(Workspaces.WORKSPACES.NOTES, notes)
                    .where(Workspaces.WORKSPACES.ID.eq(workspaceId))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_RENAMING_WORKSPACE);
        }
    }

    public void deleteWorkspace(int workspaceId) throws SQLException {
        try {
            // All deletion work happens in the delete_workspace database function; unlike the
            // other methods, a failure here is not logged, and only the message carries the id.
            this.dslContext.execute("select delete_workspace(?)", workspaceId);
        } catch (Exception e) {
            throw new SQLException(ERROR_DELETING_WORKSPACE + " " + workspaceId);
        }
    }

    public boolean doesWorkspaceExist(String workspaceName) throws SQLException {
        try {
            // fetchExists wraps the select in an EXISTS check, so no workspace rows are loaded
            // just to answer yes or no.
            return this.dslContext.fetchExists(this.dslContext.selectFrom(Workspaces.WORKSPACES)
                    .where(Workspaces.WORKSPACES.WORKSPACE_NAME.eq(workspaceName)));
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_RENAMING_WORKSPACE);
        }
    }

    public int getDefaultWorkspaceId() throws SQLException {
        try {
            return this.dslContext.select(Workspaces.WORKSPACES.ID)
                    .from(Workspaces.WORKSPACES)
                    .where(Workspaces.WORKSPACES.WORKSPACE_NAME.eq("vttemplates"))
                    .fetchOne()
                    .into(Integer.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_RENAMING_WORKSPACE);
        }
    }

    public void insertDefaultDocSetSettings(int dictionaryId, int workspaceId) throws SQLException {
        // Example: dictionaryId 7 gives <DictionarySettings><Dictionary
        // Id="7"/></DictionarySettings> inside the DefaultSettings root.
        String settings = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DefaultSettings><DictionarySettings><Dictionary Id=\"" + dictionaryId
                + "\"/></DictionarySettings></DefaultSettings>";

        // The XML is placed between single quotes as a SQL string literal and replaces the whole
        // default_docset_settings value rather than merging with it.
        String query = "update workspaces set default_docset_settings='" + settings + "'" + "where id=" +
                workspaceId;

        try {
            this.dslContext.execute(query);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_INSERTING_DEFAULT_SETTINGS);
        }
    }

    /*
       * returns all workspaces with user counts, license details and workspace properties;
       * when an output file name is given they are copied into that file as CSV instead
       */
    public List<Workspace> getWorkspaceInfo(String outputFileName) throws UserManagementException {
        List<Workspace> workspaces = new ArrayList<Workspace>();
        // Produces one row per workspace and license, ordered by name: a workspace without users
        // gets numUsers 0 because count ignores the nulls from the left join, and one with two
        // cloud_licenses rows appears twice because al.id is grouped on. The mapping below reads
        // columns by position, from 1 for workspace_name to 14 for reservedLicenses, so any change
        // to the select list must keep that order.
        String query = "SELECT w.workspace_name, " + "count(u.user_name) AS numUsers, "
                + "(select count(*) " + "FROM ("
                + "(users AS ux "
                + "INNER JOIN workspace_users AS wux ON (ux.user_name = wux.user_name) "
                + "INNER JOIN user_roles as ur ON (wux.id = ur.workspace_user_id))" + ") "
                + "WHERE wux.workspace_id = w.id and ur.role_id = (select role_id from roles where role_name = 'user')) as activeUsers,"
                + "w.date_modified as created_date, w.last_sign_in, al.id, al.number_users, al.license_type, al.expiry_date, "
                + "w.id, "
                + "w.notes, "
                + "(select prop_value FROM workspace_props wp where wp.workspace_id = w.id and prop_name = 'anonymize_users') as anonymizeUsers, "
                + "(select prop_value FROM workspace_props wp where wp.workspace_id = w.id and prop_name = 'password_expiry_period') as passwordExpiryPeriod, "
                + "(select prop_value FROM workspace_props wp where wp.workspace_id = w.id and prop_name = 'reserved_licenses') as reservedLicenses "
                + "FROM ((workspaces AS w "
                + "left outer join workspace_users as wu on (w.id = wu.workspace_id)) "
                + "LEFT OUTER JOIN users as u on wu.user_name = u.user_name) "
                + "LEFT OUTER JOIN cloud_licenses AS al on (w.id = al.workspace_id) "
                + "GROUP BY w.id, w.workspace_name, w.date_modified, w.last_sign_in, al.id, al.number_users, al.license_type, al.expiry_date, w.notes "
                + "ORDER BY w.workspace_name ASC";

        // In file mode no rows are mapped and the returned list stays empty; a null or empty name
        // selects the mapped path instead.
        if (outputFileName != null && !outputFileName.isEmpty()) {
            // \copy is a psql command that the server does not know: the driver's CopyManager runs
            // COPY ... TO STDOUT and writes its comma-delimited CSV, with a header row, into the file
            // on this machine, as \copy does. No rows are mapped then.
            try (Connection con = this.publicDataSource.getConnection();
                 Writer writer = Files.newBufferedWriter(Path.of(outputFileName))) {
                // The query is wrapped in parentheses, so it must stay free of a trailing
                // semicolon on this path.
                con.unwrap(PGConnection.class).getCopyAPI()
                        .copyOut("COPY (" + query + ") TO STDOUT DELIMITER ',' CSV HEADER", writer);
            } catch (Exception e) {
                throw new UserManagementException("Error retrieving workspace list" + e.getMessage());
            }
            return workspaces;
        } else {
            // The semicolon is added only for the plain query, after the COPY branch has returned.
            query += ";";
        }

        try (Connection con = this.publicDataSource.getConnection();
             Statement stmt = con.createStatement();
             ResultSet rs = stmt.executeQuery(query);) {
            while (rs.next()) {
                CloudWorkspace workspace = new CloudWorkspace();
                workspace.setWorkspaceName(rs.getString(1));
                workspace.setNumUsers(rs.getInt(2));
                workspace.setNumActiveUsers(rs.getInt(3));
                // A workspace counts as active when at least one of its users holds the 'user'
                // role, so a workspace whose members all hold other roles shows as inactive.
                workspace.setActive(workspace.getNumActiveUsers() > 0);
                // Both dates are nullable, so they are checked before getTime; when null, the
                // workspace keeps whatever default CloudWorkspace gives it.
                if (rs.getDate(4) != null) {
                    workspace.setDateModified(rs.getDate(4).getTime());
                }

                if (rs.getDate(5) != null) {
                    workspace.setLastSignInTime(rs.getDate(5).getTime());
                }

                // al.id is null when the left join found no cloud_licenses row; the workspace then
                // gets no CloudLicense at all.
                if (rs.getObject(6) != null) {
                    CloudLicense cloudLicense = new CloudLicense();
                    // The cast to short keeps only the low 16 bits, so a stored number_users above
                    // 32767 would wrap around.
                    cloudLicense.setNumberOfUsers((short) rs.getInt(7));
                    cloudLicense.setLicenseType(LicenseType.fromLicenseTypeName(rs.getString(8)));
                    if (rs.getDate(9) != null) {
                        cloudLicense.setExpiryDate(rs.getDate(9).toLocalDate());
                    }

                    workspace.setCloudLicense(cloudLicense);
                }

                // Column 10 is w.id, the grouping key, so it is never null here.
                workspace.setWorkspaceId(rs.getInt(10));
                workspace.setWorkspaceNotes(rs.getString(11));
                // When there is no anonymize_users property, the subquery yields null and
                // getBoolean returns false.
                workspace.setAnonymizeUsers(rs.getBoolean(12));
                workspace.setPasswordExpiryPeriod(rs.getString(13));


                // A missing reserved_licenses property gives 0, while text that is not numeric
                // makes getInt throw and fails the whole call.
                workspace.setReservedLicenses(rs.getInt(14));

                workspaces.add(workspace);
            }

        } catch (Exception e) {
            // Any failure, even on a late row, drops the rows mapped so far; the driver message is
            // appended with no separator.
            throw new UserManagementException("Error retrieving workspace list" + e.getMessage());
        }

        return workspaces;
    }

    public List<WorkspacesRecord> getUserWorkspaces(String username) throws SQLException {
        try {
            // User names are compared after lowering both sides, so the match ignores case. Only
            // roles named by USER and USER_ADMIN qualify, and because the filter uses IN, a user
            // holding both roles still gets each workspace once.
            return this.dslContext.selectFrom(Workspaces.WORKSPACES)
                    .where(Workspaces.WORKSPACES.ID.in(this.dslContext.select(WorkspaceUsers.WORKSPACE_USERS.WORKSPACE_ID)
                            .from(WorkspaceUsers.WORKSPACE_USERS.join(UserRoles.USER_ROLES).on(UserRoles.USER_ROLES.WORKSPACE_USER_ID.eq(WorkspaceUsers.WORKSPACE_USERS.ID)))
                            .join(com.calvitra.documentstore.db.tables.Roles.ROLES).on(com.calvitra.documentstore.db.tables.Roles.ROLES.ROLE_ID.eq(UserRoles.USER_ROLES.ROLE_ID))
                            .where(DSL.lower(WorkspaceUsers.WORKSPACE_USERS.USER_NAME).eq(username.toLowerCase()))
                            .and(com.calvitra.documentstore.db.tables.Roles.ROLES.ROLE_NAME.in(Roles.UserRoles.USER.getRoleName(), Roles.UserRoles.USER_ADMIN.getRoleName()))))
                    .fetch().into(WorkspacesRecord.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_GETTING_WORKSPACES);
        }
    }

    public int cloneWorkspaceFromCurrentTemplate(String workspaceName) throws ValidateException, SQLException {
        int workspaceId = Routines.cloneWorkspaceFromCurrentTemplate(this.dslContext.configuration(),
                workspaceName);

        // The routine signals a taken name by returning 0 rather than by throwing.
        if (workspaceId == 0) {
            throw new ValidateException("Workspace not created, name already exists");
        }

        // Seed default currency settings for the new workspace
        this.workspaceCurrencyRepository.seedDefaults(workspaceId);
        // The seeding steps run after the routine has created the workspace and before its id is
        // returned.
        this.archiveStatusSeeder.seedSystemStatuses(workspaceId);

        // The template's dictionaries are copied; the first becomes the default of new folders
        this.dictionaryRepository.insertDefaultDictionaries(workspaceId, getDefaultWorkspaceId());
        List<DictionaryRecord> dictionaries = this.dictionaryRepository.getDictionariesForWorkspace(workspaceId);
        if (!dictionaries.isEmpty()) {
            // Which dictionary counts as first depends on the order getDictionariesForWorkspace
            // returns; with no dictionaries, the default settings are left unset.
            insertDefaultDocSetSettings(dictionaries.get(0).getId(), workspaceId);
        }

        return workspaceId;
    }

    public List<WorkspacesRecord> findAll() {
        // There is no catch here, so jOOQ exceptions reach the caller as they are, unlike the
        // wrapped SQLExceptions of the other methods.
        return this.dslContext.selectFrom(Workspaces.WORKSPACES).fetch().into(WorkspacesRecord.class);
    }
}
