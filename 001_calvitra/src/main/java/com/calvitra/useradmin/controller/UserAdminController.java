/*
 * Spring MVC endpoints under /userAdmin for managing users and license data in the caller's
 * current workspace. The workspace id always comes from contextManagerService's per-request
 * context, never from the client. Most write endpoints first call a service to change users, then
 * read the workspace again through workspaceService, so the client gets the updated membership in
 * the same response. A CSV import returns a report string, and exportUsersResult turns a given
 * string into a CSV download.
 */
package com.calvitra.useradmin.controller;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.dto.WorkspacesResponse;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.service.CsvService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.license.service.LicenseService;
import com.calvitra.systemadmin.dto.AddUsersToWorkspaceRequest;
import com.calvitra.systemadmin.dto.CreateUserRequest;
import com.calvitra.systemadmin.dto.RemoveUserFromWorkspaceRequest;
import com.calvitra.systemadmin.dto.UsersResponse;
import com.calvitra.systemadmin.service.WorkspaceService;
import com.calvitra.useradmin.dto.EditUserAndPermissionsRequest;
import com.calvitra.useradmin.dto.ImportUsersWithRolesResponse;
import com.calvitra.useradmin.dto.LicenseInfoWithWorkspaceResponse;
import com.calvitra.useradmin.service.UserService;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.SystemUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.io.IOException;
import java.sql.SQLException;

import javax.naming.NamingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/userAdmin")
public class UserAdminController {

    /**
     * The user service from the useradmin package, which handles create, edit, remove and import
     * for the current workspace.
     */
    @Qualifier("UserAdminUserService")
    private final UserService userAdminUserService;
    private final ContextManagerService contextManagerService;
    private final CsvService csvService;
    private final LicenseService licenseService;
    /**
     * Named with its full package because its simple name UserService clashes with the imported
     * useradmin type; only getUsersInfo uses it, and only outside cloud mode.
     */
    @Qualifier("SystemAdminUserService")
    private final com.calvitra.systemadmin.service.UserService systemAdminUserService;
    /**
     * Used to add users and to build the WorkspacesResponse that most endpoints return after a
     * change.
     */
    private final WorkspaceService workspaceService;

    /**
     * All collaborators come in through the constructor, so the fields are final and set once per
     * controller instance.
     */
    @Autowired
    public UserAdminController(UserService userAdminUserService,
                               ContextManagerService contextManagerService,
                               CsvService csvService,
                               LicenseService licenseService,
                               com.calvitra.systemadmin.service.UserService systemAdminUserService,
                               WorkspaceService workspaceService) {
        this.userAdminUserService = userAdminUserService;
        this.contextManagerService = contextManagerService;
        this.csvService = csvService;
        this.licenseService = licenseService;
        this.systemAdminUserService = systemAdminUserService;
        this.workspaceService = workspaceService;
    }

    /**
     * Returns the workspace bound to the caller's context, so the request carries no id.
     */
    @GetMapping("/getWorkspace")
    public ResponseEntity<WorkspacesResponse> getWorkspace() throws SQLException, UserManagementException, LicenseException, DatabaseConnectionException, NamingException {
        return ResponseEntity.ok(workspaceService.getWorkspace(contextManagerService.getContext().getWorkspaceId()));
    }

    /**
     * The service call takes only the user name, so the service decides which workspace is
     * affected; the response is then read again for the context's workspace.
     */
    @DeleteMapping("/workspace/user")
    public ResponseEntity<WorkspacesResponse> removeUserFromWorkspace(@RequestBody RemoveUserFromWorkspaceRequest payload) throws SQLException, UserManagementException, DatabaseConnectionException, NamingException, LicenseException {
        userAdminUserService.removeUserFromWorkspace(payload.getUserName());
        return ResponseEntity.ok(workspaceService.getWorkspace(contextManagerService.getContext().getWorkspaceId()));
    }

    @PostMapping("/workspace/user")
    public ResponseEntity<WorkspacesResponse> createUserAndAddToWorkspace(@Valid @RequestBody CreateUserRequest createUserRequest) throws SQLException, UserManagementException, DatabaseConnectionException, NamingException, LicenseException {
        userAdminUserService.createUserAndAddToWorkspace(createUserRequest);
        return ResponseEntity.ok(workspaceService.getWorkspace(contextManagerService.getContext().getWorkspaceId()));
    }

    /**
     * Both multipart parameters are required; the file and the password go unchanged to the
     * service, which returns the message, the per-user report string and the workspace.
     */
    @PostMapping("/importUsers")
    public ResponseEntity<ImportUsersWithRolesResponse> importUsersFromCsv(@RequestParam("usersFile") MultipartFile file, @RequestParam("password") String password) throws SQLException, IOException, DatabaseConnectionException, NamingException, UserManagementException, LicenseException {
        ImportUsersWithRolesResponse response = userAdminUserService.importUsersFromCSV(file, password);
        return ResponseEntity.ok().body(response);
    }

    /**
     * The path has no leading slash, yet Spring still maps it to /userAdmin/exportUsersResult.
     * csvService writes the CSV straight into the servlet response under the base name
     * BulkUserResults, and the empty 200 entity only finishes the call.
     */
    @GetMapping("exportUsersResult")
    public ResponseEntity<String> exportResultFromImportUsers(@RequestParam("usersString") String usersString, HttpServletRequest request, HttpServletResponse response) throws IOException, CSVReportException {
        csvService.downloadCsv(usersString, "BulkUserResults",request, response);
        return ResponseEntity.ok().build();
    }



    /**
     * The service applies the whole edit, including every permission flag in the request, before
     * the workspace is read again.
     */
    @PutMapping("/workspace/user")
    public ResponseEntity<WorkspacesResponse> editUser(@RequestBody EditUserAndPermissionsRequest editUserAndPermissionsRequest) throws UserManagementException, DatabaseConnectionException, SQLException, NamingException, LicenseException {
        userAdminUserService.editUser(editUserAndPermissionsRequest);
        return ResponseEntity.ok(workspaceService.getWorkspace(contextManagerService.getContext().getWorkspaceId()));
    }

    /**
     * The context is read twice, once for the target workspace and once for the returned view;
     * both reads resolve to the same workspace for this request.
     */
    @PutMapping("/workspace/users")
    public ResponseEntity<WorkspacesResponse> addUsersToWorkspace(@RequestBody AddUsersToWorkspaceRequest request) throws DatabaseConnectionException, SQLException, NamingException, UserManagementException, LicenseException {
        workspaceService.addUsersToWorkspace(contextManagerService.getContext().getWorkspaceId(), request.getUsers());
        return ResponseEntity.ok(workspaceService.getWorkspace(contextManagerService.getContext().getWorkspaceId()));
    }
    /**
     * In cloud mode the useradmin service lists users; otherwise the system-admin service supplies
     * the list.
     */
    @GetMapping("/users")
    public ResponseEntity<UsersResponse> getUsersInfo() throws SQLException, LicenseException {
        if (SystemUtils.isCloudMode()) {
            return ResponseEntity.ok(userAdminUserService.getUsers());
        }

        return ResponseEntity.ok(systemAdminUserService.getUsers());
    }

    /**
     * The service builds the license summary for the context's workspace, including the derived
     * counts in LicenseInfoWithWorkspaceResponse.
     */
    @GetMapping("/license")
    public ResponseEntity<LicenseInfoWithWorkspaceResponse> getLicenseInfoWithWorkspace() throws UserManagementException, DatabaseConnectionException, SQLException, NamingException, LicenseException {
        return ResponseEntity.ok(licenseService.getLicenseInfoWithWorkspace(contextManagerService.getContext().getWorkspaceId()));
    }

}
