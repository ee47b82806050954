/*
 * Administers workspaces for a system administrator: it derives a free workspace name, deletes a
 * workspace after ending its members' sessions, adds users under license checks, and builds a
 * workspace's details for display. Adding users runs in one path: usernames are resolved to user
 * records, then turned into workspace-user records, then compared against reserved or global
 * license availability, then inserted one by one, with default roles set only when the license
 * checks allow. The class holds no mutable state of its own, only injected collaborators. Concrete
 * subclasses supply user removal, permission editing and CSV import.
 */
package com.calvitra.systemadmin.service;

import com.calvitra.common.dto.WorkspaceUser;
import com.calvitra.common.dto.WorkspaceWithUsers;
import com.calvitra.common.dto.WorkspacesResponse;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.repository.DictionaryRepository;
import com.calvitra.common.repository.SystemPropertiesRepository;
import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.documentstore.db.tables.records.UsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceUsersRecord;
import com.calvitra.dto.BannerProperties;
import com.calvitra.enums.Roles;
import com.calvitra.enums.SystemProperties;
import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.folder.FolderRepository;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.license.service.LicenseService;
import com.calvitra.repository.UserRolesRepository;
import com.calvitra.repository.WorkspacePropertiesRepository;
import com.calvitra.security.exception.UnauthorizedException;
import com.calvitra.service.WorkspacePropertiesService;
import com.calvitra.session.SessionManager;
import com.calvitra.session.SessionPasswordManager;
import com.calvitra.systemadmin.repository.WorkspaceRepository;
import com.calvitra.useradmin.dto.ImportUsersWithRolesResponse;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.SystemUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.naming.NamingException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.jooq.exception.NoDataFoundException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Abstract base whose subclasses must implement removeUserFromWorkspace, the twelve-flag
 * editUserPermissions and importUsersFromCsv, while sharing the naming, deletion, user-adding and
 * lookup logic below.
 */
@Slf4j
@Service
@Qualifier("SystemAdminWorkspaceService")
public abstract class WorkspaceService {

    /**
     * Two unrelated types share the simple name WorkspaceService, so the security and common ones
     * are referenced by fully qualified name to keep them apart from this class.
     */
    @Qualifier("SystemAdminWorkspaceRepository")
    protected final WorkspaceRepository workspaceRepository;
    @Qualifier("SecurityWorkspaceService")
    protected final com.calvitra.security.WorkspaceService securityWorkspaceService;
    protected final IntercomService intercomService;
    @Qualifier("SystemAdminDocumentService")
    protected final DocumentService documentService;
    protected final DictionaryRepository dictionaryRepository;
    protected final UserRepository userRepository;
    protected final WorkspacePropertiesRepository workspacePropertiesRepository;
    protected final WorkspaceUsersRepository workspaceUsersRepository;
    @Qualifier("CommonWorkspaceService")
    protected final com.calvitra.common.service.WorkspaceService serviceWorkspaceService;
    protected final WorkspacePropertiesService workspacePropertiesService;
    protected final UserRolesRepository userRolesRepository;
    protected final LicenseService licenseService;
    @Qualifier("VTSessionManager")
    protected final SessionManager sessionManager;
    @Qualifier("commonDictionaryRepository")
    protected final com.calvitra.repository.DictionaryRepository commonDictionaryRepository;
    protected final FolderRepository folderRepository;
    protected final SystemPropertiesRepository systemPropertiesRepository;

    /**
     * Every collaborator is stored in a final field, so the instance is fully wired once
     * construction finishes and no setter can replace a dependency later.
     */
    @Autowired
    public WorkspaceService(WorkspaceRepository workspaceRepository,
                            com.calvitra.security.WorkspaceService securityWorkspaceService,
                            IntercomService intercomService,
                            @Qualifier("SystemAdminDocumentService") DocumentService documentService,
                            SessionManager sessionManager,
                            DictionaryRepository dictionaryRepository,
                            UserRepository userRepository,
                            WorkspaceUsersRepository workspaceUsersRepository,
                            WorkspacePropertiesRepository workspacePropertiesRepository,
                            com.calvitra.common.service.WorkspaceService serviceWorkspaceService,
                            WorkspacePropertiesService workspacePropertiesService,
                            UserRolesRepository userRolesRepository,
                            LicenseService licenseService,
                            com.calvitra.repository.DictionaryRepository commonDictionaryRepository,
                            FolderRepository folderRepository,
                            SystemPropertiesRepository systemPropertiesRepository) {
        this.workspaceRepository = workspaceRepository;
        this.securityWorkspaceService = securityWorkspaceService;
        this.intercomService = intercomService;
        this.documentService = documentService;
        this.workspacePropertiesRepository = workspacePropertiesRepository;
        this.workspaceUsersRepository = workspaceUsersRepository;
        this.sessionManager = sessionManager;
        this.dictionaryRepository = dictionaryRepository;
        this.userRepository = userRepository;
        this.serviceWorkspaceService = serviceWorkspaceService;
        this.workspacePropertiesService = workspacePropertiesService;
        this.userRolesRepository = userRolesRepository;
        this.licenseService = licenseService;
        this.commonDictionaryRepository = commonDictionaryRepository;
        this.folderRepository = folderRepository;
        this.systemPropertiesRepository = systemPropertiesRepository;
    }

    /**
     * Cleans a proposed name and appends a counter until no existing workspace uses it. For
     * example, " Sales/EU " trims to "Sales/EU", becomes "Sales_EU", and if that and "Sales_EU1"
     * already exist the result is "Sales_EU2". A null name throws NullPointerException at the
     * trim.
     */
    protected String getUniqueWorkspaceName(final String proposedName) throws SQLException {
        String workspaceName = proposedName.trim();
        // Replace characters that are not allowed in workspace names
        workspaceName = workspaceName.replaceAll("[" + Pattern.quote(".,/\\:*?\"<>|'") + "]", "_");
        String uniqueWorkspaceName = workspaceName;
        int i = 1;
        // The counter is appended to the cleaned base name each time rather than to the previous
        // candidate, so candidates run base1, base2, base3 and never base12.
        while (workspaceRepository.doesWorkspaceExist(uniqueWorkspaceName)) {
            uniqueWorkspaceName = workspaceName + i;
            i++;
        }

        return uniqueWorkspaceName;
    }

    protected WorkspaceUsersRecord populateWorkspacesUsersRecord(int workspaceId, String username) {
        WorkspaceUsersRecord workspaceUsersRecord = new WorkspaceUsersRecord();
        workspaceUsersRecord.setWorkspaceId(workspaceId);
        workspaceUsersRecord.setUserName(username);

        return workspaceUsersRecord;
    }

    /**
     * A workspace whose status property is missing can still be deleted; only the "Setup" and
     * "Running" statuses block deletion.
     */
    public void deleteWorkspace(int workspaceId) throws SQLException {
        try {
            String status = workspacePropertiesRepository.getPropertyValue(workspaceId, WorkspaceProperties.STATUS);
            if ("Setup".equals(status)
                    || "Running".equals(status)) {
                // This SQLException is raised inside the try but is not a NoDataFoundException, so
                // it escapes to the caller and the workspace is left in place.
                throw new SQLException("This workspace cannot be deleted now as it is still being setup. Try deleting the workspace later.");
            }
        } catch (NoDataFoundException e) {
            log.info("No workspace status for workspace id {}", workspaceId);
        }
        // Members are read while the workspace still exists so each of them can be logged out
        // before the workspace is removed.
        List<String> users = workspaceUsersRepository.getWorkspaceUsers(workspaceId);
        for (String user : users) {
            // Each member's sessions are cleared in the password manager and expired in the
            // session manager, and a message is queued so the user learns the session ended
            // because of a permission change.
            SessionPasswordManager.getInstance().clearUserSessions(user);
            sessionManager.expireUserSessions(user);
            SessionManager.addInvalidSessionMessage(user, SessionManager.SESSION_EXPIRED_BY_PERMISSIONS);
        }
        workspaceRepository.deleteWorkspace(workspaceId);
    }

    /**
     * Full-permission entry point; any SQLException raised during the adds rolls back the whole
     * batch, so either every user is added or none are.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void addUsersToWorkspace(int workspaceId, List<String> usernames) throws DatabaseConnectionException, SQLException, NamingException, LicenseException, UserManagementException {
        addUsersToWorkspace(workspaceId, usernames, true);
    }

    /**
     * Same flow but grants only the license flag; it carries no transactional annotation of its
     * own, so atomicity depends on the caller's transaction.
     */
    protected void addUsersToWorkspaceAsLicensedOnly(int workspaceId, List<String> usernames) throws DatabaseConnectionException, SQLException, NamingException, LicenseException, UserManagementException {
        addUsersToWorkspace(workspaceId, usernames, false);
    }

    private void addUsersToWorkspace(int workspaceId, List<String> usernames, boolean grantEveryWorkspacePermission) throws DatabaseConnectionException, SQLException, NamingException, LicenseException, UserManagementException {
        boolean exceedsReservedLicenses = false;
        List<WorkspaceUsersRecord> workspaceUsersRecords = populateWorkspacesUsersRecords(userRepository.getUsersFromUsernames(usernames), workspaceId);

        // The reserved-licenses property must hold an integer string; a null or non-numeric value
        // makes parseInt throw NumberFormatException before any user is added.
        int reservedLicenses = Integer.parseInt(workspacePropertiesRepository.getPropertyValue(workspaceId, WorkspaceProperties.RESERVED_LICENSES));
        // The licensed-user list is fetched without a workspace id and is used both to count
        // required licenses and to let already-licensed users keep getting roles.
        List<String> licensedUsers = workspaceUsersRepository.getUsersWithRole(Roles.UserRoles.USER);
        boolean enoughLicensesAvailable;
        // With a reserved value other than -1 the workspace's own quota decides; otherwise
        // availability comes from the license service, per workspace in cloud mode and system-wide
        // elsewhere.
        if (reservedLicenses != -1) {
            int availableLicenses = availableLicensesForWorkspace(workspaceId, reservedLicenses);
            // This compares the total number of users being added, licensed or not, against the
            // workspace's available count. With 3 available and 5 users requested the flag is true
            // and none of the five receives roles.
            exceedsReservedLicenses = workspaceUsersRecords.size() > availableLicenses;
            enoughLicensesAvailable = availableLicenses >= requiredLicenses(workspaceUsersRecords, licensedUsers);
        } else {
            int availableLicenses = SystemUtils.isCloudMode() ? licenseService.availableLicenses(workspaceId) : licenseService.availableLicenses();
            enoughLicensesAvailable = availableLicenses >= requiredLicenses(workspaceUsersRecords, licensedUsers);
        }

        addUsersToWorkspace(workspaceUsersRecords, licensedUsers, enoughLicensesAvailable, exceedsReservedLicenses, grantEveryWorkspacePermission);
    }

    /**
     * Every record is inserted into the workspace whatever the license outcome; the flags only
     * decide whether the new membership also gets default roles.
     */
    private void addUsersToWorkspace(List<WorkspaceUsersRecord> workspaceUsers, List<String> licensedUsers, boolean enoughLicensesAvailable, boolean exceedsReservedLicenses, boolean grantEveryWorkspacePermission) throws SQLException {
        try {
            for (WorkspaceUsersRecord workspaceUser : workspaceUsers) {
                int workspaceUserId = workspaceUsersRepository.addUserToWorkspace(workspaceUser);
                // Roles are set only when the reserved quota is not exceeded and either enough
                // licenses exist for all newcomers or this user already holds a license. With 0
                // licenses free, adding alice (licensed) and bob (unlicensed) gives alice roles
                // and leaves bob a member without roles.
                if (!exceedsReservedLicenses && (enoughLicensesAvailable || licensedUsers.contains(workspaceUser.getUserName()))) {
                    setDefaultWorkspaceRoles(workspaceUserId, grantEveryWorkspacePermission);
                }
            }
        } catch (SQLException e) {
            // Any database failure is reported with one generic message; it is still an
            // SQLException, so the rollback rule on the public entry point applies.
            throw new SQLException("Unable to add users to workspace");
        }
    }

    private void setDefaultWorkspaceRoles(int workspaceUserId, boolean grantEveryWorkspacePermission) throws SQLException {
        if (grantEveryWorkspacePermission) {
            grantEveryPermissionExceptAdministerUsers(workspaceUserId);
        } else {
            grantLicenceOnly(workspaceUserId);
        }
    }

    /**
     * The first boolean is passed false and the remaining ten true; the positions must match the
     * repository method's parameter order, or a different permission would be withheld.
     */
    private void grantEveryPermissionExceptAdministerUsers(int workspaceUserId) throws SQLException {
        final boolean administerUsers = false;
        final boolean granted = true;
        userRolesRepository.setUserRolesForWorkspaceUserId(workspaceUserId, administerUsers, granted, granted, granted,
                granted, granted, granted, granted, granted, granted, granted);
    }

    /**
     * Only the second boolean is true, so the membership gets the license flag and every other
     * permission stays off.
     */
    private void grantLicenceOnly(int workspaceUserId) throws SQLException {
        final boolean licensed = true;
        userRolesRepository.setUserRolesForWorkspaceUserId(workspaceUserId, false, licensed, false,
                false, false, false, false, false, false, false, false);
    }

    /**
     * Records are built from the user records the repository returned, not from the raw usernames,
     * and keep that list's order.
     */
    protected List<WorkspaceUsersRecord> populateWorkspacesUsersRecords(List<UsersRecord> usersPojos, int workspaceId) {

        List<WorkspaceUsersRecord> usersRecordList = new ArrayList<>();
        for (UsersRecord user : usersPojos) {
            WorkspaceUsersRecord workspaceUsersRecord = populateWorkspacesUsersRecord(workspaceId, user.getUserName());
            usersRecordList.add(workspaceUsersRecord);
        }
        return usersRecordList;
    }

    /**
     * Counts the users to add who are not already licensed. Adding alice, bob and carol when only
     * alice is licensed gives 2; a username that appears twice in the input is counted twice.
     */
    protected int requiredLicenses(List<WorkspaceUsersRecord> usersToAdd, List<String> licensedUsers) {
        int requiredLicenses = 0;
        for (WorkspaceUsersRecord user : usersToAdd) {
            if (!licensedUsers.contains(user.getUserName())) {
                requiredLicenses++;
            }
        }
        return requiredLicenses;
    }

    /**
     * With a positive reservation the result is reservation minus licensed members, e.g. 10
     * reserved and 4 licensed gives 6, and it goes negative if the workspace already holds more
     * licensed members than reserved. For a reservation of zero or below, the licensed-member
     * count itself is returned.
     */
    protected int availableLicensesForWorkspace(int workspaceId, int reservedLicenses) throws SQLException {
        int licensedUsersInWorkspace = workspaceUsersRepository.getUsersWithRoleInWorkspace(workspaceId, Roles.UserRoles.USER).size();
        return reservedLicenses <= 0 ? licensedUsersInWorkspace : reservedLicenses - licensedUsersInWorkspace;
    }

    /**
     * Workspace info comes back as rows that repeat the workspace fields; name and reserved
     * licenses are read from the first row, and each row contributes at most one user.
     */
    public WorkspacesResponse getWorkspace(int workspaceId) throws SQLException, UserManagementException, LicenseException {
        List<WorkspaceInfoRecord> workspaceInfoRecords = workspaceRepository.getWorkspaceInfo(workspaceId);
        if (workspaceInfoRecords != null && !workspaceInfoRecords.isEmpty()) {
            String workspaceName = workspaceInfoRecords.get(0).getWorkspaceName();
            // The reserved-licenses value must parse as an integer, or NumberFormatException
            // escapes and no response is built.
            int reservedLicenses = Integer.parseInt(workspaceInfoRecords.get(0).getReservedLicenses());
            WorkspaceWithUsers workspaceWithUsers = new WorkspaceWithUsers(workspaceName, workspaceId, reservedLicenses);

            for (WorkspaceInfoRecord workspaceInfoRecord : workspaceInfoRecords) {
                // Rows with a blank user name carry workspace data only and are skipped, so a
                // workspace without members yields an empty user list rather than a placeholder
                // user.
                if (!StringUtils.isBlank(workspaceInfoRecord.getUserName())) {
                    WorkspaceUser user = WorkspaceUser.from(workspaceInfoRecord);
                    workspaceWithUsers.getUsers().add(user);
                }
            }

            BannerProperties banner = new BannerProperties();
            banner.setMessage(workspacePropertiesRepository.getPropertyValue(workspaceId, WorkspaceProperties.BANNER_MESSAGE));
            banner.setBackground(workspacePropertiesRepository.getPropertyValue(workspaceId, WorkspaceProperties.BANNER_BACKGROUND_COLOUR));
            banner.setColour(workspacePropertiesRepository.getPropertyValue(workspaceId, WorkspaceProperties.BANNER_COLOUR));
            // Boolean.parseBoolean returns false for null or any text other than "true" in any
            // letter case, so a missing banner-enabled property leaves the banner disabled.
            banner.setEnabled(Boolean.parseBoolean(workspacePropertiesRepository.getPropertyValue(workspaceId, WorkspaceProperties.BANNER_ENABLED)));
            workspaceWithUsers.setBannerProperties(banner);

            boolean anonymize = Boolean.parseBoolean(systemPropertiesRepository.getPropertyValue(SystemProperties.ANONYMIZE));
            WorkspacesResponse response = new WorkspacesResponse(0, anonymize);
            // The license service fills license figures into the response before the workspace
            // entry is appended, so the response holds exactly one workspace.
            licenseService.populateWorkspacesReponse(workspaceId, response);
            response.getWorkspaces().add(workspaceWithUsers);
            return response;
        }
        // An unknown workspace id, or a null row list, gives an empty default response instead of
        // an exception.
        return new WorkspacesResponse();
    }

    /**
     * Subclasses decide how a user's membership is removed and which checks guard it.
     */
    public abstract void removeUserFromWorkspace(String userName, int workspaceId) throws UnauthorizedException, SQLException, LicenseException, UserManagementException, DatabaseConnectionException, NamingException;

    /**
     * Subclasses apply the eleven permission flags; the last flag selects whether every workspace
     * permission is granted.
     */
    public abstract void editUserPermissions(int workspaceId, String userName, boolean isActive,
                                             boolean isUserAdmin, boolean isReadabilitySettings,
                                             boolean isAcronymSettings, boolean isDiscoverySettings,
                                             boolean isExcelOutputs, boolean isDictionaries,
                                             boolean isProposalStages, boolean isDocStyleTemplates,
                                             boolean isEditCurrencies, boolean grantEveryWorkspacePermission) throws UserManagementException, SQLException, DatabaseConnectionException, NamingException, LicenseException;

    /**
     * Convenience overload that forwards all flags unchanged and passes false for
     * grantEveryWorkspacePermission.
     */
    public void editUserPermissions(int workspaceId, String userName, boolean isActive,
                                    boolean isUserAdmin, boolean isReadabilitySettings,
                                    boolean isAcronymSettings, boolean isDiscoverySettings,
                                    boolean isExcelOutputs, boolean isDictionaries,
                                    boolean isProposalStages, boolean isDocStyleTemplates,
                                    boolean isEditCurrencies) throws UserManagementException, SQLException, DatabaseConnectionException, NamingException, LicenseException {
        editUserPermissions(workspaceId, userName, isActive, isUserAdmin,
                isReadabilitySettings, isAcronymSettings, isDiscoverySettings,
                isExcelOutputs, isDictionaries, isProposalStages, isDocStyleTemplates,
                isEditCurrencies, false);
    }

    /**
     * Subclasses read users and their roles from the uploaded CSV, with skipHeader controlling
     * whether the first line is treated as data.
     */
    public abstract ImportUsersWithRolesResponse importUsersFromCsv(MultipartFile file, String fileName, int workspaceId, boolean skipHeader) throws IOException, SQLException, LicenseException, UserManagementException, DatabaseConnectionException, NamingException;
}
