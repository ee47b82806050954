/*
 * Spring MVC endpoints under /systemAdmin for on-premise administration: workspaces, users,
 * licenses, banner settings, sessions and log downloads. Most handlers delegate one change to a
 * service and then re-read the full workspace or user listing, so the client always gets the state
 * after the change. Uploaded license and user CSV files go through virusScanService.scan before
 * their service sees them. Log download takes two requests: a POST that asks the service for a
 * string, and a GET that takes a folder name, streams a zip for it and then removes the temp
 * folder.
 */
package com.calvitra.systemadmin.controller;

import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.common.dto.WorkspacesResponse;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.service.CsvService;
import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.dto.BannerProperties;
import com.calvitra.exception.CSVReportException;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.exception.WorkspaceException;
import com.calvitra.license.controller.dto.LicenseUploadResponse;
import com.calvitra.license.repository.OnPremiseLicenseRepository;
import com.calvitra.license.service.LicenseService;
import com.calvitra.license.service.LicenseUploadService;
import com.calvitra.repository.WorkspacePropertiesRepository;
import com.calvitra.security.VirusScanService;
import com.calvitra.service.FileService;
import com.calvitra.service.WorkspacePropertiesService;
import com.calvitra.session.SessionManager;
import com.calvitra.systemadmin.dto.AddUsersToWorkspaceRequest;
import com.calvitra.systemadmin.dto.CreateUserRequest;
import com.calvitra.systemadmin.dto.EditUserPermissionsRequest;
import com.calvitra.systemadmin.dto.EditUserRequest;
import com.calvitra.systemadmin.dto.ImportUsersResponse;
import com.calvitra.systemadmin.dto.LicenseInfoResponse;
import com.calvitra.systemadmin.dto.RemoveUserFromWorkspaceRequest;
import com.calvitra.systemadmin.dto.RenameWorkspaceRequest;
import com.calvitra.systemadmin.dto.UsersResponse;
import com.calvitra.systemadmin.service.OnPremiseWorkspaceService;
import com.calvitra.systemadmin.service.UserService;
import com.calvitra.usermanagement.User;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.CSVUtils;
import com.calvitra.utils.FileUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.io.IOException;
import java.sql.SQLException;

import javax.naming.NamingException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Conditional;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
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
@RequestMapping(value = {"/systemAdmin"})
@Conditional(OnPremiseModeCondition.class)
public class OnPremiseSystemAdminController {


    // All collaborators are final and are set once in the constructor, so the controller keeps no
    // per-request state of its own.
    private final OnPremiseWorkspaceService onPremWorkspaceService;
    private final WorkspacePropertiesService workspacePropertiesService;
    @Qualifier("SystemAdminUserService")
    private final UserService systemAdminUserService;
    private final LicenseService licenseService;
    private final LicenseUploadService licenseUploadService;
    private final CsvService csvService;
    @Qualifier("VTSessionManager")
    private final SessionManager sessionManager;
    private final WorkspacePropertiesRepository workspacePropertiesRepository;
    private final FileService fileService;
    private final OnPremiseLicenseRepository onPremiseLicenseRepository;
    private final VirusScanService virusScanService;

    // Constructor injection: the parameter order differs from the field declaration order, but
    // each argument is assigned to the field with the same name, so reordering either list is
    // harmless.
    @Autowired
    public OnPremiseSystemAdminController(OnPremiseWorkspaceService onPremWorkspaceService, WorkspacePropertiesService workspacePropertiesService, UserService systemAdminUserService,
                                          WorkspacePropertiesRepository workspacePropertiesRepository, LicenseService licenseService, LicenseUploadService licenseUploadService,
                                          CsvService csvService, SessionManager sessionManager, FileService fileService, OnPremiseLicenseRepository onPremiseLicenseRepository,
                                          VirusScanService virusScanService) {
        this.onPremWorkspaceService = onPremWorkspaceService;
        this.workspacePropertiesService = workspacePropertiesService;
        this.systemAdminUserService = systemAdminUserService;
        this.workspacePropertiesRepository = workspacePropertiesRepository;
        this.licenseService = licenseService;
        this.licenseUploadService = licenseUploadService;
        this.csvService = csvService;
        this.sessionManager = sessionManager;
        this.fileService = fileService;
        this.onPremiseLicenseRepository = onPremiseLicenseRepository;
        this.virusScanService = virusScanService;
    }

    // Returns the same WorkspacesResponse that every workspace-mutating handler below sends back
    // after its change.
    @GetMapping("/workspaces")
    public ResponseEntity<WorkspacesResponse> getWorkspacesInfo() throws SQLException, LicenseException {
        return ResponseEntity.ok(onPremWorkspaceService.getWorkspaces());
    }

    // A DELETE that carries a JSON body: only the user name is read from it, while the workspace
    // comes from the path.
    @DeleteMapping("/workspace/{workspaceId}/user")
    public ResponseEntity<WorkspacesResponse> removeUserFromWorkspace(@PathVariable("workspaceId") int workspaceId,
                                                      @RequestBody RemoveUserFromWorkspaceRequest payload)
            throws SQLException, UserManagementException, LicenseException, DatabaseConnectionException, NamingException {
        // The removal runs first and the listing is fetched afterwards, so the response already
        // reflects the removed membership.
        onPremWorkspaceService.removeUserFromWorkspace(payload.getUserName(), workspaceId);
        return ResponseEntity.ok(onPremWorkspaceService.getWorkspaces());
    }

    @PutMapping("/workspace/{workspaceId}/users")
    public ResponseEntity<WorkspacesResponse> addUsersToWorkspace(@PathVariable("workspaceId") int workspaceId,
                                                  @RequestBody AddUsersToWorkspaceRequest request)
            throws DatabaseConnectionException, SQLException, NamingException, UserManagementException, LicenseException {
        // The whole user list from the request body goes to the service in one call rather than
        // one call per user.
        onPremWorkspaceService.addUsersToWorkspace(workspaceId, request.getUsers());
        return ResponseEntity.ok(onPremWorkspaceService.getWorkspaces());
    }

    @PutMapping("/workspace/{workspaceId}")
    public ResponseEntity<WorkspacesResponse> renameWorkspace(@PathVariable("workspaceId") int workspaceId,
                                              @RequestBody RenameWorkspaceRequest request)
            throws SQLException, LicenseException, UserManagementException {
        // The new name is read from the body; the workspace id comes only from the path.
        onPremWorkspaceService.renameWorkspace(workspaceId, request.getWorkspaceName());
        return ResponseEntity.ok(onPremWorkspaceService.getWorkspaces());
    }

    @DeleteMapping("/workspace/{workspaceId}")
    public ResponseEntity<WorkspacesResponse> deleteWorkspace(@PathVariable("workspaceId") int workspaceId)
            throws SQLException, LicenseException, UserManagementException {
        onPremWorkspaceService.deleteWorkspace(workspaceId);
        return ResponseEntity.ok(onPremWorkspaceService.getWorkspaces());
    }

    // The name arrives as a query parameter, not a body. The new workspace is cloned from the
    // current template rather than built empty.
    @PostMapping("/workspace")
    public ResponseEntity<WorkspacesResponse> createWorkspace(@RequestParam String workspaceName)
            throws SQLException, LicenseException, ValidateException, UserManagementException, WorkspaceException {
        onPremWorkspaceService.cloneWorkspaceFromCurrentTemplate(workspaceName);
        return ResponseEntity.ok(onPremWorkspaceService.getWorkspaces());
    }

    // The anonymize flag is set through a property service call that takes no workspace id, yet
    // the handler still returns the workspace listing, typed as Object.
    @PatchMapping("/anonymize")
    public ResponseEntity<Object> anonymizeUsers(@RequestParam boolean anonymize)
            throws SQLException, LicenseException {
        workspacePropertiesService.setAnonymizeUsersProperty(anonymize);
        return ResponseEntity.ok(onPremWorkspaceService.getWorkspaces());
    }

    // The reserved-license count is passed to the service unchecked here; any range rule lives in
    // the service.
    @PatchMapping("/workspace/{workspaceId}/reservedLicenses")
    public ResponseEntity<WorkspacesResponse> setReservedLicenses(@PathVariable("workspaceId") int workspaceId,
                                             @RequestParam int reservedLicenses) throws SQLException, LicenseException {
        onPremWorkspaceService.setReservedLicenses(workspaceId, reservedLicenses);
        return ResponseEntity.ok(onPremWorkspaceService.getWorkspaces());
    }

    @PutMapping("/workspace/{workspaceId}/permissions")
    public ResponseEntity<WorkspacesResponse> editUserPermissions(@PathVariable("workspaceId") int workspaceId, @RequestBody EditUserPermissionsRequest request)
            throws UserManagementException, DatabaseConnectionException, SQLException, NamingException, LicenseException {
        // Eleven booleans are passed by position after workspaceId and userName, so their order
        // must match the service method's parameters exactly; swapping two compiles but grants the
        // wrong permission.
        onPremWorkspaceService.editUserPermissions(workspaceId, request.getUserName(), request.isActive(), request.isUserAdmin(), request.isReadabilitySettingsAdmin(),
                request.isAcronymSettingsAdmin(), request.isDiscoverySettingsAdmin(), request.isExcelOutputsAdmin(),
                request.isDictionariesAdmin(), request.isProposalStagesAdmin(), request.isDocStyleTemplatesAdmin(),
                request.isEditCurrenciesAdmin(), request.isArchiveStatusesAdmin());
        return ResponseEntity.ok(onPremWorkspaceService.getWorkspaces());
    }

    // Banner properties are read straight from the repository, bypassing the workspace service
    // used elsewhere.
    @GetMapping("/workspace/{workspaceId}/bannerProperties")
    public ResponseEntity<BannerProperties> getWorkspaceBannerProperties(@PathVariable("workspaceId") int workspaceId) {
        return ResponseEntity.ok(workspacePropertiesRepository.getBannerProperties(workspaceId));
    }

    @PostMapping("/workspace/{workspaceId}/bannerProperties")
    public ResponseEntity<BannerProperties> setWorkspaceBannerProperties(@PathVariable("workspaceId") int workspaceId, @RequestBody BannerProperties bannerProperties) {
        // The write comes first, then a fresh read from the repository, so the response shows what
        // was stored rather than echoing the request.
        workspacePropertiesRepository.setBannerProperties(workspaceId, bannerProperties);
        return ResponseEntity.ok(workspacePropertiesRepository.getBannerProperties(workspaceId));
    }

    @GetMapping("/users")
    public ResponseEntity<UsersResponse> getUsersInfo() throws SQLException, LicenseException {
        return ResponseEntity.ok(systemAdminUserService.getUsers());
    }

    // @Valid runs bean validation on the request before the body of the method executes.
    @PostMapping("/user")
    public ResponseEntity<UsersResponse> createUser(@Valid @RequestBody CreateUserRequest createUserRequest)
            throws SQLException, UserManagementException, LicenseException {
        User user = createUserRequest.toUser();
        // The request is converted to a User first. The false second argument is fixed for this
        // endpoint, and the third comes from the request's systemAdmin flag.
        systemAdminUserService.createUser(user, false, createUserRequest.isSystemAdmin());
        return ResponseEntity.ok().body(systemAdminUserService.getUsers());
    }

    @PatchMapping("/user")
    public ResponseEntity<UsersResponse> editUser(@Valid @RequestBody EditUserRequest request)
            throws SQLException, LicenseException, UserManagementException {
        // The password goes to editUser together with the names and the admin flag in one call.
        systemAdminUserService.editUser(request.getUserName(), request.getFirstName(), request.getLastName(), request.getPassword(), request.isSystemAdmin());
        return ResponseEntity.ok(systemAdminUserService.getUsers());
    }

    @DeleteMapping("/user")
    public ResponseEntity<UsersResponse> deleteUser(@RequestParam("username") String username)
            throws SQLException, LicenseException, UserManagementException {
        // The user name is taken from a query parameter, and the remaining users are returned
        // afterwards.
        systemAdminUserService.deleteUser(username);
        return ResponseEntity.ok(systemAdminUserService.getUsers());
    }

    @PostMapping("/importUsers")
    public ResponseEntity<ImportUsersResponse> importUsersFromCsv(@RequestPart("usersFile") MultipartFile file, @RequestParam("password") String password) throws SQLException, IOException, LicenseException {
        // The scan runs before the import, so the service sees the file only once scan returns
        // normally.
        virusScanService.scan(file);
        // The file and the password request parameter are both passed to the service, which builds
        // the import result itself.
        ImportUsersResponse response = systemAdminUserService.importUsersFromCsv(file, password);
        return ResponseEntity.ok().body(response);
    }

    @GetMapping("exportUsersResult")
    public ResponseEntity<String> exportResultFromImportUsers(@RequestParam("usersString") String usersString, HttpServletRequest request, HttpServletResponse response) throws IOException, CSVReportException {
        // The results arrive as one query-string value and are passed through
        // CSVUtils.reformatFormulaSafe before being written to the response under the name
        // "BulkUserResults". The CSV itself is written by csvService, so the empty ok() only
        // finishes the call.
        csvService.downloadCsv(CSVUtils.reformatFormulaSafe(usersString), "BulkUserResults", request, response);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/license")
    public ResponseEntity<LicenseInfoResponse> getLicenseInfo() throws UserManagementException, DatabaseConnectionException, SQLException, NamingException, LicenseException {
        return ResponseEntity.ok().body(licenseService.getLicenseInfo());
    }

    @PostMapping("/license/upload")
    public ResponseEntity<LicenseUploadResponse> uploadLicense(@RequestPart("importedFile") MultipartFile uploadedLicense) throws Exception {
        // Scan first, then upload, and the upload service's result becomes the response body.
        virusScanService.scan(uploadedLicense);
        return ResponseEntity.ok().body(licenseUploadService.uploadLicense(uploadedLicense));
    }

    @PostMapping("/updatePasswordExpiry")
    public ResponseEntity<Void> updatePasswordExpiry(@RequestParam("workspaceId") int workspaceId, @RequestParam("passwordExpiry") int passwordExpiry) throws Exception {
        // The expiry value is stored per workspace as given; this handler applies no bounds.
        workspacePropertiesService.setPasswordExpiryPeriod(workspaceId, passwordExpiry);
        return ResponseEntity.ok().build();
    }

    // The headers attribute limits this mapping to multipart requests. The "user" part is
    // validated with @Valid like the JSON create-user endpoint.
    @PostMapping(value = "/setupLicense", headers = "content-type=multipart/*")
    public ResponseEntity<LicenseUploadResponse> uploadLicenseAndSystemAdminUser(@RequestPart("licenseFileField") MultipartFile uploadedLicense, @Valid @RequestPart("user") CreateUserRequest createUserRequest) throws Exception {
        virusScanService.scan(uploadedLicense);
        // Setup runs only while no license exists. A non-empty license list aborts before the
        // upload or the user creation, so this endpoint cannot replace an installed license.
        if(!CollectionUtils.isEmpty(onPremiseLicenseRepository.getAllLicenses()))
            throw new LicenseException("Product is already licensed");
        licenseUploadService.uploadLicense(uploadedLicense);
        // The third argument is true, so the user created during setup is a system admin whatever
        // the request's own flag says.
        systemAdminUserService.createUser(createUserRequest.toUser(), false, true);

        return ResponseEntity.ok().build();
    }

    @PostMapping(value = "/logout")
    public ResponseEntity<String> userLogout(@RequestParam("username") String username) {
        // Sessions are expired first, then a static call records the expired-by-admin message for
        // that user name.
        sessionManager.expireUserSessions(username);
        SessionManager.addInvalidSessionMessage(username, SessionManager.SESSION_EXPIRED_BY_ADMIN);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/exportUserList")
    public ResponseEntity<String> exportUserList(HttpServletRequest request, HttpServletResponse response) throws SQLException, CSVReportException, IOException {
        // The service writes the CSV directly into the servlet response, so the returned entity
        // carries no body.
        systemAdminUserService.exportUserList(request, response);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/downloadLogs")
    public ResponseEntity<String> downloadLogs() throws IOException {
        // Returns whatever string the service produces. The GET overload below takes a folder name
        // as its parameter.
        return ResponseEntity.ok(onPremWorkspaceService.downloadLogs());
    }

    @GetMapping(value="/downloadLogs", produces = "text/plain")
    public ResponseEntity<String> downloadLogs(@RequestParam String uniqueFolderName, HttpServletRequest request, HttpServletResponse response) {
        // Validation comes before any file access, so a name with a separator or a dot-only name
        // never reaches fileService or cleanTempDir.
        if (!isSingleFolderName(uniqueFolderName)) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body("Invalid folder name");
        }
        try {
            fileService.streamZipFile(uniqueFolderName, request, response);
        } catch (IOException e) {
            // The temp folder is removed on the failure path too, before the 500 response carries
            // the exception message.
            FileUtils.cleanTempDir(uniqueFolderName);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
        }
        // Cleanup also runs after a successful stream, so each folder can be downloaded once.
        FileUtils.cleanTempDir(uniqueFolderName);
        return ResponseEntity.ok().build();
    }

    // Accepts only a non-null, non-empty name with no '/', '\\' or NUL character that is not "."
    // or "..". For example, "logs_42" passes, "../x" fails on '/', ".." fails on equality, and
    // "a..b" passes because it has no separator.
    private static boolean isSingleFolderName(String name) {
        return name != null && !name.isEmpty()
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
                && !".".equals(name) && !"..".equals(name);
    }
}
