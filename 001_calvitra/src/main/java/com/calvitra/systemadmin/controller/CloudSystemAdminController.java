/*
 * Admin REST endpoints under /cloudAdmin for managing workspaces, their users, licences, password
 * expiry and user sessions, registered only when CloudModeCondition matches. Most handlers pass
 * their input to CloudWorkspaceService or UserService, then return the full list from
 * getWorkspaces so the client can redraw from one response. Trial workspace creation is the one
 * endpoint with its own checks: a per-IP bucket4j token limit, then input length limits, then a
 * duplicate-user check, before the service is called.
 */
package com.calvitra.systemadmin.controller;

import com.calvitra.common.condition.CloudModeCondition;
import com.calvitra.common.dto.TrialWorkspacesReponse;
import com.calvitra.common.dto.WorkspacesResponse;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.service.CsvService;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.exception.RequestArgumentsValidationException;
import com.calvitra.exception.WorkspaceException;
import com.calvitra.license.entity.LicenseType;
import com.calvitra.ratelimiting.TrialAccountBucketService;
import com.calvitra.service.WorkspacePropertiesService;
import com.calvitra.session.SessionManager;
import com.calvitra.systemadmin.dto.CreateCloudUserRequest;
import com.calvitra.systemadmin.dto.RemoveUserFromWorkspaceRequest;
import com.calvitra.systemadmin.dto.RenameWorkspaceRequest;
import com.calvitra.systemadmin.dto.UsersResponse;
import com.calvitra.systemadmin.service.CloudWorkspaceService;
import com.calvitra.systemadmin.service.UserService;
import com.calvitra.useradmin.dto.EditUserAndPermissionsRequest;
import com.calvitra.useradmin.dto.ImportUsersWithRolesResponse;
import com.calvitra.usermanagement.UserManagementException;

import io.github.bucket4j.Bucket;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.io.IOException;
import java.sql.SQLException;
import java.time.LocalDate;

import javax.naming.NamingException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Conditional;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Controller
@RequestMapping("/cloudAdmin")
@Conditional(value = CloudModeCondition.class)
public class CloudSystemAdminController {

    private final CloudWorkspaceService cloudWorkspaceService;
    private final WorkspacePropertiesService workspacePropertiesService;
    @Qualifier("SystemAdminUserService")
    private final UserService systemAdminUserService;
    private final CsvService csvService;
    @Qualifier("VTSessionManager")
    private final SessionManager sessionManager;
    private final UserRepository userRepository;
    private final TrialAccountBucketService trialAccountBucketService;

    /**
     * Explicit constructor injection sets each final field exactly once, so every collaborator is
     * present before any request reaches a handler.
     */
    @Autowired
    public CloudSystemAdminController(CloudWorkspaceService cloudWorkspaceService,
                                      WorkspacePropertiesService workspacePropertiesService,
                                      UserService systemAdminUserService,
                                      CsvService csvService,
                                      SessionManager sessionManager,
                                      UserRepository userRepository,
                                      TrialAccountBucketService trialAccountBucketService){
        this.cloudWorkspaceService = cloudWorkspaceService;
        this.workspacePropertiesService = workspacePropertiesService;
        this.systemAdminUserService = systemAdminUserService;
        this.csvService = csvService;
        this.sessionManager = sessionManager;
        this.userRepository = userRepository;
        this.trialAccountBucketService = trialAccountBucketService;
    }

    @GetMapping("/workspaces")
    public ResponseEntity<WorkspacesResponse> getWorkspacesInfo() throws SQLException {
        return ResponseEntity.ok(this.cloudWorkspaceService.getWorkspaces());
    }
    
    /**
     * The user is removed first, so the workspace list returned afterwards already reflects the
     * removal.
     */
    @DeleteMapping("/workspace/{workspaceId}/user")
    public ResponseEntity<WorkspacesResponse> removeUserFromWorkspace(@PathVariable("workspaceId") int workspaceId,
                                                                      @RequestBody RemoveUserFromWorkspaceRequest payload) throws SQLException, UserManagementException, LicenseException, DatabaseConnectionException, NamingException {
        this.cloudWorkspaceService.removeUserFromWorkspace(payload.getUserName(), workspaceId);
        return ResponseEntity.ok(this.cloudWorkspaceService.getWorkspaces());
    }
    
    /**
     * Only the workspace name from the body is used; the id comes from the path.
     */
    @PutMapping("/workspace/{workspaceId}")
    public ResponseEntity<WorkspacesResponse> renameWorkspace(@PathVariable("workspaceId") int workspaceId, @RequestBody RenameWorkspaceRequest request) throws SQLException {
        this.cloudWorkspaceService.renameWorkspace(workspaceId, request.getWorkspaceName());
        return ResponseEntity.ok(this.cloudWorkspaceService.getWorkspaces());
    }
    
    /**
     * The list is read after the delete, so the deleted workspace is absent from the response
     * unless the service call left it in place.
     */
    @DeleteMapping("/workspace/{workspaceId}")
    public ResponseEntity<WorkspacesResponse> deleteWorkspace(@PathVariable("workspaceId") int workspaceId) throws SQLException {
        this.cloudWorkspaceService.deleteWorkspace(workspaceId);
        return ResponseEntity.ok(this.cloudWorkspaceService.getWorkspaces());
    }

    /**
     * All five request parameters are bound by name; expiryDate must be an ISO date such as
     * 2030-01-31, otherwise binding fails before the method runs.
     */
    @PostMapping("/workspace")
    public ResponseEntity<WorkspacesResponse> createWorkspace(@RequestParam String workspaceName,
                                                              @RequestParam("licenseType") LicenseType licenseType,
                                                              @RequestParam("numberUsers") Integer numberUsers,
                                                              @RequestParam("expiryDate") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate expiryDate,
                                                              @RequestParam("notes") String notes)
            throws SQLException, WorkspaceException {
        this.cloudWorkspaceService.createWorkspaceWithLicense(workspaceName, expiryDate, numberUsers, licenseType, notes);
        return ResponseEntity.ok(this.cloudWorkspaceService.getWorkspaces());
    }

    /**
     * Throttled per client IP. A token is consumed before validation, so rejected and failed
     * attempts still count against the limit.
     */
    @PostMapping("/workspace/trial")
    public ResponseEntity<TrialWorkspacesReponse> createTrialWorkspace(@RequestParam String workspaceName,
                                                                       @RequestParam String userName,
                                                                       @RequestParam String password,
                                                                       @RequestParam String firstName,
                                                                       @RequestParam String lastName,
                                                                       HttpServletRequest request
    ) throws SQLException {
        // Logs the raw remote address, remote host and Host header, which can differ from the IP
        // chosen for throttling below.
        log.info("Creating Trial Workspace from IP: {}, Name: {}, Host: {}",
                request.getRemoteAddr(), request.getRemoteHost(), request.getHeader("Host"));

        // The throttling key comes from TrialAccountBucketService, not from getRemoteAddr, so the
        // limit follows whatever address that service derives from the request.
        String ip = trialAccountBucketService.getIPFromRequest(request);
        Bucket bucket = trialAccountBucketService.resolveBucket(ip);

        // tryConsume(1) takes one token when one is left; an empty bucket sends the request
        // straight to the 429 branch without touching the database.
        if (bucket.tryConsume(1)) {
            TrialWorkspacesReponse response = TrialWorkspacesReponse.builder().build();
            // Success starts as "false", so each early return below reports failure without
            // setting it again.
            response.setSuccess("false");

            // Each field must be non-empty and within its maximum: workspace name 200, user name
            // 254, password, first and last name 100. For example, an empty lastName or a
            // 201-character workspace name gives a 400.
            if((workspaceName.isEmpty() || workspaceName.length() > 200)
                    || userName.isEmpty() || userName.length() > 254
                    || password.isEmpty() || password.length() > 100
                    || firstName.isEmpty() || firstName.length() > 100
                    || lastName.isEmpty() || lastName.length() > 100
            ){
                response.setMessage("Invalid input parameters. Please make sure all inputs are valid");
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
            }

            // An existing user name returns status 200 with success still "false" and an
            // explanatory message, not an error status.
            if(userRepository.doesUserExist(userName)) {
                response.setMessage("User already exists");
                return ResponseEntity.ok(response);
            }

            // The name is only seen by the client in the 500 path below, because the success path
            // returns the service's own response object.
            response.setWorkspaceName(workspaceName);

            try {
                return ResponseEntity.ok(this.cloudWorkspaceService.createWorkspaceWithLicenseTrial(workspaceName, userName, password, firstName, lastName));
            } catch (Exception e) {
                // Any exception from the service is turned into a 500 whose message is the
                // exception's own message.
                response.setMessage(e.getMessage());
                return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
            }

        } else {
            // The 429 body repeats the throttling IP so the caller can see which address hit the
            // limit.
            return ResponseEntity.status(429)
                    .body(TrialWorkspacesReponse.builder()
                            .success("false")
                            .message(String.format("Too many requests for generating trial account from %s", ip))
                            .build());
        }
    }

    @GetMapping("/users")
    public ResponseEntity<UsersResponse> getUsersInfo() throws SQLException, LicenseException {
        return ResponseEntity.ok(this.systemAdminUserService.getUsers());
    }

    @PostMapping("/user/workspace")
    public ResponseEntity<WorkspacesResponse> createUser(@Valid @RequestBody CreateCloudUserRequest createCloudUserRequest) throws SQLException, UserManagementException, LicenseException, DatabaseConnectionException, NamingException {
        this.cloudWorkspaceService.createAndAddUserToWorkspace(createCloudUserRequest.toUser());
        return ResponseEntity.ok().body(this.cloudWorkspaceService.getWorkspaces());
    }

    /**
     * rollbackFor adds the checked SQLException to the rollback rules, so a SQLException from
     * either call rolls back the transaction opened for this method.
     */
    @Transactional(rollbackFor = SQLException.class)
    @PutMapping("/workspace/{workspaceId}/user")
    public ResponseEntity<WorkspacesResponse> editUserAndPermissions(@PathVariable("workspaceId") int workspaceId, @Valid @RequestBody EditUserAndPermissionsRequest request) throws SQLException, LicenseException, UserManagementException, DatabaseConnectionException, NamingException {
        // The user's own details are edited before the workspace permissions, both inside the same
        // method transaction.
        this.systemAdminUserService.editUser(request);
        this.cloudWorkspaceService.editUserPermissions(workspaceId, request);
        return ResponseEntity.ok(this.cloudWorkspaceService.getWorkspaces());
    }

    /**
     * The uploaded CSV, the password and the workspace id go straight to the service, with the
     * fourth argument fixed at true.
     */
    @PostMapping("/importUsers")
    public ResponseEntity<ImportUsersWithRolesResponse> importUsersFromCsv(@RequestPart("usersFile") MultipartFile file,
                                                                           @RequestParam("password") String password,
                                                                           @RequestParam("workspaceId") Integer workspaceId)
            throws SQLException, IOException, LicenseException, UserManagementException, DatabaseConnectionException, NamingException {
        ImportUsersWithRolesResponse response = cloudWorkspaceService.importUsersFromCsv(file, password, workspaceId, true);
        return ResponseEntity.ok().body(response);
    }

    /**
     * The CSV is built from the usersString parameter under the name BulkUserResults and written
     * to the servlet response; the returned entity carries no body of its own.
     */
    @GetMapping("exportUsersResult")
    public ResponseEntity<String> exportResultFromImportUsers(@RequestParam("usersString") String usersString, HttpServletRequest request, HttpServletResponse response) throws IOException, CSVReportException {
        csvService.downloadCsv(usersString,"BulkUserResults", request, response);
        return ResponseEntity.ok().build();
    }

    /**
     * All licence fields are required request parameters; any validation of them happens inside
     * updateLicensing.
     */
    @PostMapping("/license")
    public ResponseEntity<Void> updateLicense(@RequestParam("workspaceId") int workspaceId, @RequestParam("licenseType") LicenseType licenseType, @RequestParam("numberUsers") Integer numberUsers, @RequestParam("expiryDate") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate expiryDate, @RequestParam("notes") String notes) throws UserManagementException, SQLException, WorkspaceException, RequestArgumentsValidationException {
        cloudWorkspaceService.updateLicensing(workspaceId, licenseType, numberUsers, expiryDate, notes);
        return ResponseEntity.ok().build();
    }

    /**
     * The expiry period is stored per workspace as an int, whereas the system-wide endpoint in
     * AuthenticationController takes a string.
     */
    @PostMapping("/updatePasswordExpiry")
    public ResponseEntity<Void> updatePasswordExpiry(@RequestParam("workspaceId") int workspaceId, @RequestParam("passwordExpiry") int passwordExpiry) throws SQLException {
        workspacePropertiesService.setPasswordExpiryPeriod(workspaceId, passwordExpiry);
        return ResponseEntity.ok().build();
    }

    /**
     * Sessions for the user are expired first, then an invalid-session message with code 902 is
     * recorded for that user name through the static SessionManager method.
     */
    @PostMapping("/logout")
    public ResponseEntity<String> userLogout(@RequestParam("username") String username) {
        sessionManager.expireUserSessions(username);
        SessionManager.addInvalidSessionMessage(username, 902);
        return ResponseEntity.ok().build();
    }

}
