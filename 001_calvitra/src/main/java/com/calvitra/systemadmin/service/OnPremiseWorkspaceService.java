/*
 * Runs workspace administration for on-premise installs and is registered only when
 * OnPremiseModeCondition holds; the shared repositories and license service come from the parent
 * WorkspaceService. It flattens joined workspace/user rows into a listing with banner settings and
 * license totals. It changes membership, role sets and reserved-license counts, and after a change
 * it checks the global used-plus-reserved total against the licence count. If a change pushes that
 * total over, it writes back the previous state and throws a LicenseException. It also bundles
 * Tomcat log files into a temporary folder and imports users from a CSV file by chaining user
 * creation, workspace membership and permission editing.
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
import com.calvitra.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.naming.NamingException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

import static com.calvitra.enums.Roles.UserRoles.ACRONYM_SETTINGS;
import static com.calvitra.enums.Roles.UserRoles.DICTIONARY;
import static com.calvitra.enums.Roles.UserRoles.DISCOVERY_SETTINGS;
import static com.calvitra.enums.Roles.UserRoles.DOC_STYLE_TEMPLATES;
import static com.calvitra.enums.Roles.UserRoles.EDIT_CURRENCIES;
import static com.calvitra.enums.Roles.UserRoles.EXCEL_OUTPUTS;
import static com.calvitra.enums.Roles.UserRoles.PROPOSAL_STAGES;
import static com.calvitra.enums.Roles.UserRoles.READABILITY_SETTINGS;
import static com.calvitra.enums.Roles.UserRoles.USER;
import static com.calvitra.enums.Roles.UserRoles.USER_ADMIN;
import static com.calvitra.enums.WorkspaceProperties.RESERVED_LICENSES;
import static com.calvitra.utils.CommonUtils.getStackTrace;
import static java.lang.Integer.parseInt;
import static java.text.MessageFormat.format;
import static org.apache.commons.lang3.StringUtils.isBlank;

@Slf4j
@Service
@Conditional(OnPremiseModeCondition.class)
public class OnPremiseWorkspaceService extends com.calvitra.systemadmin.service.WorkspaceService {

    /**
     * File names looked up under the Tomcat home's logs folder by downloadLogs; a name with no
     * matching file is skipped, not reported.
     */
    public static final List<String> LOG_FILES = List.of("catalina.out", "vtdocs.log", "error.log", "hikari.log");
    @Qualifier("SystemAdminUserRepository")
    private final UserRepository systemAdminUserRepository;
    private final CsvService csvService;
    @Qualifier(value = "CommonUserService")
    private final com.calvitra.common.service.UserService commonUserService;

    /**
     * Passes every shared dependency to the parent class and keeps only the system-admin user
     * repository, the CSV parser and the common user service as its own fields.
     */
    @Autowired
    public OnPremiseWorkspaceService(WorkspaceRepository workspaceRepository,
                                     com.calvitra.security.WorkspaceService securityWorkspaceService, IntercomService intercomService,
                                     @Qualifier(value = "SystemAdminDocumentService") DocumentService documentService,
                                     SessionManager sessionManager, DictionaryRepository dictionaryRepository,
                                     com.calvitra.common.repository.UserRepository userRepository,
                                     WorkspaceUsersRepository workspaceUsersRepository,
                                     WorkspacePropertiesRepository workspacePropertiesRepository,
                                     com.calvitra.common.service.WorkspaceService serviceWorkspaceService,
                                     WorkspacePropertiesService workspacePropertiesService,
                                     UserRolesRepository userRolesRepository, LicenseService licenseService,
                                     com.calvitra.repository.DictionaryRepository commonDictionaryRepository,
                                     UserRepository systemAdminUserRepository, FolderRepository folderRepository,
                                     CsvService csvService, com.calvitra.common.service.UserService commonUserService,
                                     SystemPropertiesRepository systemPropertiesRepository) {
        super(workspaceRepository, securityWorkspaceService, intercomService, documentService, sessionManager,
                dictionaryRepository, userRepository, workspaceUsersRepository, workspacePropertiesRepository,
                serviceWorkspaceService, workspacePropertiesService, userRolesRepository, licenseService,
                commonDictionaryRepository, folderRepository, systemPropertiesRepository);
        this.systemAdminUserRepository = systemAdminUserRepository;
        this.csvService = csvService;
        this.commonUserService = commonUserService;
    }

    /**
     * Returns every workspace with its users; the repository rows are grouped into one entry per
     * workspace by populateWorkspacesResponse.
     */
    public WorkspacesResponse getWorkspaces() throws SQLException, LicenseException {
        List<WorkspaceInfoRecord> workspaceInfo = workspaceRepository.getWorkspaceInfoRecords();
        return populateWorkspacesResponse(workspaceInfo);
    }

    /**
     * Takes the user out of the workspace first and then checks the licence totals. If the global
     * count of used plus reserved licences now exceeds the licence count, it re-adds the user,
     * restores roles and default workspace, and throws. Sessions are expired up front, so they
     * stay expired even when the removal is rolled back.
     */
    @Override
    public void removeUserFromWorkspace(String userName, int workspaceId) throws UnauthorizedException, SQLException,
            LicenseException, UserManagementException, DatabaseConnectionException, NamingException {

        // the validation below should ensure that the workspaceId input param is a valid workspaceId for the system admin making the request
        securityWorkspaceService.validateRequestWorkspace(workspaceId);
        // Expires the user's live sessions and queues message code 901 so the next request from
        // that user is rejected with that message.
        sessionManager.expireUserSessions(userName);
        SessionManager.addInvalidSessionMessage(userName, 901);
        // Reads the workspace-user id and roles before the delete, because the removal drops the
        // membership they hang off and the rollback path needs them.
        int currentWorkspaceUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, userName);
        List<UserRoles> userRoles = userRolesRepository.getUserRolesForWorkspaceUserId(currentWorkspaceUserId);

        workspaceUsersRepository.removeUserFromWorkspaceDB(workspaceId, userName);
        // getDefaultWorkspace can return null, so the null test must come first; comparing a null
        // Integer with the int workspaceId would throw NullPointerException on unboxing.
        boolean wasDefaultWorkspace = userRepository.getDefaultWorkspace(userName) != null &&  userRepository.getDefaultWorkspace(userName) == workspaceId;
        if (wasDefaultWorkspace) {
            userRepository.setDefaultWorkspace(null, userName);
        }
        // Check if it is ok to remove the user or not
        // If too many users then add them back and throw an exception.
        // This account is a licensed user in other Workspaces and would require an
        // extra license post this change. There are no licenses available for additional users.
        if (licenseService.totalUsedAndReservedLicenses() > licenseService.getLicenseCount()) { // if too many users
            // Rollback path: rebuilds a membership record for this single user from a one-element
            // username list, so get(0) is the user just removed.
            List<WorkspaceUsersRecord> workspaceUsersRecords = populateWorkspacesUsersRecords(userRepository.getUsersFromUsernames(Collections.singletonList(userName)), workspaceId);

            // Re-adding produces a fresh workspace-user id, and the roles are written against that
            // new id rather than the one read before the delete.
            int workspaceUserId = workspaceUsersRepository.addUserToWorkspace(workspaceUsersRecords.get(0));
            userRolesRepository.setUserRolesForWorkspaceUserId(workspaceUserId,
                    userRoles.contains(USER_ADMIN),
                    userRoles.contains(USER),
                    userRoles.contains(READABILITY_SETTINGS),
                    userRoles.contains(ACRONYM_SETTINGS),
                    userRoles.contains(DISCOVERY_SETTINGS),
                    userRoles.contains(EXCEL_OUTPUTS),
                    userRoles.contains(DICTIONARY),
                    userRoles.contains(PROPOSAL_STAGES),
                    userRoles.contains(DOC_STYLE_TEMPLATES),
                    userRoles.contains(EDIT_CURRENCIES));
            if (wasDefaultWorkspace) {
                userRepository.setDefaultWorkspace(workspaceId, userName);
            }
            // Fetched after the re-add, so the workspace list in the message includes the
            // workspace the admin tried to remove the user from.
            List<WorkspaceInfoRecord> userWorkspaceInfo = systemAdminUserRepository.getWorkspacesForUser(userName);

            // In MessageFormat the doubled quote prints one apostrophe ("alice's"), and {1} prints
            // the list's toString, e.g. "[Sales, Legal]".
            throw new LicenseException(format(
                    "The system cannot remove {0} from the selected workspace.\n" +
                            "{0} is a licensed user in other Workspaces and would require an additional license after this change. No additional licenses are available.\n" +
                            "To continue, first remove {0}''s license from {1} and then retry.\n", userName,
                    userWorkspaceInfo.stream().map(WorkspaceInfoRecord::getWorkspaceName).collect(Collectors.toList())));
        }
    }

    /**
     * Copies the known log files into a new temp folder named LOGS, hands that folder to ZipUtils,
     * and returns the name of the temp directory that holds LOGS. Throws before touching the file
     * system when the catalina.home system property is absent.
     */
    public String downloadLogs() throws IOException {
        String tomcatHome = System.getProperty("catalina.home");
        if (tomcatHome == null) {
            throw new IOException("Unable to locate log files. \"catalina.home\" not set");
        }
        // createTempDirectory makes a uniquely named directory on each call, so concurrent
        // downloads do not overwrite each other's copies.
        String tmpBasePath = Files.createTempDirectory("logs").toFile().getAbsolutePath();
        String tmpLogsPath = tmpBasePath + File.separator + "LOGS";
        // If mkdir returns false, nothing is copied or zipped, but the temp directory name is
        // still returned.
        boolean tmpLogsFolder = new File(tmpLogsPath).mkdir();
        if (tmpLogsFolder) {
            for (String logFileName : LOG_FILES) {
                String logsFilePath = File.separator + "logs" + File.separator + logFileName;
                File logFile = new File(tomcatHome + logsFilePath);
                // Files.copy would fail if the target existed; the LOGS folder is new, so each
                // file is copied once.
                if (logFile.exists()) {
                    Files.copy(logFile.toPath(), Path.of(tmpLogsPath, logFileName));
                }
            }
            ZipUtils zipUtils = new ZipUtils(tmpLogsPath);
            zipUtils.zipDir();
        }
        // Path layout is <temp dir>/LOGS, so the returned value is the temp dir's own name.
        return getTempFolderName(tmpLogsPath);
    }

    public void renameWorkspace(int workspaceId, String newName) throws SQLException {
        workspaceRepository.renameWorkspace(workspaceId, newName);
    }

    public int cloneWorkspaceFromCurrentTemplate(String workspaceName) throws ValidateException {
        return workspaceRepository.cloneWorkspaceFromCurrentTemplate(workspaceName);
    }

    /**
     * Sets how many licences a workspace reserves, where -1 means no reservation. The new value is
     * checked against the licences this workspace could claim. Any failure inside the try block,
     * including this method's own limit check, reaches the caller as a LicenseException carrying
     * the original message.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void setReservedLicenses(int workspaceId, int newReservedLicenses) throws LicenseException {

        // Valid values are -1 or any number of 1 and above; 0 and anything below -1 are rejected
        // here.
        if (newReservedLicenses == 0 || newReservedLicenses < -1) {
            throw new LicenseException("Reserved license number must be greater than 0. " +
                    "Please deselect the reserve licenses checkbox if you would like this workspace not to have reserved licenses.");
        }

        try {
            int availableLicenses; // Licenses to give/take from the allocated number for this workspace.
            int usersInMultipleUnreservedWorkspaces = 0;
            int usersInMultipleReservedWorkspaces = 0;
            int usersInWorkspace = 0;

            // Starts from the system-wide unallocated count; the branches below add back whatever
            // this workspace already holds.
            availableLicenses = licenseService.availableLicenses();
            LicenseInfoWithWorkspaceResponse licenseInfoWithWorkspaceResponse = licenseService.getLicenseInfoWithWorkspace(workspaceId);
            // Workspace already reserved: its current reservation returns to the pool, e.g. 3
            // unallocated + 5 currently reserved = 8 allowed.
            if (licenseInfoWithWorkspaceResponse.getReservedLicenses() != -1) {
                availableLicenses += licenseInfoWithWorkspaceResponse.getReservedLicenses();
            } else {
                // Workspace currently unreserved: also count its licensed users and those of them
                // licensed in other unreserved or reserved workspaces, because switching to
                // reserved can reuse licences those users already consume.
                usersInMultipleUnreservedWorkspaces = workspaceUsersRepository.getNumberOfLicensedUsersInMultipleWorkspacesWithUnreservedLicenses(workspaceId);
                usersInMultipleReservedWorkspaces = workspaceUsersRepository.getNumberOfLicensedUsersInMultipleWorkspacesWithReservedLicenses(workspaceId);
                usersInWorkspace = licenseInfoWithWorkspaceResponse.getLicensedUsersInWorkspace();
            }
            // Case where switching from unreserved to reserved.
            // Number of reserved licenses will include multiple user that might not exist in our workspace anymore. Need to remove them
            if (newReservedLicenses > availableLicenses + usersInMultipleUnreservedWorkspaces && newReservedLicenses > availableLicenses + (usersInWorkspace -
                    usersInMultipleReservedWorkspaces)) {
                // Reached only when the new value exceeds both bounds. Example: available 10,
                // users shared with unreserved workspaces 2, licensed users here 6 and shared with
                // reserved workspaces 1 gives bounds 12 and 15, so 14 passes and 16 fails. The
                // message quotes only the unallocated count.
                throw new LicenseException("There are only " + availableLicenses +
                        " unallocated licenses available. You cannot specify a reserved licenses number that is greater than this number");
            }
            // Stores the value and may deactivate users; it runs only after the limit check
            // passes.
            updateReservedLicenses(workspaceId, newReservedLicenses);
        } catch (Exception e) {
            // Only the message survives; the original exception type and stack are dropped.
            throw new LicenseException(e.getMessage());
        }
    }

    /**
     * Replaces a user's role set in one workspace, guarding activation with licence checks. After
     * a successful change it expires any live sessions so the new roles take effect on next login.
     * A blank user name is rejected before any repository call.
     */
    @Override
    @Transactional(rollbackFor = SQLException.class)
    public void editUserPermissions(int workspaceId, String userName, boolean isActive, boolean isUserAdmin, boolean isReadabilitySettings,
                                    boolean isAcronymSettings, boolean isDiscoverySettings, boolean isExcelOutputs, boolean isDictionaries,
                                    boolean isProposalStages, boolean isDocStyleTemplates, boolean isEditCurrencies)
            throws UserManagementException, SQLException, DatabaseConnectionException, NamingException, LicenseException {
        if (isBlank(userName)) {
            throw new UserManagementException("No user selected or invalid username.");
        }
        // The capacity check runs only when activating someone who holds the USER role in no
        // workspace at all, i.e. who would take a new licence; users already licensed elsewhere
        // skip it.
        if (isActive && !workspaceUsersRepository.hasRoleInAnyWorkspace(userName, USER)
                && !licenseService.canLicenseOneMoreUser(workspaceId)) {
            // The property is parsed as an int, so the stored value must be numeric, with -1 for
            // unreserved.
            int reservedLicenses = parseInt(workspacePropertiesRepository.getPropertyValue(workspaceId, RESERVED_LICENSES));
            int availableLicenses = availableLicensesForWorkspace(workspaceId, reservedLicenses);
            // Reasons are tested in order: expired subscription first, then a reserved workspace
            // with no free slots, and otherwise the global licence limit.
            if (licenseService.hasLicenseExpired()) {
                throw new LicenseException("The user cannot be activated as you have reached the end of your CalviTra " +
                        "Subscription. Please renew your subscription, and try again.");

            } else if (reservedLicenses != -1 && availableLicenses <= 0) {
                throw new LicenseException("The user cannot be activated as you have already reached the reserved number of " +
                        "licensed users available. Please de-activate a different user, and try again.");

            } else {
                throw new LicenseException("The user cannot be activated as you have already reached the maximum number of " +
                        "licensed users available. Please de-activate a different user, and try again.");

            }

        } else {
            // Also runs the global over-licence check and reverts the roles if that check fails.
            updateUserPermissions(workspaceId, userName, isActive, isUserAdmin, isReadabilitySettings,
                    isAcronymSettings, isDiscoverySettings, isExcelOutputs, isDictionaries,
                    isProposalStages, isDocStyleTemplates, isEditCurrencies);
        }
        // Skipped when a LicenseException is thrown above, so a refused change leaves sessions
        // alone.
        if (sessionManager.isUserLoggedIn(userName)) {
            sessionManager.expireUserSessions(userName);
            SessionManager.addInvalidSessionMessage(userName, 901);
        }
    }

    /**
     * Writes the RESERVED_LICENSES property. If the workspace already has more USER-role members
     * than the new reservation, it calls the repository's workspace-wide deactivation; -1 never
     * triggers this. Example: 7 licensed users and a reservation of 5 triggers deactivation.
     */
    private void updateReservedLicenses(int workspaceId, int newReservedLicenses) throws SQLException {
        try {
            workspacePropertiesRepository.setPropertyValue(workspaceId, RESERVED_LICENSES, String.valueOf(newReservedLicenses));
            int licensedUsersInWorkspace = workspaceUsersRepository.getUsersWithRoleInWorkspace(workspaceId, USER).size();
            if (licensedUsersInWorkspace > newReservedLicenses && newReservedLicenses != -1) {
                workspaceUsersRepository.deactivateUsersForWorkspace(workspaceId);
            }
        } catch (SQLException e) {
            // Replaces the database error with a fixed message, so the caller sees only that text.
            throw new SQLException("Unable to update reserved licenses number for workspace");
        }
    }

    /**
     * Resolves the workspace-user id, records the current roles, applies the new ones and then
     * compares used-plus-reserved licences with the licence count; on overflow it writes the
     * recorded roles back and throws.
     */
    private void updateUserPermissions(int workspaceId, String userName, boolean isActive, boolean isUserAdmin, boolean isReadabilitySettings,
                                       boolean isAcronymSettings, boolean isDiscoverySettings, boolean isExcelOutputs, boolean isDictionaries,
                                       boolean isProposalStages, boolean isDocStyleTemplates, boolean isEditCurrencies)
            throws UserManagementException, LicenseException, DatabaseConnectionException, SQLException, NamingException {
        int workspaceUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, userName);
        // Captured before the write so the overflow branch has something to restore.
        List<UserRoles> currentUserRoles = userRolesRepository.getUserRolesForWorkspaceUserId(workspaceUserId);
        updateUserPermissions(workspaceUserId, isActive, isUserAdmin, isReadabilitySettings,
                isAcronymSettings, isDiscoverySettings, isExcelOutputs, isDictionaries,
                isProposalStages, isDocStyleTemplates, isEditCurrencies);
        // Check if it is ok to remove the user or not
        // If too many users then add them back and throw an exception.
        // This account is a licensed user in other Workspaces and would require an
        // extra license post this change. There are no licenses available for additional users.
        if (licenseService.totalUsedAndReservedLicenses() > licenseService.getLicenseCount()) { // if too many users
            // Revert path: re-applies a role set derived from the list captured before the update,
            // then reports the user's workspaces in the error.
            updateUserPermissions(workspaceUserId,
                    currentUserRoles.contains(USER_ADMIN),
                    currentUserRoles.contains(USER),
                    currentUserRoles.contains(READABILITY_SETTINGS),
                    currentUserRoles.contains(ACRONYM_SETTINGS),
                    currentUserRoles.contains(DISCOVERY_SETTINGS),
                    currentUserRoles.contains(EXCEL_OUTPUTS),
                    currentUserRoles.contains(DICTIONARY),
                    currentUserRoles.contains(PROPOSAL_STAGES),
                    currentUserRoles.contains(DOC_STYLE_TEMPLATES),
                    currentUserRoles.contains(EDIT_CURRENCIES));
            List<WorkspaceInfoRecord> userWorkspaceInfo = systemAdminUserRepository.getWorkspacesForUser(userName);

            throw new LicenseException(format(
                    "The system cannot remove {0} from the selected workspace.\n" +
                            "{0} is a licensed user in other Workspaces and would require an additional license after this change. No additional licenses are available.\n" +
                            "To continue, first remove {0}''s license from {1} and then retry.\n", userName,
                    userWorkspaceInfo.stream().map(WorkspaceInfoRecord::getWorkspaceName).collect(Collectors.toList())));
        }
    }

    /**
     * Role writes are a full replacement: every existing role row for this workspace user is
     * deleted and the given flags are inserted.
     */
    private void updateUserPermissions(int workspaceUserId, boolean isActive, boolean isUserAdmin, boolean isReadabilitySettings, boolean isAcronymSettings,
                                       boolean isDiscoverySettings, boolean isExcelOutputs, boolean isDictionaries, boolean isProposalStages,
                                       boolean isDocStyleTemplates, boolean isEditCurrencies) throws UserManagementException {
        try {
            // The delete must come first so that flags passed as false leave no old role behind.
            userRolesRepository.deleteRolesForUserInWorkspace(workspaceUserId);
            userRolesRepository.setUserRolesForWorkspaceUserId(workspaceUserId, isUserAdmin, isActive,
                    isReadabilitySettings, isAcronymSettings, isDiscoverySettings, isExcelOutputs, isDictionaries,
                    isProposalStages, isDocStyleTemplates, isEditCurrencies);
        } catch (SQLException e) {
            // The SQL detail goes only to the log; callers get a generic UserManagementException.
            log.error(getStackTrace(e));
            throw new UserManagementException("Unable to edit user permissions");
        }
    }

    /**
     * Builds one membership record per user from the user name alone; an empty input list yields
     * an empty result.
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
     * Turns joined workspace/user rows into a response, adding the licence count, the
     * anonymize-users setting, each workspace's banner and the total of licensed users.
     */
    private WorkspacesResponse populateWorkspacesResponse(List<WorkspaceInfoRecord> workspaceInfo) throws LicenseException, SQLException {

        // Null or empty input returns a default response without reading the licence count.
        if (workspaceInfo != null && !workspaceInfo.isEmpty()) {

            int numLicenses = licenseService.getLicenseCount();

            // -1 is the "no workspace yet" marker, so the first row always opens a new entry.
            int currentWorkspaceId = -1;
            WorkspacesResponse response = new WorkspacesResponse(numLicenses, workspacePropertiesService.getAnonymizeUsersProperty());

            // Placeholder only; the first row replaces it before any user is added.
            WorkspaceWithUsers workspaceWithUsers = new WorkspaceWithUsers();
            for (WorkspaceInfoRecord workspaceRecord : workspaceInfo) {

                // Rows must arrive grouped by workspace id; a new entry is opened whenever the id
                // changes. Rows (1,alice),(1,bob),(2,null) give workspace 1 with two users and
                // workspace 2 with none.
                if (currentWorkspaceId != workspaceRecord.getWorkspaceId()) { // if new workspace
                    // Reserved licences are stored as text and parsed here, so a non-numeric value
                    // throws NumberFormatException.
                    workspaceWithUsers = new WorkspaceWithUsers(workspaceRecord.getWorkspaceName(), workspaceRecord.getWorkspaceId(), Integer.parseInt(workspaceRecord.getReservedLicenses()) );
                    BannerProperties banner = new BannerProperties();
                    // Four property reads per workspace build the banner; the enabled flag is
                    // false unless the stored text is "true" (ignoring case).
                    banner.setMessage(workspacePropertiesRepository.getPropertyValue(workspaceRecord.getWorkspaceId(), WorkspaceProperties.BANNER_MESSAGE));
                    banner.setBackground(workspacePropertiesRepository.getPropertyValue(workspaceRecord.getWorkspaceId(), WorkspaceProperties.BANNER_BACKGROUND_COLOUR));
                    banner.setColour(workspacePropertiesRepository.getPropertyValue(workspaceRecord.getWorkspaceId(), WorkspaceProperties.BANNER_COLOUR));
                    banner.setEnabled(Boolean.parseBoolean(workspacePropertiesRepository.getPropertyValue(workspaceRecord.getWorkspaceId(), WorkspaceProperties.BANNER_ENABLED)));
                    workspaceWithUsers.setBannerProperties(banner);
                    response.getWorkspaces().add(workspaceWithUsers);
                    currentWorkspaceId = workspaceWithUsers.getId();
                }

                // if there are users in the workspace
                if (workspaceRecord.getUserName() != null) {
                    // A row with a null user name stands for a workspace with no members and adds
                    // no user.
                    WorkspaceUser user = WorkspaceUser.from(workspaceRecord);
                    workspaceWithUsers.getUsers().add(user);
                }
            }
            // Counts USER-role holders across the whole system, not per workspace.
            int totalLicensedUsers = workspaceUsersRepository.getUsersWithRole(USER).size();
            response.setTotalLicensedUsers(totalLicensedUsers);
            return response;
        }
        // An empty response is returned rather than null.
        return new WorkspacesResponse();
    }

    /**
     * Returns the second-to-last path element, e.g. /tmp/logs123/LOGS gives "logs123".
     */
    private String getTempFolderName(String tempPath) {
        Path path = Path.of(tempPath);
        return path.getName(path.getNameCount() - 2).toString();
    }
	
    /**
     * Reads users from the uploaded CSV, unlocked with the given password. For each valid row it
     * creates the user if new, adds them to the workspace as licensed only, then applies the CSV's
     * permission flags. One report line is written per row. Returns a summary count, the report
     * text and the refreshed workspace.
     */
    @Override
    @Transactional
    public ImportUsersWithRolesResponse importUsersFromCsv(MultipartFile file, String password, int workspaceId, boolean returnAllWorkspaces) throws SQLException, IOException,
            LicenseException, UserManagementException, DatabaseConnectionException, NamingException {
        // Each parsed entry carries a user, a validity flag and, for invalid rows, a message used
        // as the report text.
        List<UserFromCsv> usersFromCsv = csvService.getUsersFromCsv(file, password);
        StringBuilder csvBuilder = new StringBuilder();
        int successCounter = 0;
        for (UserFromCsv userFromCsv : usersFromCsv) {
            User user = userFromCsv.getUser();
            StringBuilder resultMessage = new StringBuilder();
            if (userFromCsv.isValid()) {
                // An existing user is not recreated, but still goes through the workspace-add and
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
                    // Creation failures write their own line and skip to the next row, so the
                    // shared report line at the end is not added.
                    csvBuilder.append(user.getUserName()).append(", ").append(e.getMessage()).append("\r\n");
                    continue;
                } catch (SQLException e) {
                    csvBuilder.append(user.getUserName()).append(", ").append("Was not able to create user.").append("\r\n");
                    continue;
                }

                try {
                    // Runs for both new and existing users; a failure writes a partial line ("...
                    // but was not able to add user to workspace.") and skips the permission step.
                    addUsersToWorkspaceAsLicensedOnly(workspaceId, Collections.singletonList(user.getUserName()));
                    resultMessage.append(" and was added to the workspace successfully.");
                } catch (DatabaseConnectionException | SQLException | NamingException | UserManagementException e) {
                    csvBuilder.append(user.getUserName()).append(", ").append(resultMessage).append(" but was not able to add user to workspace.").append("\r\n");
                    continue;
                }

                try {
                    // A failure here does not stop the import; its message is appended to the
                    // row's result, e.g. a licence refusal when no licences remain.
                    editUserPermissions(workspaceId, user.getUserName(), user.isLicensed(), user.isAdmin(), user.isReadabilitySettingsAdmin(),
                            user.isAcronymSettingsAdmin(), user.isDiscoverySettingsAdmin(), user.isExcelOutputsAdmin(), user.isDictionaryAdmin(),
                            user.isProposalStagesAdmin(), user.isDocStyleTemplatesAdmin(), user.isEditCurrenciesAdmin());
                } catch (UserManagementException | SQLException | LicenseException | DatabaseConnectionException | NamingException e) {
                    resultMessage.append(" ").append(e.getMessage());
                }
            } else {
                resultMessage.append(userFromCsv.getMessage());
            }

            // The report uses "name, result" lines ending in CRLF; a blank name is written as an
            // empty string.
            csvBuilder.append(StringUtils.defaultIfBlank(user.getUserName(), "")).append(", ").append(resultMessage).append("\r\n");
        }

        ImportUsersWithRolesResponse response = new ImportUsersWithRolesResponse();
        // Only newly created users count toward the numerator, e.g. "3/5 users successfully
        // created" when two rows were existing or invalid.
        response.setMessage(successCounter + "/" + usersFromCsv.size() + " users successfully created");
        response.setUsersReportString(csvBuilder.toString());
        response.setWorkspacesResponse(getWorkspace(workspaceId));
        return response;
    }

}
