/*
 * Reads and updates rows of the workspaces table, mostly through jOOQ single-column lookups keyed
 * by workspace id or name. Lookup failures, including a missing row, are rethrown as SQLException
 * with a fixed message. A workspace details query instead runs raw JDBC on the public data source.
 * It joins users, roles and cloud licenses into a CloudWorkspace, then passes it to the license
 * service and reads the anonymize-users property.
 */
package com.calvitra.common.repository;

import static com.calvitra.documentstore.db.tables.Workspaces.WORKSPACES;

import com.calvitra.common.dto.CloudWorkspace;
import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.license.entity.CloudLicense;
import com.calvitra.license.entity.LicenseType;
import com.calvitra.license.service.LicenseService;
import com.calvitra.repository.WorkspacePropertiesRepository;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.Workspace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("CommonWorkspaceRepository")
public class WorkspaceRepository {
    /**
     * Shared message for the id, name and revision lookups, so callers cannot tell which lookup
     * failed from the message alone.
     */
    public static final String ERROR_GETTING_WORKSPACE_ID = "Error getting workspace id";

    /**
     * Used only by getWorkspaceDetails for its hand-written JDBC query; the other methods go
     * through dslContext.
     */
    private final DataSource publicDataSource;
    private final DSLContext dslContext;
    private final WorkspacePropertiesRepository workspacePropertiesRepository;
    private final LicenseService licenseService;

    @Autowired
    public WorkspaceRepository(
      DataSource publicDataSource,
      DSLContext dslContext,
      WorkspacePropertiesRepository workspacePropertiesRepository,
      LicenseService licenseService) {
        this.publicDataSource = publicDataSource;
        this.dslContext = dslContext;
        this.workspacePropertiesRepository = workspacePropertiesRepository;
        this.licenseService = licenseService;
    }

    /**
     * fetchOne returns null when no workspace has this name, so the into call throws and the catch
     * turns that into an SQLException. jOOQ also throws if the name matches more than one row.
     */
    public int getWorkspaceId(String workspaceName) throws SQLException {
        try {
            return dslContext
              .select(WORKSPACES.ID)
              .from(WORKSPACES)
              .where(WORKSPACES.WORKSPACE_NAME.eq(workspaceName))
              .fetchOne()
              .into(Integer.class);
        } catch (Exception e) {
            throw new SQLException(ERROR_GETTING_WORKSPACE_ID);
        }
    }

    /**
     * Unknown ids end in the same SQLException path as getWorkspaceId, with the same message.
     */
    public String getWorkspaceName(int workspaceId) throws SQLException {
        try {
            return dslContext
                    .select(WORKSPACES.WORKSPACE_NAME)
                    .from(WORKSPACES)
                    .where(WORKSPACES.ID.eq(workspaceId))
                    .fetchOne()
                    .into(String.class);
        } catch (Exception e) {
            throw new SQLException(ERROR_GETTING_WORKSPACE_ID);
        }
    }

    /**
     * Reading into long.class yields a primitive revision; a missing row fails before unboxing and
     * surfaces as SQLException.
     */
    public long getWorkspaceRevision(int workspaceId) throws SQLException {
        try {
            return dslContext
              .select(WORKSPACES.REVISION)
              .from(WORKSPACES)
              .where(WORKSPACES.ID.eq(workspaceId))
              .fetchOne()
              .into(long.class);
        } catch (Exception e) {
            throw new SQLException(ERROR_GETTING_WORKSPACE_ID);
        }
    }

    public Workspace getWorkspaceDetails(int workspaceId) throws UserManagementException {
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try (Connection con = publicDataSource.getConnection()) {
            // The right join keeps a workspace with no users, and count(u.user_name) skips the
            // null name, giving 0. The subquery counts only members holding the role named 'user',
            // which is what makes a workspace active. The left join leaves license columns null
            // when no license row exists.
            stmt = con.prepareStatement("SELECT w.workspace_name, count(u.user_name) AS numUsers, (select count(*) FROM ((users AS ux INNER JOIN workspace_users AS wux ON (ux.user_name = wux.user_name) INNER JOIN user_roles as ur ON (wux.id = ur.workspace_user_id))) WHERE wux.workspace_id = w.id and ur.role_id = (select role_id from roles where role_name = 'user')) as activeUsers, w.date_modified, w.last_sign_in,  al.id, al.number_users, al.license_type, al.expiry_date, w.id, w.notes" +
                " FROM ((users AS u INNER JOIN workspace_users AS wu ON (u.user_name = wu.user_name)) RIGHT JOIN workspaces AS w ON (w.id = wu.workspace_id)) LEFT OUTER JOIN cloud_licenses AS al on (w.id = al.workspace_id) where w.id = ?" +
                "  GROUP BY w.id, w.workspace_name, w.date_modified, w.last_sign_in,  al.number_users, al.id, al.license_type, al.expiry_date, w.notes ORDER BY w.workspace_name ASC;");
            stmt.setInt(1, workspaceId);
            rs = stmt.executeQuery();
            // The result of next is not checked; with no row, the following getString throws and
            // is reported as UserManagementException.
            rs.next();
            CloudWorkspace workspace = new CloudWorkspace();
            workspace.setWorkspaceName(rs.getString(1));
            workspace.setWorkspaceId(workspaceId);
            workspace.setNumUsers(rs.getInt(2));
            workspace.setNumActiveUsers(rs.getInt(3));
            // date_modified is required here: a null value throws and fails the whole call, while
            // last_sign_in below may be null.
            workspace.setDateModified(rs.getDate(4).getTime());
            if(rs.getDate(5) != null) workspace.setLastSignInTime(rs.getDate(5).getTime());
            // For example, 3 active users gives true and 0 gives false.
            workspace.setActive(workspace.getNumActiveUsers() > 0);
            // A null license id means the left join found no license, so no CloudLicense is
            // attached.
            if (rs.getObject(6) != null) {
                CloudLicense license = new CloudLicense();
                license.setNumberOfUsers(rs.getShort(7));
                license.setLicenseType(LicenseType.fromLicenseTypeName(rs.getString(8)));
                if (rs.getDate(9) != null) {
                    license.setExpiryDate(rs.getDate(9).toLocalDate());
                }
                workspace.setCloudLicense(license);
            }
            // Reads back w.id, which equals workspaceId because the query filters on it.
            workspace.setWorkspaceId(rs.getInt(10));
            workspace.setWorkspaceNotes(rs.getString(11));
            // Runs after the license fields are set, so the license service sees the attached
            // CloudLicense if one exists.
            licenseService.populateWorkspace(workspace);
            try {
                // A missing or unreadable property, or any text other than true, leaves
                // anonymization off.
                workspace.setAnonymizeUsers(Boolean.parseBoolean(workspacePropertiesRepository.getPropertyValue(workspaceId, WorkspaceProperties.ANONYMIZE_USERS)));
            } catch (Exception e) { workspace.setAnonymizeUsers(false);}
            return workspace;
        } catch (Exception e) {
            throw new UserManagementException("Error retrieving workspace details");
        } finally {
            // Statement and result set are closed quietly; the connection is closed by the
            // try-with-resources.
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }


    public String getDefaultDocsetSettings(int workspaceId) throws SQLException {
        try {
            return dslContext
                .select(WORKSPACES.DEFAULT_DOCSET_SETTINGS)
                .from(WORKSPACES)
                .where(WORKSPACES.ID.eq(workspaceId))
                .fetchOne()
                .into(String.class);
        } catch (Exception e) {
            throw new SQLException("Error getting DefaultDocsetSettings for Workspace: " + workspaceId);
        }
    }

    /**
     * Updating an unknown id changes zero rows and raises no error; only database failures become
     * SQLException.
     */
    public void updateDefaultDocsetSettings(int workspaceId, String settings) throws SQLException {
        try {
            dslContext
                .update(WORKSPACES)
                .set(WORKSPACES.DEFAULT_DOCSET_SETTINGS, settings)
                .where(WORKSPACES.ID.eq(workspaceId))
                .execute();
        } catch (Exception e) {
            throw new SQLException("Error updating DefaultDocsetSettings for Workspace: " + workspaceId);
        }
    }
}
