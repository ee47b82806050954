/*
 * Workspace-scoped user administration: every public method first reads the caller's Context from
 * ContextManagerService and acts on that context's workspace id, so callers never pass a workspace
 * themselves. The real work is delegated. WorkspaceService handles membership, permission flags
 * and CSV import. The common user service creates the account, and the system-admin user service
 * updates names and passwords. LicenseService and WorkspaceRepository supply the user listing.
 * Guards stop a caller from removing themselves from the workspace or dropping their own
 * user-admin flag, and creation runs in one transaction across its three steps.
 */
package com.calvitra.useradmin.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.exception.LicenseException;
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

import javax.naming.NamingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Registered under its own bean name so it can exist beside the common and system-admin
 * UserService classes, which share the simple class name and are injected below by their full
 * names.
 */
@Service("UserAdminUserService")
public class UserService {
  @Qualifier("SystemAdminWorkspaceRepository")
  private final WorkspaceRepository workspaceRepository;

  @Qualifier("SystemAdminUserService")
  private final com.calvitra.systemadmin.service.UserService systemAdminUserService;
  private final LicenseService licenseService;
  private final ContextManagerService contextManagerService;
  @Qualifier("CommonUserService")
  private final com.calvitra.common.service.UserService commonUserService;

    private final AuthenticationRepository authenticationRepository;
    private final SystemRolesRepository systemRolesRepository;
    private final WorkspaceService workspaceService;


    /**
     * All collaborators arrive through this constructor and are kept in final fields, so the
     * service holds no mutable state of its own between calls.
     */
    @Autowired
  public UserService(
          WorkspaceRepository workspaceRepository,
          LicenseService licenseService, ContextManagerService contextManagerService,
          com.calvitra.common.service.UserService commonUserService,
          com.calvitra.systemadmin.service.UserService systemAdminUserService,
          AuthenticationRepository authenticationRepository,
          SystemRolesRepository systemRolesRepository, WorkspaceService workspaceService) {
    this.workspaceRepository = workspaceRepository;
    this.licenseService = licenseService;
    this.contextManagerService = contextManagerService;
    this.commonUserService = commonUserService;
    this.systemAdminUserService = systemAdminUserService;
        this.authenticationRepository = authenticationRepository;
        this.systemRolesRepository = systemRolesRepository;
        this.workspaceService = workspaceService;
  }

  /**
   * Removal is scoped to the workspace id taken from the caller's context, so a user can only be
   * removed from the workspace the caller is currently in.
   */
  public void removeUserFromWorkspace(String userName) throws UnauthorizedException, SQLException, UserManagementException,
          LicenseException, DatabaseConnectionException, NamingException {

    Context ctx = contextManagerService.getContext();

    // The comparison ignores case, so a request for "Alice" is refused when the caller is signed
    // in as "alice".
    if (userName.equalsIgnoreCase(ctx.getUsername())) {
      throw new UserManagementException("You cannot remove yourself from the current workspace");
    }

    workspaceService.removeUserFromWorkspace(userName, ctx.getWorkspaceId());
  }

  /**
   * Any exception rolls back, so a failure after the user is created undoes the created user.
   */
  @Transactional(rollbackFor = Exception.class)
  public void createUserAndAddToWorkspace(CreateUserRequest createUserRequest)
          throws DatabaseConnectionException, SQLException, NamingException,
          UserManagementException, LicenseException {
    // The workspace id read here is used by both later steps, so the new user always lands in the
    // caller's current workspace.
    Context ctx = contextManagerService.getContext();

    // Create user in user table
    commonUserService.createUser(createUserRequest.toUser(), false);

    // Add existing user to workspace
    workspaceService.addUsersToWorkspace(ctx.getWorkspaceId(), Collections.singletonList(createUserRequest.getUserName()));

    // Update user licenses + roles for workspace
    workspaceService.editUserPermissions(ctx.getWorkspaceId(), createUserRequest.getUserName(),
            createUserRequest.isLicensed(), createUserRequest.isUserAdmin(),
            createUserRequest.isReadabilitySettingsAdmin(),
            createUserRequest.isAcronymSettingsAdmin(),
            createUserRequest.isDiscoverySettingsAdmin(),
            createUserRequest.isExcelOutputsAdmin(),
            createUserRequest.isDictionariesAdmin(),
            createUserRequest.isProposalStagesAdmin(),
            createUserRequest.isDocStyleTemplatesAdmin(),
            createUserRequest.isEditCurrenciesAdmin());

  }

  /**
   * Spring already rolls back on unchecked exceptions; rollbackFor adds SQLException, while the
   * other checked exceptions declared here end the transaction with a commit.
   */
  @Transactional(rollbackFor = SQLException.class)
  public ImportUsersWithRolesResponse importUsersFromCSV(MultipartFile file, String requestPassword)
          throws LicenseException, SQLException, IOException, UserManagementException, DatabaseConnectionException, NamingException {
    Context ctx = contextManagerService.getContext();
    int workspaceId = ctx.getWorkspaceId();

    return workspaceService.importUsersFromCsv(file, requestPassword, workspaceId, false);
  }

  /**
   * Runs two updates in order: first name, last name and password through the system-admin
   * service, then the workspace permission flags for the caller's workspace.
   */
  public void editUser(EditUserAndPermissionsRequest request)
          throws DatabaseConnectionException, SQLException, NamingException,
          UserManagementException, LicenseException {
    Context ctx = contextManagerService.getContext();
    // The self-check is an exact, case-sensitive name match and only blocks clearing the
    // user-admin flag; a caller can still change their own other flags.
    if (request.getUserName().equals(ctx.getUsername()) && !request.isUserAdmin()) {
      throw new UserManagementException("You cannot remove admin permissions from yourself.");
    }
    // The request carries no system-admin field, so the user's current SYSTEM_ADMIN membership is
    // looked up and passed along with the profile edit.
    boolean isCurrentlySystemAdmin = systemRolesRepository.getRolesForUser(request.getUserName()).contains(Roles.SystemRoles.SYSTEM_ADMIN);
    systemAdminUserService.editUser(request.getUserName(), request.getFirstName(), request.getLastName(), request.getPassword(), isCurrentlySystemAdmin);

    workspaceService.editUserPermissions(ctx.getWorkspaceId(), request.getUserName(),
            request.isLicensed(), request.isUserAdmin(), request.isReadabilitySettingsAdmin(),
            request.isAcronymSettingsAdmin(), request.isDiscoverySettingsAdmin(), request.isExcelOutputsAdmin(),
            request.isDictionariesAdmin(), request.isProposalStagesAdmin(), request.isDocStyleTemplatesAdmin(),
            request.isEditCurrenciesAdmin());
  }

  /**
   * Builds the listing for the caller's workspace from three values: the licence's total count,
   * the count still available, and the workspace info. The last argument is always an empty map.
   */
  public UsersResponse getUsers() throws SQLException, LicenseException {
    int workspaceId = contextManagerService.getContext().getWorkspaceId();
    // The cast requires the workspace's licence to be a CloudLicense; any other subtype makes this
    // line throw ClassCastException.
    CloudLicense license = (CloudLicense) licenseService.getLicense(workspaceId);

    return new UsersResponse(
            license.getLicenseCount(),
            licenseService.availableLicenses(workspaceId),
            workspaceRepository.getWorkspaceInfo(workspaceId),
            Collections.emptyMap()
    );
  }
}
