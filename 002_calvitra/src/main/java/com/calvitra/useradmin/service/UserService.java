/*
 * Carries out user administration for whichever workspace the current request Context names: each
 * public method reads that Context first, then delegates to workspace, user, role and license
 * services. Creating and editing a user both end with one editUserPermissions call carrying every
 * permission flag. Editing separates account fields from permissions. Names and password are
 * written through the system-admin user service only for a user who is not a system admin and
 * belongs to no other workspace; for anyone else they may only stay unchanged.
 */
package com.calvitra.useradmin.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.documentstore.db.tables.records.UsersRecord;
import com.calvitra.entity.Context;
import com.calvitra.enums.Roles;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.license.entity.CloudLicense;
import com.calvitra.license.service.LicenseService;
import com.calvitra.repository.SystemRolesRepository;
import com.calvitra.security.exception.UnauthorizedException;
import com.calvitra.systemadmin.dto.CreateUserRequest;
import com.calvitra.systemadmin.dto.UsersResponse;
import com.calvitra.systemadmin.repository.AuthenticationRepository;
import com.calvitra.systemadmin.repository.WorkspaceRepository;
import com.calvitra.systemadmin.service.WorkspaceService;
import com.calvitra.useradmin.dto.EditUserAndPermissionsRequest;
import com.calvitra.useradmin.dto.ImportUsersWithRolesResponse;
import com.calvitra.usermanagement.UserManagementException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Objects;

import javax.naming.NamingException;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service("UserAdminUserService")
@AllArgsConstructor
public class UserService {

    /**
     * Message editUser raises when a system admin, or a user shared with other workspaces, is sent
     * a non-empty password or a changed first or last name.
     */
    static final String ACCOUNT_MANAGED_BY_SYSTEM_ADMIN =
            "This user's name and password can only be changed by a system admin.";

    @Qualifier("SystemAdminWorkspaceRepository")
    private final WorkspaceRepository workspaceRepository;
    private final LicenseService licenseService;
    private final ContextManagerService contextManagerService;
    @Qualifier("CommonUserService")
    private final com.calvitra.common.service.UserService commonUserService;
    @Qualifier("SystemAdminUserService")
    private final com.calvitra.systemadmin.service.UserService systemAdminUserService;
    private final AuthenticationRepository authenticationRepository;
    private final SystemRolesRepository systemRolesRepository;
    private final WorkspaceService workspaceService;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    @Qualifier("CommonUserRepository")
    private final UserRepository userRepository;

    /**
     * Removes a user from the caller's current workspace but refuses the caller's own name; the
     * comparison ignores case, so "Admin" is refused for a caller logged in as "admin".
     */
    public void removeUserFromWorkspace(String userName) throws UnauthorizedException, SQLException,
            UserManagementException, LicenseException, DatabaseConnectionException, NamingException {
        Context ctx = contextManagerService.getContext();
        if (userName.equalsIgnoreCase(ctx.getUsername())) {
            throw new UserManagementException("You cannot remove yourself from the current workspace");
        }
        workspaceService.removeUserFromWorkspace(userName, ctx.getWorkspaceId());
    }

    /**
     * Any exception rolls back, so a failure after the user is created undoes the created user.
     */
    @Transactional(rollbackFor = Exception.class)
    public void createUserAndAddToWorkspace(final CreateUserRequest createUserRequest)
            throws DatabaseConnectionException, SQLException, NamingException, UserManagementException,
            LicenseException {
        Context ctx = contextManagerService.getContext();

        // The writes run in the order create, add to workspace, set permissions, all keyed by the
        // request's user name; under the rollback rule above, an exception in a later step also
        // undoes the created account.
        commonUserService.createUser(createUserRequest.toUser(), false);

        workspaceService.addUsersToWorkspace(ctx.getWorkspaceId(), Collections.singletonList(createUserRequest.getUserName()));

        workspaceService.editUserPermissions(
                ctx.getWorkspaceId(),
                createUserRequest.getUserName(),
                createUserRequest.isLicensed(),
                createUserRequest.isUserAdmin(),
                createUserRequest.isReadabilitySettingsAdmin(),
                createUserRequest.isAcronymSettingsAdmin(),
                createUserRequest.isDiscoverySettingsAdmin(),
                createUserRequest.isExcelOutputsAdmin(),
                createUserRequest.isDictionariesAdmin(),
                createUserRequest.isProposalStagesAdmin(),
                createUserRequest.isDocStyleTemplatesAdmin(),
                createUserRequest.isEditCurrenciesAdmin(),
                createUserRequest.isArchiveStatusesAdmin()
        );
    }

    /**
     * Only SQLException is added to Spring's default rollback on unchecked exceptions, so an
     * IOException, LicenseException or other checked exception leaves any writes made by the
     * import committed.
     */
    @Transactional(rollbackFor = SQLException.class)
    public ImportUsersWithRolesResponse importUsersFromCSV(final MultipartFile file, final String requestPassword)
            throws LicenseException, SQLException, IOException, UserManagementException,
            DatabaseConnectionException, NamingException {
        Context ctx = contextManagerService.getContext();
        int workspaceId = ctx.getWorkspaceId();
        return workspaceService.importUsersFromCsv(file, requestPassword, workspaceId, false);
    }

    /**
     * Applies one request in two parts: first the account fields (names and password), which are
     * either edited or only checked for no change, then the full permission set, written whenever
     * no check has thrown.
     */
    @Transactional(rollbackFor = Exception.class)
    public void editUser(EditUserAndPermissionsRequest request)
            throws DatabaseConnectionException, SQLException, NamingException, UserManagementException,
            LicenseException {
        Context ctx = contextManagerService.getContext();

        // Blocks self-demotion before any write, so nothing changes if the caller edits their own
        // entry with userAdmin false; unlike the removal check, this name match is case-sensitive.
        if (request.getUserName().equals(ctx.getUsername()) && !request.isUserAdmin()) {
            throw new UserManagementException("You cannot remove admin permissions from yourself.");
        }

        // Only membership matters here: the returned id is discarded, and a user outside the
        // current workspace ends the edit with an error.
        workspaceUsersRepository.findWorkspaceUserId(ctx.getWorkspaceId(), request.getUserName())
                .orElseThrow(() -> new UserManagementException("User not found in this workspace."));

        boolean isCurrentlySystemAdmin = systemRolesRepository.getRolesForUser(request.getUserName())
                .contains(Roles.SystemRoles.SYSTEM_ADMIN);

        // Name and password of system admins or users shared with other workspaces are not editable here
        if (isCurrentlySystemAdmin || belongsToOtherWorkspaces(request.getUserName())) {
            rejectAccountChanges(request);
        } else {
            // Reached only for a user who is not a system admin and is in this workspace alone;
            // names and password go to the system-admin user service as the request holds them.
            systemAdminUserService.editUser(
                    request.getUserName(),
                    request.getFirstName(),
                    request.getLastName(),
                    request.getPassword(),
                    false);
        }

        // Runs after either branch, so permissions are rewritten from the request even when the
        // account fields were only checked; every flag is sent as the request holds it, false
        // values included.
        workspaceService.editUserPermissions(
                ctx.getWorkspaceId(),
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

    private boolean belongsToOtherWorkspaces(String userName) {
        // Counts the user's workspace memberships. editUser has already confirmed one in this
        // workspace, so a count of 1 means only here (false), and 2 or more means shared (true).
        return workspaceUsersRepository.getWorkspaceUserIdsForUser(userName).size() > 1;
    }

    private void rejectAccountChanges(EditUserAndPermissionsRequest request) throws SQLException, UserManagementException {
        // Lets the edit through only when the password is null or "" and both names match the
        // stored ones. For example, an empty password with the stored names passes, while any
        // non-empty password throws even if it is the current one.
        if (StringUtils.isNotEmpty(request.getPassword()) || isNameChanged(request)) {
            throw new UserManagementException(ACCOUNT_MANAGED_BY_SYSTEM_ADMIN);
        }
    }

    private boolean isNameChanged(EditUserAndPermissionsRequest request) throws SQLException {
        // Looks up the stored record by the single user name and reads the first result;
        // Objects.equals treats two nulls as equal, so a null stored last name met by a null
        // request last name counts as unchanged.
        UsersRecord user = userRepository.getUsersFromUsernames(Collections.singletonList(request.getUserName())).get(0);
        return !Objects.equals(user.getFirstName(), request.getFirstName())
                || !Objects.equals(user.getLastName(), request.getLastName());
    }

    /**
     * Reports license figures for the current workspace: the total license count, the available
     * count and the workspace info, with an empty map as the last response part.
     */
    public UsersResponse getUsers() throws SQLException, LicenseException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        // The cast throws ClassCastException if the workspace's license is not a CloudLicense.
        CloudLicense license = (CloudLicense) licenseService.getLicense(workspaceId);
        return new UsersResponse(
                license.getLicenseCount(),
                licenseService.availableLicenses(workspaceId),
                workspaceRepository.getWorkspaceInfo(workspaceId),
                Collections.emptyMap());
    }
}
