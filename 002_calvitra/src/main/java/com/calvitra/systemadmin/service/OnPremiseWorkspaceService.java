/*
 * Runs workspace administration in on-premise mode: it lists workspaces with their banners and
 * users, removes users, edits roles, sets reserved licenses, clones and renames workspaces,
 * bundles server log files into a zip, and imports users from CSV. Removing a user and editing
 * roles both change the database first and then compare used-plus-reserved licenses with the
 * license count; if the count is exceeded, they restore the earlier roles and throw
 * LicenseException. The CSV import reuses these paths for each row: it creates the user, adds them
 * to the workspace, then calls editUserPermissions with the roles from the file.
 */
package com.calvitra.systemadmin.service;

import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.common.dto.UserFromCsv;
import com.calvitra.common.dto.WorkspaceUser;
import com.calvitra.common.dto.WorkspaceWithUsers;
import com.calvitra.common.dto.WorkspacesResponse;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.repository.DictionaryRepository;
import com.calvitra.common.repository.SystemPropertiesRepository;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.common.service.CsvService;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.documentstore.db.tables.records.UsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceUsersRecord;
import com.calvitra.dto.BannerProperties;
import com.calvitra.enums.Roles.UserRoles;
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
import com.calvitra.systemadmin.repository.UserRepository;
import com.calvitra.systemadmin.repository.WorkspaceRepository;
import com.calvitra.useradmin.dto.ImportUsersWithRolesResponse;
import com.calvitra.useradmin.dto.LicenseInfoWithWorkspaceResponse;
import com.calvitra.usermanagement.User;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.CSVUtils;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FileUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.naming.NamingException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Registered as a Spring bean only when OnPremiseModeCondition matches, so these overrides of the
 * base WorkspaceService apply only to on-premise deployments.
 */
@Service
@Conditional(OnPremiseModeCondition.class)
@Slf4j
public class OnPremiseWorkspaceService extends WorkspaceService {

    /**
     * Log file names looked for under the Tomcat logs directory; the list order is the entry order
     * in the zip, and names with no matching file are skipped.
     */
    public static final List<String> LOG_FILES = List.of(
            "catalina.out",
            "vtdocs.log",
            "error.log",
            "hikari.log"
    );
    /**
     * Top-level folder name given to every entry in the logs zip.
     */
    private static final String LOGS_ZIP_FOLDER = "LOGS";

    /**
     * Used only to list a user's workspaces for the text of license error messages.
     */
    @Qualifier("SystemAdminUserRepository")
    private final UserRepository systemAdminUserRepository;
    /**
     * Parses the uploaded CSV, with its password, into user rows for importUsersFromCsv.
     */
    private final CsvService csvService;
    /**
     * Creates the accounts for new users during CSV import.
     */
    @Qualifier("CommonUserService")
    private final com.calvitra.common.service.UserService commonUserService;

    /**
     * Hands the shared collaborators to the base class, which owns the repositories and services
     * used throughout, and keeps the three that only this class needs.
     */
    @Autowired
    public OnPremiseWorkspaceService(WorkspaceRepository workspaceRepository, com.calvitra.security.WorkspaceService securityWorkspaceService, IntercomService intercomService,
                                     @Qualifier("SystemAdminDocumentService") DocumentService documentService, SessionManager sessionManager, DictionaryRepository dictionaryRepository,
                                     com.calvitra.common.repository.UserRepository userRepository, WorkspaceUsersRepository workspaceUsersRepository,
                                     WorkspacePropertiesRepository workspacePropertiesRepository, com.calvitra.common.service.WorkspaceService serviceWorkspaceService,
                                     WorkspacePropertiesService workspacePropertiesService, UserRolesRepository userRolesRepository, LicenseService licenseService,
                                     com.calvitra.repository.DictionaryRepository commonDictionaryRepository, UserRepository systemAdminUserRepository, FolderRepository folderRepository,
                                     CsvService csvService, com.calvitra.common.service.UserService commonUserService, SystemPropertiesRepository systemPropertiesRepository) {
        super(workspaceRepository, securityWorkspaceService, intercomService, documentService, sessionManager, dictionaryRepository, userRepository, workspaceUsersRepository,
                workspacePropertiesRepository, serviceWorkspaceService, workspacePropertiesService, userRolesRepository, licenseService, commonDictionaryRepository, folderRepository, systemPropertiesRepository);

        this.systemAdminUserRepository = systemAdminUserRepository;
        this.csvService = csvService;
        this.commonUserService = commonUserService;
    }

    /**
     * Gets one flat row per workspace-user pair and folds the rows into one entry per workspace.
     */
    public WorkspacesResponse getWorkspaces() throws SQLException, LicenseException {
        List<WorkspaceInfoRecord> workspaceInfo = workspaceRepository.getWorkspaceInfoRecords();
        return populateWorkspacesResponse(workspaceInfo);
    }

    /**
     * Remove user from the workspace.
     * If the removal leaves more used and reserved licenses than the license count allows, the user is added back
     * to the workspace with their previous roles and a LicenseException is thrown.
     */
    @Override
    public void removeUserFromWorkspace(final String userName, final int workspaceId) throws UnauthorizedException, SQLException, LicenseException,
            UserManagementException, DatabaseConnectionException, NamingException {
        // Validation runs before any side effect, so a rejected workspace id leaves sessions and
        // memberships untouched.
        securityWorkspaceService.validateRequestWorkspace(workspaceId);

        // Sessions are expired before the license check, so they stay expired even when the
        // removal is later undone.
        sessionManager.expireUserSessions(userName);
        SessionManager.addInvalidSessionMessage(userName, SessionManager.SESSION_EXPIRED_BY_PERMISSIONS);

        // The roles are read before the membership row is deleted, because they are needed to
        // rebuild the membership if the license check fails.
        int currentWorkspaceUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, userName);
        List<UserRoles> userRoles = userRolesRepository.getUserRolesForWorkspaceUserId(currentWorkspaceUserId);
        workspaceUsersRepository.removeUserFromWorkspaceDB(workspaceId, userName);

        // The null check keeps the Integer from being unboxed when the user has no default
        // workspace.
        boolean wasDefaultWorkspace = userRepository.getDefaultWorkspace(userName) != null && userRepository.getDefaultWorkspace(userName) == workspaceId;
        if (wasDefaultWorkspace) {
            userRepository.setDefaultWorkspace(null, userName);
        }

        // Runs after the removal so the totals reflect the new state; for example, a count of 10
        // with 11 used and reserved triggers the restore.
        if (licenseService.totalUsedAndReservedLicenses() > licenseService.getLicenseCount()) {
            // add the user back to the workspace because the removal resulted in an invalid state
            List<WorkspaceUsersRecord> workspaceUsersRecords = populateWorkspacesUsersRecords(
                    userRepository.getUsersFromUsernames(Collections.singletonList(userName)), workspaceId
            );
            // Re-adding creates a new workspace-user row, so the roles are attached to the id
            // returned here, not to the old one.
            int workspaceUserId = workspaceUsersRepository.addUserToWorkspace(workspaceUsersRecords.get(0));
            // The second and third arguments are USER_ADMIN then USER, the same order the private
            // role-setting overload uses for isUserAdmin and isActive.
            userRolesRepository.setUserRolesForWorkspaceUserId(
                    workspaceUserId,
                    userRoles.contains(UserRoles.USER_ADMIN), userRoles.contains(UserRoles.USER), userRoles.contains(UserRoles.READABILITY_SETTINGS), userRoles.contains(UserRoles.ACRONYM_SETTINGS),
                    userRoles.contains(UserRoles.DISCOVERY_SETTINGS), userRoles.contains(UserRoles.EXCEL_OUTPUTS), userRoles.contains(UserRoles.DICTIONARY),
                    userRoles.contains(UserRoles.PROPOSAL_STAGES), userRoles.contains(UserRoles.DOC_STYLE_TEMPLATES), userRoles.contains(UserRoles.EDIT_CURRENCIES), userRoles.contains(UserRoles.ARCHIVE_STATUSES));
            // Restores the default workspace only if the removal had cleared it.
            if (wasDefaultWorkspace) {
                userRepository.setDefaultWorkspace(workspaceId, userName);
            }

            // The workspace names are shown in the message as a bracketed list, and the doubled
            // apostrophe yields a single one in MessageFormat output.
            List<WorkspaceInfoRecord> userWorkspaceInfo = systemAdminUserRepository.getWorkspacesForUser(userName);
            throw new LicenseException(MessageFormat.format("The system cannot remove {0} from the selected workspace.\n{0} is a licensed user in other Workspaces and would require an additional license after this change. No additional licenses are available.\n" +
                    "To continue, first remove {0}''s license from {1} and then retry.\n", userName, userWorkspaceInfo.stream().map(WorkspaceInfoRecord::getWorkspaceName).collect(Collectors.toList())));
        }
    }

    /**
     * Returns only the name of the new temp directory, not a full path; the archive inside it is
     * always called LOGS.zip.
     */
    public String downloadLogs() throws IOException {
        // catalina.home is the system property Tomcat sets to its install directory; without it
        // the logs folder cannot be located.
        String tomcatHome = System.getProperty("catalina.home");
        if (tomcatHome == null) {
            throw new IOException("Unable to locate log files. \"catalina.home\" not set");
        }
        // Creates a new directory in the default temp location, with a name that starts with
        // "logs".
        Path tmpBasePath = Files.createTempDirectory("logs");
        String tmpFolderName = tmpBasePath.getFileName().toString();
        try {
            zipLogFiles(Path.of(tomcatHome, "logs"), tmpBasePath.resolve("LOGS.zip"));
            return tmpFolderName;
        } catch (IOException | RuntimeException e) {
            // On any failure, the temp directory is removed by name before the exception is
            // rethrown, so callers get no name that points to a partial archive.
            FileUtils.cleanTempDir(tmpFolderName);
            throw e;
        }
    }

    private void zipLogFiles(Path logsDir, Path zipPath) throws IOException {
        // Try-with-resources closes the stream, which writes the zip's closing directory; if no
        // log files exist, the result is a valid empty zip.
        try (ZipOutputStream zipOut = new ZipOutputStream(Files.newOutputStream(zipPath))) {

            for (String logFileName : LOG_FILES) {
                Path logFile = logsDir.resolve(logFileName);
                if (Files.exists(logFile)) {
                    // Entries go under a folder, so catalina.out becomes LOGS/catalina.out when
                    // extracted.
                    zipOut.putNextEntry(new ZipEntry(LOGS_ZIP_FOLDER + "/" + logFileName));
                    Files.copy(logFile, zipOut);
                    zipOut.closeEntry();
                }
            }
        }
    }

    /**
     * Delegates straight to the repository, with no checks on the name or id.
     */
    public void renameWorkspace(int workspaceId, String newName) throws SQLException {
        workspaceRepository.renameWorkspace(workspaceId, newName);
    }

    /**
     * Checked exceptions do not roll back a Spring transaction by default; listing
     * ValidateException makes a failed clone undo any rows it already wrote.
     */
    @Transactional(rollbackFor = ValidateException.class)
    public int cloneWorkspaceFromCurrentTemplate(String workspaceName) throws ValidateException, SQLException {
        return workspaceRepository.cloneWorkspaceFromCurrentTemplate(workspaceName);
    }

    @Transactional(rollbackFor = SQLException.class)
    public void setReservedLicenses(int workspaceId, int newReservedLicenses) throws LicenseException {
        // -1 means the workspace reserves no licenses, so 0 and values below -1 are refused; for
        // example, -1 and 3 pass but 0 and -2 fail.
        if (newReservedLicenses == 0 || newReservedLicenses < -1) {
            throw new LicenseException("Reserved license number must be greater than 0. Please deselect the reserve licenses checkbox if you would like this workspace not to have reserved licenses.");
        }
        try {
            int usersInMultipleUnreservedWorkspaces = 0;
            int usersInMultipleReservedWorkspaces = 0;
            int usersInWorkspace = 0;
            // availableLicenses starts as the licenses not yet used or reserved, and the branches
            // below add what this workspace can give back.
            int availableLicenses = licenseService.availableLicenses();
            LicenseInfoWithWorkspaceResponse licenseInfoWithWorkspace = licenseService.getLicenseInfoWithWorkspace(workspaceId);
            // If the workspace already reserves licenses, its current reservation is freed by the
            // change; for example, 5 available plus 3 reserved allows up to 8.
            if (licenseInfoWithWorkspace.getReservedLicenses() != -1) {
                availableLicenses += licenseInfoWithWorkspace.getReservedLicenses();
            } else {
                // With no reservation yet, the workspace's licensed users must be weighed, with
                // users also licensed in other workspaces counted apart.
                usersInMultipleUnreservedWorkspaces = workspaceUsersRepository.getNumberOfLicensedUsersInMultipleWorkspacesWithUnreservedLicenses(workspaceId);
                usersInMultipleReservedWorkspaces = workspaceUsersRepository.getNumberOfLicensedUsersInMultipleWorkspacesWithReservedLicenses(workspaceId);
                usersInWorkspace = licenseInfoWithWorkspace.getLicensedUsersInWorkspace();
            }
            // The value is refused only if it exceeds both limits; for example, with 2 available,
            // 1 shared unreserved, 4 users and 1 shared reserved, the limits are 3 and 5, so 4
            // passes and 6 fails.
            if (newReservedLicenses > availableLicenses + usersInMultipleUnreservedWorkspaces
                    && newReservedLicenses > availableLicenses + (usersInWorkspace - usersInMultipleReservedWorkspaces)) {
                // The message reports only availableLicenses, even though the check also allowed
                // for shared users.
                throw new LicenseException("There are only " + availableLicenses + " unallocated licenses available. You cannot specify a reserved licenses number that is greater than this number");
            }
            updateReservedLicenses(workspaceId, newReservedLicenses);
        } catch (Exception e) {
            throw new LicenseException(e.getMessage());
        }
    }

    /**
     * Edit user permissions.
     * Activating a user who holds no license in any workspace is refused when no further license can be assigned.
     * Users who are logged in are logged out after the change.
     */
    @Override
    @Transactional(rollbackFor = SQLException.class)
    public void editUserPermissions(int workspaceId, String userName, boolean isActive, boolean isUserAdmin, boolean isReadabilitySettings, boolean isAcronymSettings,
                                    boolean isDiscoverySettings, boolean isExcelOutputs, boolean isDictionaries, boolean isProposalStages,
                                    boolean isDocStyleTemplates, boolean isEditCurrencies, boolean isArchiveStatuses)
            throws UserManagementException, SQLException, DatabaseConnectionException, NamingException, LicenseException {

        // Rejects null, empty and whitespace-only names before any database access.
        if (StringUtils.isBlank(userName)) {
            throw new UserManagementException("No user selected or invalid username.");
        }

        // The license limit matters only when activating someone who holds the USER role in no
        // workspace, since a user already licensed elsewhere needs no new license.
        if (isActive && !workspaceUsersRepository.hasRoleInAnyWorkspace(userName, UserRoles.USER) && !licenseService.canLicenseOneMoreUser(workspaceId)) {
            // Reads the workspace's reservation; -1 means none, and a missing or non-numeric value
            // fails with NumberFormatException.
            int reservedLicenses = Integer.parseInt(workspacePropertiesRepository.getPropertyValue(workspaceId, WorkspaceProperties.RESERVED_LICENSES));
            int availableLicenses = availableLicensesForWorkspace(workspaceId, reservedLicenses);
            // Expiry is checked first, so an expired subscription gets its own message even when
            // the limits are also reached.
            if (licenseService.hasLicenseExpired()) {
                throw new LicenseException("The user cannot be activated as you have reached the end of your CalviTra Subscription. Please renew your subscription, and try again.");
            }
            // When the workspace has a reservation and no room left under it, the message names
            // the reserved limit instead of the overall maximum.
            if (reservedLicenses != -1 && availableLicenses <= 0) {
                throw new LicenseException("The user cannot be activated as you have already reached the reserved number of licensed users available. Please de-activate a different user, and try again.");
            }
            // Any other refusal means the overall license maximum has been reached.
            throw new LicenseException("The user cannot be activated as you have already reached the maximum number of licensed users available. Please de-activate a different user, and try again.");
        }

        // This may still throw LicenseException and restore the old roles if the totals end up
        // over the count.
        updateUserPermissions(workspaceId, userName, isActive, isUserAdmin, isReadabilitySettings, isAcronymSettings, isDiscoverySettings,
                isExcelOutputs, isDictionaries, isProposalStages, isDocStyleTemplates, isEditCurrencies, isArchiveStatuses);

        //Forcefully logout the user from the system if they are logged in
        if (sessionManager.isUserLoggedIn(userName)) {
            // Runs only after the roles have been saved, and a permissions message is left for the
            // user's next request.
            sessionManager.expireUserSessions(userName);
            SessionManager.addInvalidSessionMessage(userName, SessionManager.SESSION_EXPIRED_BY_PERMISSIONS);
        }
    }

    /**
     * Stores the new reservation, then deactivates the workspace's users if more of them are
     * licensed than it allows.
     */
    private void updateReservedLicenses(int workspaceId, int newReservedLicenses) throws SQLException {
        try {
            workspacePropertiesRepository.setPropertyValue(workspaceId, WorkspaceProperties.RESERVED_LICENSES, String.valueOf(newReservedLicenses));
            // Counts the workspace members who currently hold the USER role, meaning they are
            // licensed.
            int licensedUsersInWorkspace = workspaceUsersRepository.getUsersWithRoleInWorkspace(workspaceId, UserRoles.USER).size();
            // For example, 5 licensed users and a new reservation of 3 trigger deactivation, but
            // -1 never does.
            if (licensedUsersInWorkspace > newReservedLicenses && newReservedLicenses != -1) {
                workspaceUsersRepository.deactivateUsersForWorkspace(workspaceId);
            }
        } catch (SQLException e) {
            // Replaces the original SQL error with a fixed message, so its detail is not logged or
            // passed on here.
            throw new SQLException("Unable to update reserved licenses number for workspace");
        }
    }

    /**
     * Update user permissions.
     * If the update leaves more used and reserved licenses than the license count allows, the previous roles are
     * restored and a LicenseException is thrown.
     */
    private void updateUserPermissions(int workspaceId, String userName, boolean isActive, boolean isUserAdmin,
            boolean isReadabilitySettings, boolean isAcronymSettings, boolean isDiscoverySettings, boolean isExcelOutputs,
            boolean isDictionaries, boolean isProposalStages, boolean isDocStyleTemplates, boolean isEditCurrencies, boolean isArchiveStatuses)
            throws UserManagementException, LicenseException, DatabaseConnectionException, SQLException, NamingException {

        // Takes a snapshot of the current roles first, because they are needed to undo the change
        // if the license check fails.
        int workspaceUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, userName);
        List<UserRoles> currentUserRoles = userRolesRepository.getUserRolesForWorkspaceUserId(workspaceUserId);
        // Calls the overload keyed by workspace-user id, which replaces the whole role set.
        updateUserPermissions(workspaceUserId, isActive, isUserAdmin, isReadabilitySettings, isAcronymSettings, isDiscoverySettings, isExcelOutputs,
                isDictionaries, isProposalStages, isDocStyleTemplates, isEditCurrencies, isArchiveStatuses);

        // The check runs after the write, so the totals include this user's new roles.
        if (licenseService.totalUsedAndReservedLicenses() > licenseService.getLicenseCount()) {
            // Restores the snapshot; holding USER maps back to isActive, and the rest map
            // one-to-one.
            updateUserPermissions(workspaceUserId, currentUserRoles.contains(UserRoles.USER), currentUserRoles.contains(UserRoles.USER_ADMIN),
                    currentUserRoles.contains(UserRoles.READABILITY_SETTINGS), currentUserRoles.contains(UserRoles.ACRONYM_SETTINGS),
                    currentUserRoles.contains(UserRoles.DISCOVERY_SETTINGS), currentUserRoles.contains(UserRoles.EXCEL_OUTPUTS),
                    currentUserRoles.contains(UserRoles.DICTIONARY), currentUserRoles.contains(UserRoles.PROPOSAL_STAGES),
                    currentUserRoles.contains(UserRoles.DOC_STYLE_TEMPLATES), currentUserRoles.contains(UserRoles.EDIT_CURRENCIES),
                    currentUserRoles.contains(UserRoles.ARCHIVE_STATUSES));

            // Reuses the wording of removeUserFromWorkspace, listing the workspaces where the user
            // holds a license.
            List<WorkspaceInfoRecord> userWorkspaceInfo = systemAdminUserRepository.getWorkspacesForUser(userName);
            throw new LicenseException(MessageFormat.format("The system cannot remove {0} from the selected workspace.\n{0} is a licensed user in other Workspaces and would require an additional license after this change. No additional licenses are available.\n" +
                    "To continue, first remove {0}''s license from {1} and then retry.\n", userName, userWorkspaceInfo.stream().map(WorkspaceInfoRecord::getWorkspaceName).collect(Collectors.toList())));
        }
    }

    /**
     * Replaces all roles for one workspace-user row: it deletes the existing roles, then inserts
     * one role for each true flag.
     */
    private void updateUserPermissions(int workspaceUserId, boolean isActive, boolean isUserAdmin, boolean isReadabilitySettings,
            boolean isAcronymSettings, boolean isDiscoverySettings, boolean isExcelOutputs, boolean isDictionaries, boolean isProposalStages,
            boolean isDocStyleTemplates, boolean isEditCurrencies, boolean isArchiveStatuses) throws UserManagementException {

        try {
            // Deleting first means a flag left false removes that role instead of leaving an old
            // one behind.
            userRolesRepository.deleteRolesForUserInWorkspace(workspaceUserId);
            userRolesRepository.setUserRolesForWorkspaceUserId(
                    workspaceUserId, isUserAdmin, isActive, isReadabilitySettings, isAcronymSettings,
                    isDiscoverySettings, isExcelOutputs, isDictionaries, isProposalStages,
                    isDocStyleTemplates, isEditCurrencies, isArchiveStatuses);
        } catch (SQLException e) {
            // The stack trace is logged here because the UserManagementException thrown next
            // carries only a generic message.
            log.error(CommonUtils.getStackTrace(e));
            throw new UserManagementException("Unable to edit user permissions");
        }
    }

    /**
     * Builds one membership record per user, in input order, using only each user's name.
     */
    @Override
    protected List<WorkspaceUsersRecord> populateWorkspacesUsersRecords(List<UsersRecord> usersPojos, int workspaceId) {
        List<WorkspaceUsersRecord> usersRecordList = new ArrayList<>();
        for (UsersRecord user : usersPojos) {
            WorkspaceUsersRecord workspaceUsersRecord = populateWorkspacesUsersRecord(workspaceId, user.getUserName());
            usersRecordList.add(workspaceUsersRecord);
        }
        return usersRecordList;
    }

    /**
     * Groups consecutive rows with the same workspace id into one WorkspaceWithUsers; if rows of
     * one workspace are not next to each other, that workspace appears more than once.
     */
    private WorkspacesResponse populateWorkspacesResponse(List<WorkspaceInfoRecord> workspaceInfo) throws LicenseException, SQLException {
        // A null or empty input gives a default-constructed response, without the license count or
        // total licensed users.
        if (workspaceInfo != null && !workspaceInfo.isEmpty()) {
            int numLicenses = licenseService.getLicenseCount();

            // -1 makes the first row start a new group, as long as its id is not -1.
            int currentWorkspaceId = -1;
            WorkspacesResponse response = new WorkspacesResponse(numLicenses, workspacePropertiesService.getAnonymizeUsersProperty());
            // Only a placeholder; the first row always replaces it before any user is added.
            WorkspaceWithUsers workspaceWithUsers = new WorkspaceWithUsers();
            for (WorkspaceInfoRecord workspaceRecord : workspaceInfo) {
                if (currentWorkspaceId != workspaceRecord.getWorkspaceId()) {
                    // The reserved licenses column arrives as text and is parsed here, so -1 marks
                    // an unreserved workspace.
                    workspaceWithUsers = new WorkspaceWithUsers(workspaceRecord.getWorkspaceName(), workspaceRecord.getWorkspaceId(),
                            Integer.parseInt(workspaceRecord.getReservedLicenses()));

                    // The banner is built from four separate property lookups, made once per
                    // workspace rather than once per row.
                    BannerProperties banner = new BannerProperties();
                    banner.setMessage(workspacePropertiesRepository.getPropertyValue(workspaceRecord.getWorkspaceId(), WorkspaceProperties.BANNER_MESSAGE));
                    banner.setBackground(workspacePropertiesRepository.getPropertyValue(workspaceRecord.getWorkspaceId(), WorkspaceProperties.BANNER_BACKGROUND_COLOUR));
                    banner.setColour(workspacePropertiesRepository.getPropertyValue(workspaceRecord.getWorkspaceId(), WorkspaceProperties.BANNER_COLOUR));
                    banner.setEnabled(Boolean.parseBoolean(workspacePropertiesRepository.getPropertyValue(workspaceRecord.getWorkspaceId(), WorkspaceProperties.BANNER_ENABLED)));

                    workspaceWithUsers.setBannerProperties(banner);

                    response.getWorkspaces().add(workspaceWithUsers);
                    currentWorkspaceId = workspaceWithUsers.getId();
                }
                // A row with no user name adds only the workspace itself, so workspaces with no
                // members still appear, with an empty user list.
                if (workspaceRecord.getUserName() != null) {
                    WorkspaceUser user = WorkspaceUser.from(workspaceRecord);
                    workspaceWithUsers.getUsers().add(user);
                }
            }

            // The license total is counted across all workspaces, separately from the grouped
            // rows.
            int totalLicensedUsers = workspaceUsersRepository.getUsersWithRole(UserRoles.USER).size();
            response.setTotalLicensedUsers(totalLicensedUsers);
            return response;
        }
        return new WorkspacesResponse();
    }

    /**
     * Processes each CSV row on its own and records one report line per row, so a failure on one
     * row does not stop the rest of the import.
     */
    @Override
    @Transactional
    public ImportUsersWithRolesResponse importUsersFromCsv(MultipartFile file, String password, int workspaceId, boolean returnAllWorkspaces)
            throws SQLException, IOException, LicenseException, UserManagementException, DatabaseConnectionException, NamingException {
        // Rows that fail validation come back marked invalid with a message, and the loop reports
        // them instead of dropping them.
        List<UserFromCsv> usersFromCsv = csvService.getUsersFromCsv(file, password);
        List<String[]> results = new ArrayList<>();
        int successCounter = 0;
        for (UserFromCsv userFromCsv : usersFromCsv) {
            User user = userFromCsv.getUser();
            StringBuilder resultMessage = new StringBuilder();
            if (userFromCsv.isValid()) {
                // An existing user is not recreated but still goes through the workspace and
                // permission steps below.
                boolean userExists = userRepository.doesUserExist(user.getUserName());
                try {
                    if (userExists) {
                        resultMessage.append("User already exists");
                    } else {
                        commonUserService.createUser(user, true);
                        resultMessage.append("User created successfully");
                        successCounter++;
                    }
                } catch (UserManagementException e) {
                    // A creation failure ends this row with the error as its report line, skipping
                    // the workspace and role steps.
                    results.add(new String[]{user.getUserName(), e.getMessage()});
                    continue;
                } catch (SQLException e) {
                    results.add(new String[]{user.getUserName(), "Was not able to create user."});
                    continue;
                }
                try {
                    // The user is first added as licensed only, then given the file's roles, so
                    // editUserPermissions always finds a membership row.
                    addUsersToWorkspaceAsLicensedOnly(workspaceId, Collections.singletonList(user.getUserName()));
                    resultMessage.append(" and was added to the workspace successfully.");
                } catch (DatabaseConnectionException | SQLException | NamingException | UserManagementException e) {
                    // The report keeps the earlier creation result and adds the failure to it.
                    results.add(new String[]{user.getUserName(), resultMessage + " but was not able to add user to workspace."});
                    continue;
                }
                try {
                    // If the role update fails, the error text is appended and the row is still
                    // reported, and a newly created user still counts as a success.
                    editUserPermissions(workspaceId, user.getUserName(), user.isLicensed(), user.isAdmin(), user.isReadabilitySettingsAdmin(),
                            user.isAcronymSettingsAdmin(), user.isDiscoverySettingsAdmin(), user.isExcelOutputsAdmin(), user.isDictionaryAdmin(),
                            user.isProposalStagesAdmin(), user.isDocStyleTemplatesAdmin(), user.isEditCurrenciesAdmin(), user.isArchiveStatusesAdmin());
                } catch (UserManagementException | SQLException | LicenseException | DatabaseConnectionException | NamingException e) {
                    resultMessage.append(" ").append(e.getMessage());
                }
            } else {
                resultMessage.append(userFromCsv.getMessage());
            }
            // A blank user name is written as an empty first column.
            results.add(new String[]{StringUtils.defaultIfBlank(user.getUserName(), ""), resultMessage.toString()});
        }
        ImportUsersWithRolesResponse response = new ImportUsersWithRolesResponse();
        // Counts only newly created accounts; for example, 5 rows with 3 new users, 1 existing and
        // 1 invalid gives "3/5 users successfully created".
        response.setMessage(successCounter + "/" + usersFromCsv.size() + " users successfully created");
        // Each result pair becomes one CSV line: user name, then message.
        response.setUsersReportString(CSVUtils.formatToCSV(results));
        // The response includes the target workspace's refreshed data, so the caller can show the
        // updated membership.
        response.setWorkspacesResponse(getWorkspace(workspaceId));
        return response;
    }
}
