package com.calvitra.systemadmin.service;

import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.common.dto.CreateCloudWorkspaceResponse;
import com.calvitra.common.dto.TrialWorkspacesReponse;
import com.calvitra.common.dto.UserFromCsv;
import com.calvitra.common.dto.WorkspaceUser;
import com.calvitra.common.dto.WorkspaceWithUsers;
import com.calvitra.common.dto.WorkspacesResponse;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.repository.DictionaryRepository;
import com.calvitra.common.repository.SystemPropertiesRepository;
import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.common.service.CsvService;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceUsersRecord;
import com.calvitra.enums.Roles.UserRoles;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.exception.RequestArgumentsValidationException;
import com.calvitra.exception.WorkspaceException;
import com.calvitra.folder.FolderRepository;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.license.entity.CloudLicense;
import com.calvitra.license.entity.LicenseType;
import com.calvitra.license.repository.CloudLicenseRepository;
import com.calvitra.license.service.CloudLicenseService;
import com.calvitra.license.service.LicenseService;
import com.calvitra.repository.UserRolesRepository;
import com.calvitra.repository.WorkspacePropertiesRepository;
import com.calvitra.security.exception.UnauthorizedException;
import com.calvitra.service.WorkspacePropertiesService;
import com.calvitra.session.SessionManager;
import com.calvitra.systemadmin.dto.CreateUserResponse;
import com.calvitra.systemadmin.repository.AuthenticationRepository;
import com.calvitra.systemadmin.repository.WorkspaceRepository;
import com.calvitra.useradmin.dto.EditUserAndPermissionsRequest;
import com.calvitra.useradmin.dto.ImportUsersWithRolesResponse;
import com.calvitra.usermanagement.User;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.Workspace;
import com.calvitra.utils.CSVUtils;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.PatternUtils;

import jakarta.validation.constraints.NotNull;

import java.io.IOException;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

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
 * Workspace administration for cloud mode; the bean is registered only when CloudModeCondition
 * matches. On top of the base service it adds per-workspace cloud licenses, trial sign-up and CSV
 * import, and it enforces the licensed-seat limit whenever a user is added or activated.
 */
@Service
@Slf4j
@Conditional(CloudModeCondition.class)
public class CloudWorkspaceService extends WorkspaceService {

    /**
     * This and the next message go into the per-row CSV import report. When a row asked for an
     * active user but no seat was free, the two are joined into one message.
     */
    public static final String USER_CREATED_AND_WAS_ADDED_TO_THE_WORKSPACE_SUCCESSFULLY = "User created and was added to the workspace successfully.";
    public static final String MAXIMUM_NUMBER_OF_LICENSED_USERS_MESSAGE = "The user cannot be activated as you have already reached the maximum number of licensed users available. Please de-activate a different user and try again.";
    @Qualifier("SystemAdminUserService")
    private final UserService systemAdminUserService;
    private final AuthenticationRepository authenticationRepository;
    private final com.calvitra.common.service.UserService userService;
    private final CsvService csvService;
    private final CloudLicenseRepository cloudLicenseRepository;

    @Autowired
    public CloudWorkspaceService(WorkspaceRepository workspaceRepository,
                                 com.calvitra.security.WorkspaceService securityWorkspaceService,
                                 IntercomService intercomService,
                                 DocumentService documentService,
                                 SessionManager sessionManager,
                                 DictionaryRepository dictionaryRepository,
                                 UserRepository userRepository,
                                 WorkspaceUsersRepository workspaceUsersRepository,
                                 WorkspacePropertiesRepository workspacePropertiesRepository,
                                 com.calvitra.common.service.WorkspaceService serviceWorkspaceService,
                                 WorkspacePropertiesService workspacePropertiesService,
                                 UserRolesRepository userRolesRepository,
                                 CloudLicenseRepository cloudLicenseRepository, LicenseService licenseService,
                                 @Qualifier("commonDictionaryRepository") com.calvitra.repository.DictionaryRepository dictionaryRepositoryLegacy,
                                 FolderRepository folderRepository,
                                 UserService systemAdminUserService, AuthenticationRepository authenticationRepository,
                                 com.calvitra.common.service.UserService userService,
                                 CsvService csvService, SystemPropertiesRepository systemPropertiesRepository) {
        super(workspaceRepository, securityWorkspaceService, intercomService, documentService, sessionManager, dictionaryRepository, userRepository, workspaceUsersRepository, workspacePropertiesRepository, serviceWorkspaceService, workspacePropertiesService, userRolesRepository, licenseService, dictionaryRepositoryLegacy, folderRepository, systemPropertiesRepository);
        this.systemAdminUserService = systemAdminUserService;
        this.authenticationRepository = authenticationRepository;
        this.userService = userService;
        this.csvService = csvService;
        this.cloudLicenseRepository = cloudLicenseRepository;
    }

    /**
     * Called before any workspace or license row is written, so bad input fails before anything is
     * created. expiryDate is dereferenced directly, so it must be non-null.
     */
    public void validateLicense(Integer numberUsers, LocalDate expiryDate) throws RequestArgumentsValidationException {
        if (numberUsers == null || numberUsers < 0) {
            throw new RequestArgumentsValidationException("Number of users must be greater than zero");
        }
        if (expiryDate.isBefore(LocalDate.now())) {
            throw new RequestArgumentsValidationException("Expiry Date must be before current date");
        }
    }

    public WorkspacesResponse getWorkspaces() throws SQLException {
        List<WorkspaceInfoRecord> workspaceInfo = workspaceRepository.getWorkspaceInfoRecords();
        return populateWorkspacesResponse(workspaceInfo);
    }

    /**
     * This relies on the records arriving grouped by workspace id. A new WorkspaceWithUsers starts
     * each time the id changes, so rows of one workspace that are not contiguous would produce two
     * entries for it.
     */
    private WorkspacesResponse populateWorkspacesResponse(List<WorkspaceInfoRecord> workspaceInfo) throws SQLException {
        if (workspaceInfo == null || workspaceInfo.isEmpty()) {
            return new WorkspacesResponse();
        }
        // This is a sentinel that no real workspace id matches, so the first record always opens a
        // new entry.
        int currentWorkspaceId = -1;
        WorkspacesResponse response = new WorkspacesResponse(0, workspacePropertiesService.getAnonymizeUsersProperty());
        WorkspaceWithUsers workspaceWithUsers = new WorkspaceWithUsers();
        for (WorkspaceInfoRecord workspaceRecord : workspaceInfo) {
            if (currentWorkspaceId != workspaceRecord.getWorkspaceId()) {
                // Reserved licenses are stored as text. A null or non-numeric value throws
                // NumberFormatException and aborts the whole listing.
                workspaceWithUsers = new WorkspaceWithUsers(workspaceRecord.getWorkspaceName(), workspaceRecord.getWorkspaceId(), Integer.parseInt(workspaceRecord.getReservedLicenses()));
                try {
                    // A workspace without a readable license is still listed, with its license
                    // left unset.
                    workspaceWithUsers.setLicense(licenseService.getLicense(workspaceRecord.getWorkspaceId()));
                } catch (LicenseException e) {
                    // Do nothing - the license stays unset
                }
                Workspace workspace = workspaceRepository.getWorkspace(workspaceRecord.getWorkspaceId());
                workspaceWithUsers.setNotes(workspace.getNotes());
                workspaceWithUsers.setPasswordExpiryPeriod(workspacePropertiesService.getPasswordExpiryPeriod(workspaceRecord.getWorkspaceId()));
                response.getWorkspaces().add(workspaceWithUsers);
                currentWorkspaceId = workspaceWithUsers.getId();
            }
            // A record with no user name only marks that the workspace exists. The workspace is
            // listed with an empty user list.
            if (workspaceRecord.getUserName() != null) {
                WorkspaceUser user = WorkspaceUser.from(workspaceRecord);
                workspaceWithUsers.getUsers().add(user);
            }
        }
        return response;
    }

    /**
     * Spring rolls back on checked exceptions only when they are listed in rollbackFor. The SQL
     * and validation failures are therefore rethrown as WorkspaceException so the clone is undone.
     */
    @Transactional(rollbackFor = WorkspaceException.class)
    public void createWorkspace(String workspaceName) throws WorkspaceException {
        try {
            // The requested name may be changed to make it unique. The changed name is the one
            // cloned, and the one used in the error message.
            workspaceName = getUniqueWorkspaceName(workspaceName);
            workspaceRepository.cloneWorkspaceFromCurrentTemplate(workspaceName);
        } catch (ValidateException | SQLException e) {
            throw new WorkspaceException(String.format("Problem creating workspace %s", workspaceName));
        }
    }

    /**
     * The steps run in a fixed order: validate, clone the template, insert the license, save the
     * notes, then notify Intercom. Intercom is told only after every database write has succeeded,
     * and any listed failure rolls the whole sequence back.
     */
    @Transactional(rollbackFor = WorkspaceException.class)
    public CreateCloudWorkspaceResponse createWorkspaceWithLicense(String workspaceName, LocalDate expiryDate, int numberUsers, LicenseType licenseType, String notes) throws WorkspaceException {
        int workspaceId;
        try {
            validateLicense(numberUsers, expiryDate);
            workspaceName = getUniqueWorkspaceName(workspaceName);
            workspaceId = workspaceRepository.cloneWorkspaceFromCurrentTemplate(workspaceName);
            cloudLicenseRepository.insertNewLicense(workspaceId, expiryDate, licenseType, numberUsers);
            workspaceRepository.updateNotes(workspaceId, notes);


            // Intercom gets the expiry as epoch milliseconds at midnight of the expiry day in the
            // server's default zone. The same date therefore maps to different instants on servers
            // in different zones.
            long expiryInMillis = expiryDate.atStartOfDay().atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            intercomService.createWorkspace(workspaceName, expiryInMillis, licenseType.toString(), numberUsers);
        } catch (RequestArgumentsValidationException | ValidateException | SQLException e) {
            throw new WorkspaceException("Workspace Creation Failed - issue with db");
        }
        return new CreateCloudWorkspaceResponse(true, "Workspace Created Successfully",
                workspaceName, String.valueOf(workspaceId));
    }

    /**
     * Creates a workspace with a one user trial license
     *
     * @param workspaceName The full workspace name requested by the client
     * @param userName      The full email address of the user to be created
     * @param password      The password of the user to be created
     * @param firstName     The first name of the user to be created
     * @param lastName      The last name of the user to be created
     * @return a response with workspace information
     * @throws UserManagementException  if there is a problem registering or activating the
     *                                  user
     * @throws SQLException             if there are any issues assigning roles at the db
     *                                  level
     * @throws LicenseException         if we fail to retrieve the active licenses to
     *                                  enable the user or there are already the
     *                                  maximum allowed users.
     * @throws DatabaseConnectionException if there is a problem connecting to the database to assign
     *                                  the roles due to e.g. invalid configuration
     * @throws NamingException          if there is problem discovering the LDAP endpoint
     */
    @Transactional(rollbackFor = Exception.class)
    public TrialWorkspacesReponse createWorkspaceWithLicenseTrial(String workspaceName,
                                                                  String userName,
                                                                  String password,
                                                                  String firstName,
                                                                  String lastName)
            throws UserManagementException, SQLException, LicenseException,
            DatabaseConnectionException, NamingException {

        // The response starts out as a failure and is flipped to success only once the user
        // exists. Every early return therefore reports failure.
        TrialWorkspacesReponse response = TrialWorkspacesReponse.builder()
                .success("false")
                .workspaceName(workspaceName)
                .build();

        // The trial is a 7-day DOCS_TRIAL license with exactly one seat and empty notes.
        CreateCloudWorkspaceResponse workspaceResponse;
        try {
            workspaceResponse = createWorkspaceWithLicense(workspaceName,
                    LocalDate.now().plusDays(7),
                    1,
                    LicenseType.DOCS_TRIAL,
                    "");
        } catch (Exception exception) {
            // Any failure to create the workspace is reported in the response rather than thrown.
            // The user is then never created.
            response.setMessage("Create Workspace Failed");
            return response;
        }

        // The response reports the name actually used, which may differ from the one requested.
        response.setWorkspaceName(workspaceResponse.getWorkspaceName());
        // create user
        User user = new User();
        user.setUserName(userName);
        user.setPassword(password);
        user.setFirstName(firstName);
        user.setLastName(lastName);
        // The workspace id travels as a string in CreateCloudWorkspaceResponse and is parsed back
        // to an int here.
        user.setWorkspaceId(Integer.parseInt(workspaceResponse.getWorkspaceId()));

        // add user to system admin
        systemAdminUserService.createUser(user, false, false);

        // add user to created workspace
        addUserToWorkspace(user, false);

        // activate user in created workspace and assign appropriate permissions
        try {
            // The arguments after the user name are, in order: active, user admin, then every
            // settings-admin flag. All are true, so the single trial seat gets every role. Because
            // this is a call within the same class, it runs inside this method's transaction.
            editUserPermissions(
                    Integer.parseInt(workspaceResponse.getWorkspaceId()),
                    user.getUserName(),
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true,
                    true);
            // A LicenseException here still ends in success. The user exists but stays inactive,
            // and only the message tells the two outcomes apart.
            response.setMessage("User Created Successfully");
        } catch (LicenseException exception) {
            response.setMessage("The User has been created but has not been activated. You have reached the maximum number of active users.");

        }
        response.setSuccess("true");

        return response;
    }

    /**
     * Add a user to a workspace with the roles set on the user object
     *
     * @param user a user object used to populate the information in the database
     * @throws UnauthorizedException    if the user making the request isn't allowed
     * @throws UserManagementException  if there is problem registering or activating the
     *                                  user
     * @throws SQLException             if there are any issues assigning roles at the db
     *                                  level
     * @throws DatabaseConnectionException if there is a problem connecting to the database to assign
     *                                  the roles due to e.g. invalid configuration
     * @throws NamingException          if there is problem discovering the LDAP endpoint
     * @throws LicenseException         if there are no available licenses
     */
    @Transactional(rollbackFor = SQLException.class)
    public CreateUserResponse addUserToWorkspace(User user) throws UnauthorizedException, UserManagementException, SQLException,
            DatabaseConnectionException, NamingException, LicenseException {
        // The public entry point always runs the workspace request check.
        return addUserToWorkspace(user, true);
    }


    /**
     * Creates the user in the system database and adds the user to a workspace
     * with the roles set on the user object.
     * All steps are wrapped in a rollback transaction
     *
     * @param user a user object used to populate the information in the database
     * @throws UnauthorizedException    if the user making the request isn't allowed
     * @throws UserManagementException  if there is problem registering or activating the
     *                                  user
     * @throws SQLException             if there are any issues assigning roles at the db
     *                                  level
     * @throws DatabaseConnectionException if there is a problem connecting to the database to assign
     *                                  the roles due to e.g. invalid configuration
     * @throws NamingException          if there is problem discovering the LDAP endpoint
     * @throws LicenseException         if there aren't any active licenses for the user
     *                                  to be added to
     */
    @Transactional(rollbackFor = Exception.class)
    public void createAndAddUserToWorkspace(User user) throws UnauthorizedException, UserManagementException,
            SQLException, DatabaseConnectionException, NamingException, LicenseException {
        // Both steps share this transaction, and rollbackFor = Exception covers them. If adding to
        // the workspace fails, the system-admin user created just before is rolled back too.
        systemAdminUserService.createUser(user, false, false);
        addUserToWorkspace(user, true);
    }

    /**
     * Add a user to a workspace with the roles set on the user object. If no more
     * users can be licensed, the licensed and settings roles are removed first.
     *
     * @param user   a user object used to populate the information in the database
     * @param secure whether or not we should validate that the request can be sent for
     *               the given workspaceId
     * @return a response if the user has been activated or not
     * @throws UnauthorizedException    if the user making the request isn't allowed
     * @throws UserManagementException  if there is problem registering or activating the
     *                                  user
     * @throws SQLException             if there are any issues assigning roles at the db
     *                                  level
     * @throws DatabaseConnectionException if there is a problem connecting to the database to assign
     *                                  the roles due to e.g. invalid configuration
     * @throws NamingException          if there is problem discovering the LDAP endpoint
     */
    @Transactional(rollbackFor = SQLException.class)
    public CreateUserResponse addUserToWorkspace(User user, boolean secure)
            throws UnauthorizedException, UserManagementException, SQLException, DatabaseConnectionException, NamingException, LicenseException {
        // Callers that create a brand-new workspace pass false, because the request is not tied to
        // that workspace yet.
        if (secure) {
            securityWorkspaceService.validateRequestWorkspace(user.getWorkspaceId());
        }

        // The seat check runs before the insert. Its result decides both which roles are stripped
        // and whether the response says active or not active.
        boolean canActivateOneMoreUser = licenseService.canLicenseOneMoreUser(user.getWorkspaceId());
        if (!canActivateOneMoreUser) {
            // Without a free seat, the licensed role and these settings roles are removed so the
            // user is added inactive. USER_ADMIN and EDIT_CURRENCIES are not in this list and are
            // kept as given.
            user.removeRole(UserRoles.USER);
            user.removeRole(UserRoles.DICTIONARY);
            user.removeRole(UserRoles.READABILITY_SETTINGS);
            user.removeRole(UserRoles.ACRONYM_SETTINGS);
            user.removeRole(UserRoles.DISCOVERY_SETTINGS);
            user.removeRole(UserRoles.EXCEL_OUTPUTS);
            user.removeRole(UserRoles.PROPOSAL_STAGES);
            user.removeRole(UserRoles.DOC_STYLE_TEMPLATES);
            user.removeRole(UserRoles.ARCHIVE_STATUSES);
        }

        try {
            return addToWorkspaceWithRoles(user, canActivateOneMoreUser);
        } catch (UserManagementException ex) {
            // This is rethrown as SQLException so that rollbackFor = SQLException on this method
            // applies.
            throw new SQLException("Unable to add user to workspace");
        }
    }

    /**
     * Update the licensing for a given workspace.
     *
     * @param workspaceId  the id of the workspace we are going to update
     * @param licenseType  the new licensing type
     * @param numberUsers  the number of users available with the given license type
     *                     type
     * @param expiryDate   the expiry date of the given license
     * @throws UserManagementException           if there is a problem updating the license
     * @throws RequestArgumentsValidationException if there are invalid arguments passed to the
     *                                           method
     * @throws WorkspaceException                 if there is a problem updating the
     *                                           workspace license
     * @throws SQLException                      if there is a problem with the db
     */
    @Transactional(rollbackFor = SQLException.class)
    public void updateLicensing(int workspaceId, LicenseType licenseType, Integer numberUsers, LocalDate expiryDate, String notes)
            throws UserManagementException, SQLException,
            RequestArgumentsValidationException, WorkspaceException {
        // Both validation rules run before the existing license is read, so invalid input leaves
        // the stored license untouched.
        validateLicense(numberUsers, expiryDate);
        Optional<CloudLicense> cloudLicense = cloudLicenseRepository.getLicenseByWorkspaceId(workspaceId);
        // An existing license is updated and a missing one is inserted, so the call works for
        // workspaces created before licensing existed. The update path requires licenseService to
        // be a CloudLicenseService at runtime; the cast throws ClassCastException otherwise. The
        // expiry is midnight of that day in the server's default zone.
        if (cloudLicense.isPresent()) {
            ((CloudLicenseService) licenseService).updateCloudLicenses(workspaceId, numberUsers, licenseType, Date.from(expiryDate.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        } else {
            cloudLicenseRepository.insertNewLicense(workspaceId, expiryDate, licenseType, numberUsers);
        }
        workspaceRepository.updateNotes(workspaceId, notes);
    }

    /**
     * The steps run in order: insert the workspace-user row, write its roles, then notify
     * Intercom. The active or not-active result reflects the seat check made by the caller, not a
     * fresh one.
     */
    private CreateUserResponse addToWorkspaceWithRoles(User user, boolean canActivateOneMoreUser)
            throws UnauthorizedException, SQLException, UserManagementException, LicenseException, DatabaseConnectionException, NamingException {
        try {
            WorkspaceUsersRecord workspaceUser = populateWorkspacesUsersRecord(user.getWorkspaceId(), user.getUserName());
            int workspaceUserId = workspaceUsersRepository.addUserToWorkspace(workspaceUser);
            // The repository takes admin before licensed. Keep this order in sync with
            // updateUserPermissions below, which passes the same flags positionally.
            userRolesRepository.setUserRolesForWorkspaceUserId(
                    workspaceUserId,
                    user.isAdmin(),
                    user.isLicensed(),
                    user.isReadabilitySettingsAdmin(),
                    user.isAcronymSettingsAdmin(),
                    user.isDiscoverySettingsAdmin(),
                    user.isExcelOutputsAdmin(),
                    user.isDictionaryAdmin(),
                    user.isProposalStagesAdmin(),
                    user.isDocStyleTemplatesAdmin(),
                    user.isEditCurrenciesAdmin(),
                    user.isArchiveStatusesAdmin());
            intercomService.createUser(user.getWorkspaceId(), user.getUserName());
            if (canActivateOneMoreUser) {
                return CreateUserResponse.active().build();
            } else {
                return CreateUserResponse.notActive().build();
            }
        } catch (SQLException e) {
            // On a SQL failure the user is removed and an error response is returned instead of
            // throwing. removeUserFromWorkspace deletes the user from system admin entirely, and
            // it checks the request workspace, which can itself throw.
            removeUserFromWorkspace(user.getUserName(), user.getWorkspaceId());
            return CreateUserResponse.error().build();
        }
    }

    /**
     * Edits a users permissions for a given user
     *
     * @param workspaceId the workspace to edit
     * @param request     the{@link com.calvitra.useradmin.dto.EditUserAndPermissionsRequest}
     * @throws UserManagementException  if the user cannot be found
     * @throws SQLException             if there is a sql error performing this operation
     * @throws DatabaseConnectionException if there is a problem connecting to the database to assign
     *                                  the roles due to e.g. invalid configuration
     * @throws NamingException          if there is problem discovering the LDAP endpoint
     * @throws LicenseException         if there aren't any active licenses for the user
     *                                  to be added to
     */
    @Transactional(rollbackFor = SQLException.class)
    public void editUserPermissions(int workspaceId, EditUserAndPermissionsRequest request)
            throws UserManagementException, SQLException, DatabaseConnectionException, NamingException, LicenseException {
        // The request flags are passed by position, so this order must match the parameter list of
        // the overload below.
        this.editUserPermissions(
                workspaceId,
                request.getUserName(),
                request.isLicensed(),
                request.isUserAdmin(),
                request.isReadabilitySettingsAdmin(),
                request.isAcronymSettingsAdmin(),
                request.isDiscoverySettingsAdmin(),
                request.isExcelOutputsAdmin(),
                request.isDictionariesAdmin(),
                request.isProposalStagesAdmin(),
                request.isDocStyleTemplatesAdmin(),
                request.isEditCurrenciesAdmin(),
                request.isArchiveStatusesAdmin());
    }

    /**
     * Edits a users permissions for a given user
     *
     * @param userName               the username to modify permissions
     * @param isActive               whether the user is active
     * @param isUserAdmin            whether the user is a User Admin
     * @param isReadabilitySettings  is ReadabilityPage Settings Admin
     * @param isAcronymSettings      is Acronym Settings Admin
     * @param isDiscoverySettings    is Discovery Settings Admin
     * @param isExcelOutputs         is Excel Outputs Admin
     * @param isDictionaries         is Dictionaries Admin
     * @param isProposalStages       is Proposal Stages Admin
     * @param isDocStyleTemplates    is Document Style Templates Admin
     * @param isArchiveStatuses      is Archive Statuses Admin
     * @throws UserManagementException  if no user name is given or the permissions cannot be updated
     * @throws SQLException             if there is a sql error performing this operation
     * @throws DatabaseConnectionException if there is a problem connecting to the database to assign
     *                                  the roles due to e.g. invalid configuration
     * @throws NamingException          if there is problem discovering the LDAP endpoint
     * @throws LicenseException         if there aren't any active licenses for the user
     *                                  to be added to
     */
    @Override
    @Transactional(rollbackFor = SQLException.class)
    public void editUserPermissions(int workspaceId, String userName, boolean isActive, boolean isUserAdmin,
                                    boolean isReadabilitySettings, boolean isAcronymSettings,
                                    boolean isDiscoverySettings, boolean isExcelOutputs,
                                    boolean isDictionaries,
                                    boolean isProposalStages, boolean isDocStyleTemplates,
                                    boolean isEditCurrencies,
                                    boolean isArchiveStatuses)
            throws UserManagementException, SQLException, DatabaseConnectionException, NamingException, LicenseException {
        // A blank name is rejected before any license check or database access.
        if (StringUtils.isBlank(userName))
            throw new UserManagementException("No user selected or invalid username.");

        // This is a pre-check done before any write. A user who already holds USER in any
        // workspace is not counted as needing a new seat. An expired license gets its own message
        // so it is not reported as a full seat count.
        if (isActive && !workspaceUsersRepository.hasRoleInAnyWorkspace(userName, UserRoles.USER) &&
                !licenseService.canLicenseOneMoreUser(workspaceId)) {
            if (licenseService.hasLicenseExpired(workspaceId))
                throw new LicenseException("The user cannot be activated as you have reached the end of your CalviTra Subscription. Please renew your subscription, and try again.");
            throw new LicenseException("The user cannot be activated as you have already reached the maximum number of licensed users available. Please de-activate a different user, and try again.");
        }

        // The overload below checks the seat limit again after writing, and restores the previous
        // roles if it is exceeded.
        updateUserPermissions(workspaceId, userName, isActive, isUserAdmin, isReadabilitySettings,
                isAcronymSettings, isDiscoverySettings, isExcelOutputs, isDictionaries,
                isProposalStages, isDocStyleTemplates, isEditCurrencies, isArchiveStatuses);

        // If the user is logged in, log them out
        if (sessionManager.isUserLoggedIn(userName)) {
            // Live sessions keep the old roles, so they are ended and the user is shown message
            // code 901 at next contact.
            sessionManager.expireUserSessions(userName);
            SessionManager.addInvalidSessionMessage(userName, SessionManager.SESSION_EXPIRED_BY_PERMISSIONS);
        }
    }

    /**
     * Update user permissions.
     *
     * @param workspaceId            the workspace to edit
     * @param userName               the username to modify permissions
     * @param isActive               whether the user is active
     * @param isUserAdmin            whether the user is a User Admin
     * @param isReadabilitySettings  is ReadabilityPage Settings Admin
     * @param isAcronymSettings      is Acronym Settings Admin
     * @param isDiscoverySettings    is Discovery Settings Admin
     * @param isExcelOutputs         is Excel Outputs Admin
     * @param isDictionaries         is Dictionaries Admin
     * @param isProposalStages       is Proposal Stages Admin
     * @param isDocStyleTemplates    is Document Style Templates Admin
     * @param isArchiveStatuses      is Archive Statuses Admin
     * @throws UserManagementException if the user cannot be found
     * @throws SQLException            if there is a sql error performing this operation
     * @throws DatabaseConnectionException if there is a problem connecting to the database to assign
     *                                 the roles due to e.g. invalid configuration
     * @throws NamingException         if there is problem discovering the LDAP endpoint
     * @throws LicenseException        if there aren't any active licenses for the user
     *                                 to be added to
     */
    private void updateUserPermissions(int workspaceId, String userName, boolean isActive, boolean isUserAdmin,
                                       boolean isReadabilitySettings, boolean isAcronymSettings,
                                       boolean isDiscoverySettings, boolean isExcelOutputs,
                                       boolean isDictionaries,
                                       boolean isProposalStages, boolean isDocStyleTemplates,
                                       boolean isEditCurrencies,
                                       boolean isArchiveStatuses)
            throws UserManagementException, LicenseException, DatabaseConnectionException, SQLException, NamingException {

        // The current roles are read before anything changes so they can be written back if
        // activation turns out not to be allowed.
        int workspaceUserId = workspaceUsersRepository.getWorkspaceUserId(workspaceId, userName);

        List<UserRoles> currentUserRoles = userRolesRepository.getUserRolesForWorkspaceUserId(workspaceUserId);

        // Update user permissions with values requested by user
        updateUserPermissions(workspaceUserId, isActive, isUserAdmin, isReadabilitySettings,
                isAcronymSettings, isDiscoverySettings, isExcelOutputs, isDictionaries,
                isProposalStages, isDocStyleTemplates, isEditCurrencies, isArchiveStatuses);

        // If the user was made active, then check if too many licences
        if (isActive
                && !workspaceUsersRepository.isLicensed(userName)
                && !licenseService.canLicenseOneMoreUser(workspaceId)) {
            // Reverse the changes i.e. set the the user permissions
            // to the values corresponding to their state before the update request
            updateUserPermissions(
                    workspaceUserId,
                    currentUserRoles.contains(UserRoles.USER),
                    currentUserRoles.contains(UserRoles.USER_ADMIN),
                    currentUserRoles.contains(UserRoles.READABILITY_SETTINGS),
                    currentUserRoles.contains(UserRoles.ACRONYM_SETTINGS),
                    currentUserRoles.contains(UserRoles.DISCOVERY_SETTINGS),
                    currentUserRoles.contains(UserRoles.EXCEL_OUTPUTS),
                    currentUserRoles.contains(UserRoles.DICTIONARY),
                    currentUserRoles.contains(UserRoles.PROPOSAL_STAGES),
                    currentUserRoles.contains(UserRoles.DOC_STYLE_TEMPLATES),
                    currentUserRoles.contains(UserRoles.EDIT_CURRENCIES),
                    currentUserRoles.contains(UserRoles.ARCHIVE_STATUSES));

            // Throw exception if the user cannot be activated due to license restrictions
            if (licenseService.getLicense(workspaceId).hasLicenseExpired()) {
                // The previous roles have already been restored when either exception is thrown.
                // An expired license is reported separately from a full seat count.
                throw new LicenseException("The user cannot be activated as you have reached the end of your CalviTra Subscription. Please renew your subscription, and try again.");
            } else {
                throw new LicenseException("The user cannot be activated as you have already reached the maximum number of licensed users available. Please de-activate a different user, and try again.");
            }

        }
    }

    /**
     * Update user permissions, by clearing previous and setting new role.
     *
     * @param workspaceUserId        the workspace user id
     * @param isActive               whether the user is active
     * @param isUserAdmin            whether the user is a User Admin
     * @param isReadabilitySettings  is ReadabilityPage Settings Admin
     * @param isAcronymSettings      is Acronym Settings Admin
     * @param isDiscoverySettings    is Discovery Settings Admin
     * @param isExcelOutputs         is Excel Outputs Admin
     * @param isDictionaries         is Dictionaries Admin
     * @param isProposalStages       is Proposal Stages Admin
     * @param isDocStyleTemplates    is Document Style Templates Admin
     * @param isArchiveStatuses      is Archive Statuses Admin
     * @throws UserManagementException if there is a sql error updating the roles
     */
    private void updateUserPermissions(int workspaceUserId, boolean isActive, boolean isUserAdmin,
                                       boolean isReadabilitySettings, boolean isAcronymSettings,
                                       boolean isDiscoverySettings, boolean isExcelOutputs,
                                       boolean isDictionaries,
                                       boolean isProposalStages, boolean isDocStyleTemplates,
                                       boolean isEditCurrencies,
                                       boolean isArchiveStatuses) throws UserManagementException {
        // Roles are replaced, not merged: every role is deleted first, so a flag passed as false
        // removes that role.
        try {
            userRolesRepository.deleteRolesForUserInWorkspace(workspaceUserId);

            // Add all the roles that were requested
            userRolesRepository.setUserRolesForWorkspaceUserId(workspaceUserId, isUserAdmin,
                    isActive, isReadabilitySettings, isAcronymSettings, isDiscoverySettings,
                    isExcelOutputs, isDictionaries, isProposalStages, isDocStyleTemplates,
                    isEditCurrencies, isArchiveStatuses);
        } catch (SQLException e) {
            // The SQL failure is logged in full and surfaced as UserManagementException. Callers
            // that roll back only on SQLException do not roll back for it.
            log.error(CommonUtils.getStackTrace(e));
            throw new UserManagementException("Unable to edit user permissions");
        }
    }

    /**
     * remove the requested user from the requested workspace. This will also remove
     * them from system admin and will cause us to expire and invalidate any active sessions.
     *
     * @param userName    the username of the user to be removed from the workspace
     * @param workspaceId the workspace to remove them from
     * @throws UnauthorizedException    if the user sending the request isn't allowed to
     * @throws SQLException             if there is a problem with the db
     * @throws LicenseException         if there was a problem with the license
     * @throws UserManagementException  if there was a problem removing the roles from the
     *                                  workspace of the user or removing the user from
     *                                  system admin
     * @throws DatabaseConnectionException if there was a problem connecting to the database for any role management
     * @throws NamingException          if there was a problem discovering the LDAP endpoint
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeUserFromWorkspace(String userName, int workspaceId)
            throws UnauthorizedException, SQLException, LicenseException,
            UserManagementException, DatabaseConnectionException, NamingException {
        // The request check comes first, so a rejected call neither ends sessions nor deletes
        // anything.
        securityWorkspaceService.validateRequestWorkspace(workspaceId);
        // Sessions are ended before the delete so no live session outlives the account. The user
        // is deleted from system admin by name only, which removes them everywhere, not just from
        // workspaceId.
        sessionManager.expireUserSessions(userName);
        SessionManager.addInvalidSessionMessage(userName, SessionManager.SESSION_EXPIRED_BY_PERMISSIONS);
        systemAdminUserService.deleteUser(userName);
    }

    /**
     * @param file                the csv file with user data
     * @param requestPassword     the default password the user on behalf of which the import
     *                            utility is operating used as a signature to create the imported users. Note that each
     *                            user account can have its own custom password.
     * @param workspaceId         the workspaceId to which the users from the csv should be
     *                            added
     * @param returnAllWorkspaces are we requesting all workspaces or just a single one
     *                            back
     * @throws IOException         if there is a problem parsing the file or returning the response
     * @throws SQLException        if the user has provided a password that fails the
     *                             complexity check or we have failed to update at the db level
     * @throws LicenseException    if we failed to deduce information about the number of
     *                             licensed users for a given workspace
     * @throws UserManagementException  if there was a problem registering the user
     * @throws DatabaseConnectionException if there was a problem connecting to the database to assign
     *                             the roles due to e.g. invalid configuration
     * @throws NamingException     if there is problem discovering the LDAP endpoint
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public ImportUsersWithRolesResponse importUsersFromCsv(@NotNull MultipartFile file,
                                                           String requestPassword,
                                                           int workspaceId,
                                                           boolean returnAllWorkspaces)
            throws IOException, SQLException, LicenseException,
            UserManagementException, DatabaseConnectionException, NamingException {

        //Password complexity is only enforced when authentication type is not SSO
        boolean isSso = authenticationRepository.getAuthType().getIsSso();
        // The complexity check is skipped under SSO, where the request password is not used.
        if (!PatternUtils.checkPasswordComplexity(requestPassword) && !isSso) {
            throw new SQLException("Password failed complexity check");
        }
        //When authentication type is SSO, use a generic password
        //If authentication type is not sso, allow user password to pass through (override parameter initialization)
        String password = isSso ? "password1" : requestPassword;

        // Rows are handled one by one. A row's failure is recorded in the report, and only the
        // caught exception types let the import carry on. An SQLException, LicenseException or
        // UnauthorizedException from any row propagates, and rollbackFor = Exception then undoes
        // every row already imported.
        ImportUsersWithRolesResponse response = new ImportUsersWithRolesResponse();
        int successCounter = 0;
        List<String[]> results = new ArrayList<>();
        List<UserFromCsv> usersFromCsv = csvService.getUsersFromCsv(file, password);
        for (UserFromCsv userFromCsv : usersFromCsv) {

            User user = userFromCsv.getUser();
            // The requested active state is captured before the user is added, because adding can
            // strip the user's licensed role when no seat is free.
            boolean shouldBeActive = user.isLicensed();
            // A blank user name is reported as an empty string in the report row.
            String username = StringUtils.defaultIfBlank(user.getUserName(), "");
            // Invalid rows are reported with their parser message and are not counted as
            // successes.
            if (!userFromCsv.isValid()) {
                results.add(new String[]{username, userFromCsv.getMessage()});
                continue;
            }
            try {
                userService.createUser(user, true);
                // The counter goes up as soon as the user account exists, before the workspace
                // add. A row whose add throws one of the caught exceptions is therefore still
                // counted.
                successCounter++;
                user.setWorkspaceId(workspaceId);
                CreateUserResponse createUserResponse = addUserToWorkspace(user);
                // A user that was meant to be active but got no seat is still created and added,
                // with a note saying the seat limit was reached.
                if (!createUserResponse.isActive() && shouldBeActive) {
                    results.add(new String[]{user.getUserName(), USER_CREATED_AND_WAS_ADDED_TO_THE_WORKSPACE_SUCCESSFULLY + MAXIMUM_NUMBER_OF_LICENSED_USERS_MESSAGE});
                } else {
                    results.add(new String[]{user.getUserName(), USER_CREATED_AND_WAS_ADDED_TO_THE_WORKSPACE_SUCCESSFULLY});
                }
            } catch (DatabaseConnectionException | NamingException | UserManagementException e) {
                results.add(new String[]{user.getUserName(), e.getMessage()});
            }
        }
        // The denominator counts every parsed row, invalid ones included. For example, 10 rows
        // with 2 invalid and 8 created gives "8/10 users successfully registered".
        response.setMessage(successCounter + "/" + usersFromCsv.size() + " users successfully registered");
        response.setUsersReportString(CSVUtils.formatToCSV(results));
        // The response carries a fresh listing so the caller sees the imported users without a
        // second request.
        response.setWorkspacesResponse(returnAllWorkspaces ? getWorkspaces() : getWorkspace(workspaceId));
        return response;
    }

    public void renameWorkspace(int workspaceId, String newName) throws SQLException {
        workspaceRepository.renameWorkspace(workspaceId,newName);
    }
}
