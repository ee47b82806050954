package com.calvitra.license.service;

import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.common.dto.WorkspacesResponse;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;
import com.calvitra.dto.ApplicationInfo;
import com.calvitra.dto.UserInfo;
import com.calvitra.enums.Roles;
import com.calvitra.exception.WorkspaceException;
import com.calvitra.license.entity.CloudLicense;
import com.calvitra.license.entity.License;
import com.calvitra.license.entity.LicenseType;
import com.calvitra.license.entity.LicensingScheme;
import com.calvitra.license.repository.CloudLicenseRepository;
import com.calvitra.systemadmin.dto.LicenseInfoResponse;
import com.calvitra.systemadmin.dto.UsersResponse;
import com.calvitra.systemadmin.repository.WorkspaceRepository;
import com.calvitra.useradmin.dto.LicenseInfoWithWorkspaceResponse;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.Workspace;
import com.calvitra.usermanagement.userstore.UserStoreFactory;
import com.calvitra.usermanagement.userstore.CalviTraUserStore;

import java.sql.SQLException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * Class for checking and validating the cloud License.
 * <p>
 * Table cloud_licenses has license details of the workspace.
 * <p>
 * Table cloud_licenses will be accessed only in on-cloud deployment.
 *
 *
 */
@Service
@Conditional(CloudModeCondition.class)
public class CloudLicenseService implements LicenseService {

    private final CloudLicenseRepository cloudLicenseRepository;
    private final WorkspaceUsersRepository workspaceUsersRepository;

    @Qualifier("SystemAdminWorkspaceRepository")
    private final WorkspaceRepository workspaceRepository;
    /**
     * Shared message for every no-argument on-premise method, all of which throw in cloud mode.
     */
    private static final String LICENSING_SCHEME_ERROR = "This operation is not supported in on-cloud deployment";

    public CloudLicenseService(CloudLicenseRepository cloudLicenseRepository,
                               WorkspaceUsersRepository workspaceUsersRepository,
                               WorkspaceRepository workspaceRepository) {
        this.cloudLicenseRepository = cloudLicenseRepository;
        this.workspaceUsersRepository = workspaceUsersRepository;
        this.workspaceRepository = workspaceRepository;
    }

    @Override
    public LicensingScheme getLicensingScheme() {
        return LicensingScheme.CLOUD_LICENSING;
    }

    /**
     * Cloud specific method to fetch license.
     *
     * @comment Cloud Specific Method.
     */
    @Override
    public License getLicense(int workspaceId) throws SQLException, LicenseException {
        // Every per-workspace method below goes through here. A workspace with no cloud license
        // row therefore gets a LicenseException, not an empty result.
        final Optional<CloudLicense> cloudLicense = this.cloudLicenseRepository.getLicenseByWorkspaceId(workspaceId);
        if (cloudLicense.isPresent()) {
            return cloudLicense.get();
        } else {
            throw new LicenseException("Could not fetch cloud license information");
        }
    }

    /**
     * On-Prem specific method to fetch the license; not supported in cloud deployment.
     */
    @Override
    public License getLicense() throws LicenseException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    /**
     * Cloud specific method to determine whether the license has expired or not.
     *
     */
    @Override
    public boolean hasLicenseExpired(int workspaceId) throws SQLException, LicenseException {
        return this.getLicense(workspaceId).hasLicenseExpired();
    }

    /**
     * On-Prem specific method to determine whether the license has expired; not supported in cloud deployment.
     */
    @Override
    public boolean hasLicenseExpired() throws LicenseException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    /**
     * Cloud specific method to determine the number of licensed users.
     * Relies on license object fetched from cloud license table.
     *
     */
    @Override
    public int getLicenseCount(int workspaceId) throws SQLException, LicenseException {
        return this.getLicense(workspaceId).getLicenseCount();
    }

    /**
     * On-Prem specific method to determine the number of licensed users; not supported in cloud deployment.
     */
    @Override
    public int getLicenseCount() throws LicenseException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    /**
     * Cloud specific method to update workspace cloud license details.
     *
     */
    public void updateCloudLicenses(int workspaceId, int userCount, LicenseType licenseType, Date expiryDate)
            throws  UserManagementException, SQLException, WorkspaceException {
        CalviTraUserStore us = UserStoreFactory.getInstance().createUserStore();
        // Only members with the USER role are counted against the license; other roles are not.
        // With 10 such users, a new count of 10 is accepted and 9 is rejected.
        int currentActiveUsers = this.workspaceUsersRepository.getUsersWithRoleInWorkspace(workspaceId, Roles.UserRoles.USER).size();
        if (currentActiveUsers > userCount) {
            throw new WorkspaceException("Number of licensed users exceeds new number of users for license");
        }
        // The new values are written through the user store, not through CloudLicenseRepository.
        us.updateCloudLicenses(workspaceId, userCount, licenseType.toString(), expiryDate);
    }

    /**
     * Cloud specific method to determine whether we can add another user to the license
     *
     */
    @Override
    public boolean canLicenseOneMoreUser(int workspaceId) throws SQLException, LicenseException {
        // The cast holds because getLicense(int) only returns what CloudLicenseRepository builds,
        // which is a CloudLicense.
        CloudLicense cloudLicense = (CloudLicense) this.getLicense(workspaceId);
        if (cloudLicense.hasLicenseExpired()) {
            return false;
        }
        int currentActiveUsers = this.workspaceUsersRepository.getUsersWithRoleInWorkspace(workspaceId, Roles.UserRoles.USER).size();
        // The comparison is strict: with 10 licensed and 10 current users, no more users can be
        // added.
        return currentActiveUsers < cloudLicense.getNumberOfUsers();
    }

    /**
     * Cloud specific method to determine whether the expiry message should be displayed.
     *
     * @comment Cloud Specific Method.
     */
    @Override
    public boolean showExpiryMessage(long userLastLogIn, int workspaceId) throws SQLException {
        CloudLicense cloudLicense = null;
        try {
            // A workspace without a license row shows no message instead of failing.
            cloudLicense = (CloudLicense) this.getLicense(workspaceId);
        } catch (LicenseException e) {
            return false;
        }
        // DOCS_TRIAL licenses never show this message.
        if (cloudLicense.getLicenseType().equals(LicenseType.DOCS_TRIAL)) {
            return false;
        }
        int daysUntilExpiry = cloudLicense.getDaysToLicenseExpiry();
        // The message appears only inside the last 60 days, and never once the expiry day has
        // passed.
        if (daysUntilExpiry < 0 || daysUntilExpiry > 60) {
            return false;
        }
        // The last-login time is turned into a date using the server's default time zone.
        LocalDate lastSignIn = Instant.ofEpochMilli(userLastLogIn).atZone(ZoneId.systemDefault()).toLocalDate();
        // If the user last Sign In is today then don't show
        if (ChronoUnit.DAYS.between(lastSignIn, LocalDate.now()) <= 0) {
            return false;
        }

        // Shown on the exact 60, 45 and 30 day marks, and on every day from 10 down to 0.
        if (daysUntilExpiry == 60 || daysUntilExpiry == 45 || daysUntilExpiry == 30 || daysUntilExpiry < 11) {
            return true;
        } else {
            // Example: with 20 days left, only the 30 day clause can apply. The message shows if
            // the last sign-in was more than 10 days ago.
            LocalDate expiryMinus60 = cloudLicense.getExpiryDate().minusDays(60L);
            LocalDate expiryMinus45 = cloudLicense.getExpiryDate().minusDays(45L);
            LocalDate expiryMinus30 = cloudLicense.getExpiryDate().minusDays(30L);

            // Show if the last sign-in was before the most recent 60/45/30 day reminder point
            return (daysUntilExpiry > 45 && lastSignIn.isBefore(expiryMinus60)) ||
                    (daysUntilExpiry > 30 && lastSignIn.isBefore(expiryMinus45)) ||
                    lastSignIn.isBefore(expiryMinus30);
        }
    }

    /**
     * On-Prem specific method to determine whether the expiry message should be displayed; not supported in cloud deployment.
     */
    @Override
    public boolean showExpiryMessage(long userLastLogIn) throws LicenseException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    /**
     * Cloud specific method to determine the expiry message
     *
     * @comment Cloud Specific Method.
     */
    @Override
    public String getExpiryMessage(int workspaceId) throws SQLException, LicenseException {
        CloudLicense cloudLicense = (CloudLicense) this.getLicense(workspaceId);
        int daysUntilExpiry = cloudLicense.getDaysToLicenseExpiry();
        // Internal licenses give null, so callers must handle having no message.
        if (License.isInternal(cloudLicense.getLicenseType())) {
            // We don't do any expiry process for internal license.
            return null;
        } else if (License.isTrial(cloudLicense.getLicenseType())) {
            // Trial period expiry message
            if (daysUntilExpiry > 0) {
                return "There are " + daysUntilExpiry + " day(s) remaining in your trial. To continue using ExampleApp after this time contact sales@vendor.example";
            } else {
                return "You are on the final day of your ExampleApp trial. To continue using ExampleApp after this contact sales@vendor.example";
            }
        } else {
            // Subscription expiry message
            if (daysUntilExpiry > 0) {
                return "There are " + daysUntilExpiry + " day(s) remaining in your subscription. To continue using ExampleApp after this time contact sales@vendor.example";
            } else {
                return "You are on the final day of your ExampleApp subscription. To renew your subscription contact sales@vendor.example";
            }
        }
    }

    /**
     * On-Prem specific method to determine the expiry message; not supported in cloud deployment.
     */
    @Override
    public String getExpiryMessage() throws LicenseException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    /**
     * Cloud specific method to get the License details of the workspace.
     *
     * @comment Cloud Specific Method.
     */
    @Override
    public LicenseInfoResponse getLicenseInfo(int workspaceId) throws LicenseException, SQLException {
        CloudLicense cloudLicense = (CloudLicense) this.getLicense(workspaceId);
        int currentActiveUsers = this.workspaceUsersRepository.getUsersWithRoleInWorkspace(workspaceId, Roles.UserRoles.USER).size();
        // Remaining licenses are the licensed count minus current USER-role members. This goes
        // negative when over-subscribed: 10 licensed with 12 users gives -2.
        return new LicenseInfoResponse(cloudLicense, cloudLicense.getLicenseCount() - currentActiveUsers);
    }

    /**
     * On-Prem specific method to get the License details; not supported in cloud deployment.
     */
    @Override
    public LicenseInfoResponse getLicenseInfo() throws LicenseException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    /**
     * Cloud specific method to get the License Information together with workspace details.
     *
     * @comment Cloud Specific Method.
     */
    @Override
    public LicenseInfoWithWorkspaceResponse getLicenseInfoWithWorkspace(int workspaceId) throws LicenseException, SQLException {
        LicenseInfoResponse licenseInfoResponse = getLicenseInfo(workspaceId);
        // There is one record per workspace member, so the list size is the total user count.
        List<WorkspaceInfoRecord> workspaceInfoRecordList = workspaceRepository.getWorkspaceInfo(workspaceId);
        if (workspaceInfoRecordList != null && !workspaceInfoRecordList.isEmpty()) {
            int totalUsersInWorkspace = workspaceInfoRecordList.size();
            int licensedUsersInWorkspace = (int) workspaceInfoRecordList
                    .stream()
                    .filter(workspaceInfoRecord -> workspaceInfoRecord.getUserRoles() != null)
                    .filter(workspaceInfoRecord -> Arrays.asList(workspaceInfoRecord.getUserRoles().split(",")).contains(Roles.UserRoles.USER.getRoleName()))
                    .count();
            // The workspace name and reserved count are read from the first record only.
            String reserved = workspaceInfoRecordList.get(0).getReservedLicenses();
            // A null or non-numeric value throws NumberFormatException, which is not a
            // LicenseException.
            int reservedLicenses = Integer.parseInt(reserved);
            return new LicenseInfoWithWorkspaceResponse(licenseInfoResponse, workspaceId, workspaceInfoRecordList.get(0).getWorkspaceName(),
                    totalUsersInWorkspace, licensedUsersInWorkspace, reservedLicenses);
        }
        // Also reached when the repository returns null.
        throw new LicenseException("Error fetching workspace info");
    }

    /**
     * Cloud specific method to get the number of available licenses for workspace.
     *
     * @comment Cloud Specific Method.
     */
    @Override
    public int availableLicenses(int workspaceId) throws LicenseException, SQLException {
        // Gives the same figure as the remaining count in getLicenseInfo, so it can be negative
        // too.
        return this.getLicenseCount(workspaceId) - this.workspaceUsersRepository.getUsersWithRoleInWorkspace(workspaceId, Roles.UserRoles.USER).size();
    }

    /**
     * On-Prem specific method to get the number of available licenses; not supported in cloud deployment.
     */
    @Override
    public int availableLicenses() throws LicenseException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    /**
     * On-Prem specific method to calculate all used and reserved licenses; not supported in cloud deployment.
     */
    @Override
    public int totalUsedAndReservedLicenses() throws LicenseException {
        throw new LicenseException(LICENSING_SCHEME_ERROR);
    }

    @Override
    public void populateApplicationInfo(UserInfo userInfo, ApplicationInfo applicationInfo) throws LicenseException, SQLException {
        this.setupCloudLicenseApplicationInfo(userInfo, applicationInfo);
        // Set only after the setup above succeeds. If setup throws, licensed is left unset.
        applicationInfo.setLicensed(true);
    }

    public void setupCloudLicenseApplicationInfo(UserInfo userInfo, ApplicationInfo applicationInfo) throws SQLException, LicenseException {
        // With no username or no workspace, the expiry flag is left untouched.
        if (userInfo.getUsername() != null) {
            Integer workspaceId = userInfo.getWorkspaceId();
            if (workspaceId != null) {   // Create info for user logged in
                License license = this.getLicense(workspaceId);
                if (license != null) {
                    boolean hasExpired = license.hasLicenseExpired();
                    applicationInfo.setHasLicenseExpired(hasExpired);
                }
            }

        }
    }

    @Override
    public void populateUsersResponse(UsersResponse usersResponse) throws LicenseException {
        // In cloud mode this always throws a LicenseException, because the no-argument getLicense
        // is not supported here.
        usersResponse.setLicenseCount(this.getLicense().getLicenseCount());
    }

    @Override
    public void populateWorkspacesReponse(int workspaceId, WorkspacesResponse workspacesResponse) throws SQLException, LicenseException {
        CloudLicense license = (CloudLicense) getLicense(workspaceId);
        int numLicenses = license.getLicenseCount();
        workspacesResponse.setLicenseCount(numLicenses);
        // Licensed count minus available licenses gives back the current USER-role count: 10
        // licensed with 3 available gives 7.
        workspacesResponse.setTotalLicensedUsers(numLicenses - this.availableLicenses(workspaceId));
    }

    @Override
    public void populateWorkspace(Workspace workspace) {
        workspace.setReservedLicenses(-1);
    }

}
