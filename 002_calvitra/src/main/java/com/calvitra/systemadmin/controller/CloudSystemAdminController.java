/*
 * REST endpoints under /cloudAdmin that manage workspaces, their users and licenses, password
 * expiry and user sessions. The class is registered only when CloudModeCondition matches. Most
 * handlers that change a workspace or its users pass the change to CloudWorkspaceService and then
 * return the full workspace list read again from that service, so the caller sees the state after
 * the change. Trial workspace creation is public-facing in shape: it is rate-limited per client IP
 * through a bucket4j Bucket, checks input lengths and looks for an existing user before it creates
 * anything.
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
import com.calvitra.utils.CSVUtils;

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
import org.springframework.http.HttpHeaders;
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
@Conditional(CloudModeCondition.class)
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

    @Autowired
    public CloudSystemAdminController(CloudWorkspaceService cloudWorkspaceService,
                                      WorkspacePropertiesService workspacePropertiesService,
                                      UserService systemAdminUserService,
                                      CsvService csvService,
                                      SessionManager sessionManager, UserRepository userRepository,
                                      TrialAccountBucketService trialAccountBucketService) {
        this.cloudWorkspaceService = cloudWorkspaceService;
        this.workspacePropertiesService = workspacePropertiesService;
        this.systemAdminUserService = systemAdminUserService;
        this.csvService = csvService;
        this.sessionManager = sessionManager;
        this.userRepository = userRepository;
        this.trialAccountBucketService = trialAccountBucketService;
    }

    /**
     * Returns the same WorkspacesResponse that the workspace and user changing handlers below
     * return after their change.
     */
    @GetMapping("/workspaces")
    public ResponseEntity<WorkspacesResponse> getWorkspacesInfo() throws SQLException {
        return ResponseEntity.ok(cloudWorkspaceService.getWorkspaces());
    }

    @DeleteMapping("/workspace/{workspaceId}/user")
    public ResponseEntity<WorkspacesResponse> removeUserFromWorkspace(@PathVariable("workspaceId") int workspaceId,
                                                                      @RequestBody RemoveUserFromWorkspaceRequest payload)
            throws SQLException, UserManagementException, LicenseException, DatabaseConnectionException, NamingException {

        // Only the user name is taken from the body. The workspace list is read after the removal,
        // so it reflects the change, and any declared exception from the removal leaves the method
        // before anything is returned.
        cloudWorkspaceService.removeUserFromWorkspace(payload.getUserName(), workspaceId);
        return ResponseEntity.ok(cloudWorkspaceService.getWorkspaces());
    }

    @PutMapping("/workspace/{workspaceId}")
    public ResponseEntity<WorkspacesResponse> renameWorkspace(@PathVariable("workspaceId") int workspaceId,
                                                              @RequestBody RenameWorkspaceRequest request)
            throws SQLException {
        // The new name comes from the request body and the workspace id from the path.
        cloudWorkspaceService.renameWorkspace(workspaceId, request.getWorkspaceName());
        return ResponseEntity.ok(cloudWorkspaceService.getWorkspaces());
    }

    @DeleteMapping("/workspace/{workspaceId}")
    public ResponseEntity<WorkspacesResponse> deleteWorkspace(@PathVariable("workspaceId") int workspaceId)
            throws SQLException {

        cloudWorkspaceService.deleteWorkspace(workspaceId);

        return ResponseEntity.ok(cloudWorkspaceService.getWorkspaces());
    }

    @PostMapping("/workspace")
    public ResponseEntity<WorkspacesResponse> createWorkspace(@RequestParam String workspaceName,
                                                              @RequestParam("licenseType") LicenseType licenseType,
                                                              @RequestParam("numberUsers") Integer numberUsers,
                                                              @RequestParam("expiryDate") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate expiryDate,
                                                              @RequestParam("notes") String notes) throws SQLException, WorkspaceException {

        // The expiry date is bound from ISO year-month-day text, and licenseType is converted by
        // Spring from the enum constant name. Every parameter is required, so a missing one is
        // rejected before this method runs.
        cloudWorkspaceService.createWorkspaceWithLicense(workspaceName, expiryDate, numberUsers, licenseType, notes);
        return ResponseEntity.ok(cloudWorkspaceService.getWorkspaces());
    }

    @PostMapping("/workspace/trial")
    public ResponseEntity<TrialWorkspacesReponse> createTrialWorkspace(@RequestParam String workspaceName,
                                                              @RequestParam String userName,
                                                              @RequestParam String password,
                                                              @RequestParam String firstName,
                                                              @RequestParam String lastName,
                                                              HttpServletRequest request) throws SQLException {
        // The request is logged before the rate limit check, so requests that are refused still
        // leave a log line.
        log.info("Creating Trial Workspace from IP: {}, Name: {}, Host: {}",
                request.getRemoteAddr(), request.getRemoteHost(), request.getHeader(HttpHeaders.HOST));
        String ip = trialAccountBucketService.getIPFromRequest(request);
        // The bucket is resolved per IP, and tryConsume(1) takes one token. When the bucket is
        // empty the answer is 429 with success "false", sent before any validation or database
        // access, so malformed requests also use up the IP's allowance.
        Bucket bucket = trialAccountBucketService.resolveBucket(ip);
        if (!bucket.tryConsume(1)) {
            return ResponseEntity.status(HttpStatus.TOO_MANY_REQUESTS)
                    .body(TrialWorkspacesReponse.builder()
                            .success("false")
                            .message(String.format("Too many requests for generating trial account from %s", ip))
                            .build());
        }
        // success starts as "false", so every early return below reports failure without setting
        // it again.
        TrialWorkspacesReponse response = TrialWorkspacesReponse.builder().build();
        response.setSuccess("false");
        // Each field must be 1 to 200 (workspace name), 1 to 254 (user name) or 1 to 100
        // (password, first and last name) characters long. For example a 201-character workspace
        // name gives 400. Missing parameters never get here because @RequestParam is required by
        // default.
        if (workspaceName.isEmpty() || workspaceName.length() > 200 || userName.isEmpty() || userName.length() > 254 || password.isEmpty() || password.length() > 100 ||
                firstName.isEmpty() || firstName.length() > 100 || lastName.isEmpty() || lastName.length() > 100) {
            response.setMessage("Invalid input parameters. Please make sure all inputs are valid");
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(response);
        }
        // An existing user gives status 200 with success "false" and a message, not an error
        // status, and the SQLException this check may throw is not caught here.
        if (userRepository.doesUserExist(userName)) {
            response.setMessage("User already exists");
            return ResponseEntity.ok(response);
        }
        // The workspace name is set only on the failure response. On success the service builds
        // its own response.
        response.setWorkspaceName(workspaceName);
        try {
            return ResponseEntity.ok(cloudWorkspaceService.createWorkspaceWithLicenseTrial(workspaceName, userName, password, firstName, lastName));
        } catch (Exception e) {
            response.setMessage(e.getMessage());
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
        }
    }

    @GetMapping("/users")
    public ResponseEntity<UsersResponse> getUsersInfo() throws SQLException, LicenseException {
        return ResponseEntity.ok(systemAdminUserService.getUsers());
    }

    @PostMapping("/user/workspace")
    public ResponseEntity<WorkspacesResponse> createUser(@Valid @RequestBody CreateCloudUserRequest createCloudUserRequest)
            throws SQLException, UserManagementException, LicenseException, DatabaseConnectionException, NamingException {

        // @Valid means a body that fails bean validation is rejected before this method runs, and
        // the request object is turned into a user before creation.
        cloudWorkspaceService.createAndAddUserToWorkspace(createCloudUserRequest.toUser());
        return ResponseEntity.ok().body(cloudWorkspaceService.getWorkspaces());
    }

    /**
     * Both edits run in one transaction. An SQLException or an unchecked exception rolls it back,
     * while the other declared checked exceptions, such as LicenseException, do not, by Spring's
     * default rollback rule.
     */
    @Transactional(rollbackFor = SQLException.class)
    @PutMapping("/workspace/{workspaceId}/user")
    public ResponseEntity<WorkspacesResponse> editUserAndPermissions(@PathVariable("workspaceId") int workspaceId,
                                                                     @Valid @RequestBody EditUserAndPermissionsRequest request) throws SQLException, LicenseException, UserManagementException, DatabaseConnectionException, NamingException {

        // The user details are edited before the workspace permissions, so a rolled-back
        // permission change also undoes this first step.
        systemAdminUserService.editUser(request);
        cloudWorkspaceService.editUserPermissions(workspaceId, request);

        return ResponseEntity.ok(cloudWorkspaceService.getWorkspaces());
    }

    @PostMapping("/importUsers")
    public ResponseEntity<ImportUsersWithRolesResponse> importUsersFromCsv(@RequestPart("usersFile") MultipartFile file,
                                                                            @RequestParam("password") String password,
                                                                            @RequestParam("workspaceId") Integer workspaceId) throws SQLException, IOException, LicenseException, UserManagementException, DatabaseConnectionException, NamingException {
        // The uploaded file, password and workspace id go to the service together with a fixed
        // true argument, and its import result is returned unchanged.
        ImportUsersWithRolesResponse response = cloudWorkspaceService.importUsersFromCsv(file, password, workspaceId, true);
        return ResponseEntity.ok().body(response);
    }

    @GetMapping("exportUsersResult")
    public ResponseEntity<String> exportResultFromImportUsers(@RequestParam("usersString") String usersString,
                                                               HttpServletRequest request,
                                                               HttpServletResponse response) throws IOException, CSVReportException {
        // The usersString parameter is passed through CSVUtils.reformatFormulaSafe before being
        // written as a download named "BulkUserResults". The service writes to the servlet
        // response, and the ResponseEntity returned has no body.
        csvService.downloadCsv(CSVUtils.reformatFormulaSafe(usersString), "BulkUserResults", request, response);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/license")
    public ResponseEntity<Void> updateLicense(@RequestParam("workspaceId") int workspaceId,
                                               @RequestParam("licenseType") LicenseType licenseType,
                                               @RequestParam("numberUsers") Integer numberUsers,
                                               @RequestParam("expiryDate") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate expiryDate,
                                               @RequestParam("notes") String notes)
            throws UserManagementException, SQLException, WorkspaceException, RequestArgumentsValidationException {
        // Only the service is called here, so argument checks and license rules surface as the
        // declared exceptions, such as RequestArgumentsValidationException, rather than as a
        // response body.
        cloudWorkspaceService.updateLicensing(workspaceId, licenseType, numberUsers, expiryDate, notes);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/updatePasswordExpiry")
    public ResponseEntity<Void> updatePasswordExpiry(@RequestParam("workspaceId") int workspaceId,
                                             @RequestParam("passwordExpiry") int passwordExpiry)
            throws SQLException {

        // The passwordExpiry value is stored for the workspace as given, with no range check in
        // this handler.
        workspacePropertiesService.setPasswordExpiryPeriod(workspaceId, passwordExpiry);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/logout")
    public ResponseEntity<String> userLogout(@RequestParam("username") String username) {
        // The user's sessions are expired first, then a SESSION_EXPIRED_BY_ADMIN message is
        // recorded for that user name through a static SessionManager method. The response is an
        // empty 200 either way.
        sessionManager.expireUserSessions(username);
        SessionManager.addInvalidSessionMessage(username, SessionManager.SESSION_EXPIRED_BY_ADMIN);
        return ResponseEntity.ok().build();
    }
}
