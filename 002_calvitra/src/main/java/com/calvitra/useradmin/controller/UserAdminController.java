/*
 * Serves workspace user administration under /userAdmin, acting on the workspace ID taken from the
 * current request context. Each endpoint that changes membership or user details calls a service
 * to make the change. It then reloads the whole workspace and returns it, so the client gets the
 * updated roster in the same response. CSV import passes the uploaded file and a password to the
 * user-admin service. The export endpoint sends a caller-supplied string back as a CSV download.
 * The user listing comes from one of two user services, chosen by cloud mode.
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
import com.calvitra.utils.CSVUtils;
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

/**
 * Every method returns a ResponseEntity, so Spring writes each result as the response body rather
 * than resolving it as a view name.
 */
@Controller
@RequestMapping("/userAdmin")
public class UserAdminController {

    /**
     * Two beans of different UserService types are held here: a user-admin one and a system-admin
     * one.
     */
    @Qualifier("UserAdminUserService")
    private final UserService userAdminUserService;
    private final ContextManagerService contextManagerService;
    private final CsvService csvService;
    private final LicenseService licenseService;
    /**
     * Fully qualified because its simple name clashes with the user-admin UserService imported
     * above.
     */
    @Qualifier("SystemAdminUserService")
    private final com.calvitra.systemadmin.service.UserService systemAdminUserService;
    private final WorkspaceService workspaceService;

    /**
     * Constructor injection assigns all six final fields.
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

    @GetMapping("/getWorkspace")
    public ResponseEntity<WorkspacesResponse> getWorkspace() throws SQLException, UserManagementException, LicenseException,
        DatabaseConnectionException, NamingException {
        // The workspace ID comes from the request context, not from a parameter, so callers can
        // only read their own workspace.
        return ResponseEntity.ok(workspaceService.getWorkspace(contextManagerService.getContext().getWorkspaceId()));
    }

    @DeleteMapping("/workspace/user")
    public ResponseEntity<WorkspacesResponse> removeUserFromWorkspace(@RequestBody RemoveUserFromWorkspaceRequest payload) throws SQLException,
        UserManagementException, DatabaseConnectionException, NamingException, LicenseException {

        // Only the user name from the payload is used; the workspace is decided inside the
        // service.
        userAdminUserService.removeUserFromWorkspace(payload.getUserName());

        return ResponseEntity.ok(workspaceService.getWorkspace(contextManagerService.getContext().getWorkspaceId()));
    }

    @PostMapping("/workspace/user")
    public ResponseEntity<WorkspacesResponse> createUserAndAddToWorkspace(@Valid @RequestBody CreateUserRequest createUserRequest) throws SQLException, UserManagementException,
        DatabaseConnectionException, NamingException, LicenseException {

        // @Valid runs bean validation on the request before this method is entered, so an invalid
        // body never reaches the service.
        userAdminUserService.createUserAndAddToWorkspace(createUserRequest);

        return ResponseEntity.ok(workspaceService.getWorkspace(contextManagerService.getContext().getWorkspaceId()));
    }

    @PostMapping("/importUsers")
    public ResponseEntity<ImportUsersWithRolesResponse> importUsersFromCsv(@RequestParam("usersFile") MultipartFile file, @RequestParam("password") String password) throws SQLException, IOException, DatabaseConnectionException, NamingException, UserManagementException, LicenseException {
        // The password travels as a plain request parameter next to the file and is handed to the
        // import unchanged.
        ImportUsersWithRolesResponse response = userAdminUserService.importUsersFromCSV(file, password);

        return ResponseEntity.ok().body(response);
    }

    /**
     * The path has no leading slash, and Spring still joins it under /userAdmin.
     */
    @GetMapping("exportUsersResult")
    public ResponseEntity<String> exportResultFromImportUsers(@RequestParam("usersString") String usersString, HttpServletRequest request, HttpServletResponse response) throws IOException, CSVReportException {
        // The text is passed through CSVUtils.reformatFormulaSafe before the CSV service writes it
        // to the servlet response as a download named from BulkUserResults.
        csvService.downloadCsv(CSVUtils.reformatFormulaSafe(usersString), "BulkUserResults", request, response);

        return ResponseEntity.ok().build();
    }

    @PutMapping("/workspace/user")
    public ResponseEntity<WorkspacesResponse> editUser(@RequestBody EditUserAndPermissionsRequest editUserAndPermissionsRequest) throws UserManagementException, DatabaseConnectionException, SQLException, NamingException,
        LicenseException {

        userAdminUserService.editUser(editUserAndPermissionsRequest);

        return ResponseEntity.ok(workspaceService.getWorkspace(contextManagerService.getContext().getWorkspaceId()));
    }

    @PutMapping("/workspace/users")
    public ResponseEntity<WorkspacesResponse> addUsersToWorkspace(@RequestBody AddUsersToWorkspaceRequest request) throws DatabaseConnectionException, SQLException, NamingException, UserManagementException,
        LicenseException {

        // The context is read twice here: once to add the users and once to reload the workspace
        // for the response.
        workspaceService.addUsersToWorkspace(contextManagerService.getContext().getWorkspaceId(), request.getUsers());

        return ResponseEntity.ok(workspaceService.getWorkspace(contextManagerService.getContext().getWorkspaceId()));
    }

    @GetMapping("/users")
    public ResponseEntity<UsersResponse> getUsersInfo() throws SQLException, LicenseException {

        // In cloud mode the user-admin service lists users; otherwise the system-admin service
        // does.
        return SystemUtils.isCloudMode() ?
            ResponseEntity.ok(userAdminUserService.getUsers()) :
            ResponseEntity.ok(systemAdminUserService.getUsers());
    }

    @GetMapping("/license")
    public ResponseEntity<LicenseInfoWithWorkspaceResponse> getLicenseInfoWithWorkspace() throws UserManagementException, DatabaseConnectionException, SQLException, NamingException,
        LicenseException {

        // License details are fetched for the same context workspace that the other endpoints use.
        return ResponseEntity.ok(licenseService.getLicenseInfoWithWorkspace(contextManagerService.getContext().getWorkspaceId()));
    }
}
