/*
 * Declares the license queries and response-filling operations that other services depend on;
 * LicenseUploadService reads seat usage and license info through it. Several queries come in two
 * overloads, one taking a userId and one without. Most methods declare the checked exceptions of
 * their lookups, such as SQLException or LicenseException, instead of handling them.
 */
package com.calvitra.license.service;

import com.calvitra.common.dto.WorkspacesResponse;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.dto.ApplicationInfo;
import com.calvitra.dto.UserInfo;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.license.entity.License;
import com.calvitra.license.entity.LicensingScheme;
import com.calvitra.systemadmin.dto.LicenseInfoResponse;
import com.calvitra.systemadmin.dto.UsersResponse;
import com.calvitra.useradmin.dto.LicenseInfoWithWorkspaceResponse;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.Workspace;

import java.sql.SQLException;

import javax.naming.NamingException;

import org.springframework.stereotype.Component;

@Component
public interface LicenseService {

    LicensingScheme getLicensingScheme();

    License getLicense(int userId) throws SQLException, LicenseException;

    License getLicense() throws LicenseException;

    boolean showExpiryMessage(long duration, int userId) throws SQLException, LicenseException;

    boolean showExpiryMessage(long duration) throws SQLException, LicenseException;

    String getExpiryMessage(int userId) throws SQLException, LicenseException;

    String getExpiryMessage() throws SQLException, LicenseException;

    LicenseInfoResponse getLicenseInfo(int fetchUserId) throws LicenseException, SQLException;

    /**
     * LicenseUploadService calls this no-argument form after every upload through uploadLicense,
     * whether or not the upload succeeded.
     */
    LicenseInfoResponse getLicenseInfo() throws LicenseException, UserManagementException, DatabaseConnectionException, SQLException, NamingException;

    LicenseInfoWithWorkspaceResponse getLicenseInfoWithWorkspace(int fetchWorkspaceId) throws LicenseException, UserManagementException, DatabaseConnectionException, SQLException, NamingException;

    boolean canLicenseOneMoreUser(int userId) throws SQLException, LicenseException, DatabaseConnectionException, NamingException, UserManagementException;

    boolean hasLicenseExpired() throws LicenseException;

    boolean hasLicenseExpired(int userId) throws SQLException, LicenseException;

    int getLicenseCount() throws LicenseException;

    int getLicenseCount(int userId) throws SQLException, LicenseException;

    int availableLicenses(int userId) throws LicenseException, SQLException;

    int availableLicenses() throws UserManagementException, DatabaseConnectionException, SQLException, NamingException, LicenseException;

    /**
     * LicenseUploadService compares this value with the seat count of a newly uploaded file and
     * starts deactivation when this value is larger.
     */
    int totalUsedAndReservedLicenses() throws DatabaseConnectionException, SQLException, NamingException, UserManagementException, LicenseException;

    /**
     * These populate methods return nothing; they write their results into the objects the caller
     * passes in.
     */
    void populateApplicationInfo(UserInfo userInfo, ApplicationInfo applicationInfo) throws LicenseException, SQLException, UserManagementException;

    void populateUsersResponse(UsersResponse usersResponse) throws LicenseException;

    void populateWorkspacesReponse(int baseWorkspaceId, WorkspacesResponse workspacesResponse) throws UserManagementException, SQLException, LicenseException;

    void populateWorkspace(Workspace workspace) throws SQLException;
}
