/*
 * Manages users for the system admin: it lists users across workspaces with license data and login
 * state, creates, edits and deletes users and their system-admin role, and imports or exports
 * users as CSV. Listing merges workspace membership records, deduplicated by username, with users
 * that belong to no workspace, then lets the license service fill in its part of the response.
 * Edits and deletes first refuse to leave no system admin, then rewrite system roles by deleting
 * and re-setting them, and expire the user's live sessions so the new permissions apply at next
 * login. The CSV import creates each row on its own and reports a per-row outcome.
 */
package com.calvitra.systemadmin.service;

import com.calvitra.collection.repository.RagDocumentRepository;
import com.calvitra.common.dto.ReportListUser;
import com.calvitra.common.exception.LicenseException;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.common.service.CsvService;
import com.calvitra.documentstore.db.tables.records.UsersRecord;
import com.calvitra.documentstore.db.tables.records.WorkspaceInfoRecord;
import com.calvitra.enums.Roles;
import com.calvitra.exception.CSVReportException;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.license.service.LicenseService;
import com.calvitra.repository.SystemRolesRepository;
import com.calvitra.repository.UserRolesRepository;
import com.calvitra.session.SessionManager;
import com.calvitra.systemadmin.dto.CreateUserRequest;
import com.calvitra.systemadmin.dto.ImportUsersResponse;
import com.calvitra.systemadmin.dto.UsersResponse;
import com.calvitra.systemadmin.repository.AuthenticationRepository;
import com.calvitra.systemadmin.repository.UserRepository;
import com.calvitra.useradmin.dto.EditUserAndPermissionsRequest;
import com.calvitra.usermanagement.User;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.utils.CSVUtils;
import com.calvitra.utils.PatternUtils;
import com.calvitra.utils.SystemUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.constraints.NotNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service("SystemAdminUserService")
public class UserService {
    /**
     * Thrown as an SQLException message; inside editUser it reaches callers appended directly
     * after the "Error updating user" prefix, e.g. "Error updating userPassword failed complexity
     * check".
     */
    public static final String PASSWORD_FAILED_COMPLEXITY_CHECK = "Password failed complexity check";
    public static final String PASSWORD_NOT_SET_FOR_SYSTEM_ADMIN_USER = "Cannot be system admin user without password";
    private final LicenseService licenseService;
    private final UserRepository userRepository;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    @Qualifier("VTSessionManager")
    private final SessionManager sessionManager;
    private final IntercomService intercomService;
    private final AuthenticationRepository authenticationRepository;
    private final com.calvitra.common.repository.UserRepository commonUserRepository;
    private final UserRolesRepository userRolesRepository;
    private final SystemRolesRepository systemRolesRepository;
    @Qualifier("CommonUserService")
    private final com.calvitra.common.service.UserService commonUserService;
    private final CsvService csvService;
    private final RagDocumentRepository ragDocumentRepository;

    @Autowired
    public UserService(LicenseService licenseService, UserRepository userRepository, SessionManager sessionManager, IntercomService intercomService, AuthenticationRepository authenticationRepository, WorkspaceUsersRepository workspaceUsersRepository, UserRolesRepository userRolesRepository, com.calvitra.common.service.UserService commonUserService, com.calvitra.common.repository.UserRepository commonUserRepository, SystemRolesRepository systemRolesRepository, CsvService csvService, RagDocumentRepository ragDocumentRepository) {
        this.licenseService = licenseService;
        this.userRepository = userRepository;
        this.workspaceUsersRepository = workspaceUsersRepository;
        this.sessionManager = sessionManager;
        this.intercomService = intercomService;
        this.authenticationRepository = authenticationRepository;
        this.commonUserRepository = commonUserRepository;
        this.userRolesRepository = userRolesRepository;
        this.commonUserService = commonUserService;
        this.systemRolesRepository = systemRolesRepository;
        this.csvService = csvService;
        this.ragDocumentRepository = ragDocumentRepository;
    }

    /**
     * Reads both user sources and hands them to populateUsersResponse, which builds the list shown
     * to the system admin.
     */
    public UsersResponse getUsers() throws SQLException, LicenseException {
        List<WorkspaceInfoRecord> workspaceInfo = userRepository.getUsersInAllWorkspaces();
        Map<UsersRecord, List<Roles.SystemRoles>> usersWithNoWorkspace = userRepository.getUsersWithNoWorkspace();
        return populateUsersResponse(workspaceInfo, usersWithNoWorkspace);
    }

    /**
     * If both sources are null or empty, the response carries only what the license service adds.
     * Otherwise workspace records are deduplicated, the second count is the size of the workspace
     * rows holding the USER role, and each listed user gets a logged-in flag from the session
     * manager.
     */
    private UsersResponse populateUsersResponse(List<WorkspaceInfoRecord> workspaceInfoRecords, Map<UsersRecord, List<Roles.SystemRoles>> usersWithNoWorkspace) throws SQLException, LicenseException {
        if ((workspaceInfoRecords != null && !workspaceInfoRecords.isEmpty()) || (usersWithNoWorkspace != null && !usersWithNoWorkspace.isEmpty())) {
            List<WorkspaceInfoRecord> uniqueWorkspaceInfoRecords = workspaceInfoRecords != null && !workspaceInfoRecords.isEmpty() ? uniqueUsers(workspaceInfoRecords) : new ArrayList<>();
            UsersResponse usersResponse = new UsersResponse(0, workspaceUsersRepository.getUsersWithRole(Roles.UserRoles.USER).size(), uniqueWorkspaceInfoRecords, usersWithNoWorkspace);
            licenseService.populateUsersResponse(usersResponse);
            usersResponse.getUsers().forEach(user -> user.setUserLoggedIn(sessionManager.isUserLoggedIn(user.getUsername())));
            return usersResponse;
        }
        UsersResponse usersResponse = new UsersResponse(0);
        licenseService.populateUsersResponse(usersResponse);
        return usersResponse;
    }

    /**
     * Keeps the first record seen for each username, in input order, so a user in several
     * workspaces appears once. Example: alice/ws1, bob/ws1, alice/ws2 gives alice/ws1, bob/ws1.
     * Needs a non-empty list because of get(0); the caller checks this. The seeded first record is
     * met again in the loop and skipped because its name is already present.
     */
    private List<WorkspaceInfoRecord> uniqueUsers(List<WorkspaceInfoRecord> workspaceInfoRecords) {
        List<WorkspaceInfoRecord> uniqueWorkspaceInfoRecords = new ArrayList<>();
        List<String> usernames = new ArrayList<>();
        uniqueWorkspaceInfoRecords.add(workspaceInfoRecords.get(0));
        usernames.add(workspaceInfoRecords.get(0).getUserName());
        for (WorkspaceInfoRecord workspaceInfoRecord : workspaceInfoRecords) {
            if (!usernames.contains(workspaceInfoRecord.getUserName())) {
                uniqueWorkspaceInfoRecords.add(workspaceInfoRecord);
                usernames.add(workspaceInfoRecord.getUserName());
            }
        }
        return uniqueWorkspaceInfoRecords;
    }

    /**
     * The user row is created before the system role, and an SQLException rolls both back
     * together.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void createUser(User user, boolean oneTimePassword, boolean isSystemAdmin) throws UserManagementException, SQLException {
        commonUserService.createUser(user, oneTimePassword);
        systemRolesRepository.setRolesForUser(user.getUserName(), isSystemAdmin);
    }

    @Transactional(rollbackFor = SQLException.class)
    public void editUser(EditUserAndPermissionsRequest request) throws SQLException, UserManagementException {
        // Passes the user's current admin status, so this overload never changes the system-admin
        // role and, for an existing admin, skips the last-admin check.
        boolean isCurrentlySystemAdmin = systemRolesRepository.getRolesForUser(request.getUserName()).contains(Roles.SystemRoles.SYSTEM_ADMIN);
        editUser(request.getUserName(), request.getFirstName(), request.getLastName(), request.getPassword(), isCurrentlySystemAdmin);
    }

    @Transactional(rollbackFor = SQLException.class)
    public void editUser(String userName, String firstName, String lastName, String password, boolean isSystemAdmin) throws SQLException, UserManagementException {
        // Only a demotion can remove an admin, so the check runs just then and throws before any
        // write if this user is the sole system admin.
        if (!isSystemAdmin) {
            validateAtLeastOneSystemAdminUser(userName);
        }
        boolean isSso = authenticationRepository.getAuthType().getIsSso();
        // A null password, like "", means no password change.
        password = Objects.requireNonNullElse(password, "");

        try {
            // Without SSO every user may change password; with SSO only system admins carry a
            // local password, so non-admin SSO users never reach a password update.
            if (!isSso) {
                updatePasswordIfValid(userName, password);
            } else if (isSystemAdmin) {
                boolean isCurrentlySystemAdmin = systemRolesRepository.getRolesForUser(userName).contains(Roles.SystemRoles.SYSTEM_ADMIN);
                // Under SSO, a user who is not yet a system admin must bring a password to become
                // one, unless gov mode is on. An existing admin may leave it empty and keep the
                // current password.
                if (password.isEmpty() && !isCurrentlySystemAdmin && !SystemUtils.isGovMode()) {
                    throw new SQLException(PASSWORD_NOT_SET_FOR_SYSTEM_ADMIN_USER);
                }
                updatePasswordIfValid(userName, password);
            }
            // Roles are replaced by delete-then-set so that a demotion removes the SYSTEM_ADMIN
            // row instead of leaving it beside the new roles.
            commonUserRepository.updateUser(userName, firstName, lastName);
            systemRolesRepository.deleteRolesForUser(userName);
            systemRolesRepository.setRolesForUser(userName, isSystemAdmin);
        } catch (SQLException e) {
            // Any failure above, including the password checks, surfaces as one SQLException,
            // which also triggers the rollback declared on the method.
            throw new SQLException("Error updating user" + e.getMessage());
        }

        // Runs only after the database writes succeed, so a failed edit sends no status update and
        // expires no session.
        intercomService.sendUserStatus(userName);
        // Sessions are expired only when some exist, and the queued message tells the user they
        // were logged out because their permissions changed.
        boolean userLoggedIn = !sessionManager.getAllActiveSessions(userName).isEmpty();
        if (userLoggedIn) {
            sessionManager.expireUserSessions(userName);
            SessionManager.addInvalidSessionMessage(userName, SessionManager.SESSION_EXPIRED_BY_PERMISSIONS);
        }
    }

    /**
     * An empty password means keep the current one: "" passes through with no write, while a
     * non-empty value must pass the complexity check before it is stored.
     */
    private void updatePasswordIfValid(String userName, String password) throws SQLException {
        if (!password.isEmpty() && !PatternUtils.checkPasswordComplexity(password)) {
            throw new SQLException(PASSWORD_FAILED_COMPLEXITY_CHECK);
        }
        if (!password.isEmpty()) {
            commonUserRepository.updatePassword(userName, password);
        }
    }

    /**
     * Order matters: the last-admin check must precede the deletes, and sessions are expired only
     * after the database rows are gone.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void deleteUser(String username) throws SQLException, UserManagementException {
        validateAtLeastOneSystemAdminUser(username);
        deleteUserFromDatabase(username);
        sessionManager.expireUserSessions(username);
        SessionManager.addInvalidSessionMessage(username, SessionManager.SESSION_EXPIRED_BY_PERMISSIONS);
        intercomService.deleteUser(username);
    }

    private void validateAtLeastOneSystemAdminUser(String username) throws SQLException, UserManagementException {
        List<String> systemAdminUsers = systemRolesRepository.getUsersForRole(Roles.SystemRoles.SYSTEM_ADMIN);
        // Throws only when this user is an admin and the sole one. A non-admin passes, and with
        // two admins either may be removed.
        if (systemAdminUsers.contains(username) && systemAdminUsers.size() < 2) {
            throw new UserManagementException("Cannot remove the only system admin user. Please add another system admin before continuing");
        }
    }

    /**
     * Workspace user ids are read first because removeUserFromAllWorkspaces later deletes the rows
     * they come from, and the RAG documents are found by those ids. Role rows go before the user
     * row itself.
     */
    private void deleteUserFromDatabase(String username) throws SQLException {
        List<Integer> workspaceUserIds = workspaceUsersRepository.getWorkspaceUserIdsForUser(username);
        ragDocumentRepository.deleteRagDocumentsForWorkspaceUsersCollections(workspaceUserIds);
        userRolesRepository.removeAllRolesForUser(username);
        systemRolesRepository.deleteRolesForUser(username);
        workspaceUsersRepository.removeUserFromAllWorkspaces(username);
        commonUserRepository.deleteUser(username);
    }

    /**
     * Not transactional: each CSV row is created on its own, so users made before a failing row
     * stay. The complexity check applies only without SSO; under SSO every imported user gets the
     * same fixed literal password instead of the request's.
     */
    public ImportUsersResponse importUsersFromCsv(@NotNull MultipartFile file, String requestPassword) throws IOException, SQLException, LicenseException {
        boolean isSso = authenticationRepository.getAuthType().getIsSso();
        if (!PatternUtils.checkPasswordComplexity(requestPassword) && !isSso) {
            throw new SQLException(PASSWORD_FAILED_COMPLEXITY_CHECK);
        }
        String password = isSso ? "password1" : requestPassword;
        // The upload is copied into a fresh temp directory because the parser reads from a File.
        // The finally block removes the file before the directory, since a non-empty directory
        // cannot be deleted, and runs even if the copy or parse fails.
        Path tmpDir = Files.createTempDirectory("csv-import-");
        File tempCsv = tmpDir.resolve("users.csv").toFile();
        List<CreateUserRequest> users = new ArrayList<>();

        try {
            file.transferTo(tempCsv);
            users = getUsersFromFile(password, tempCsv);
        } finally {
            Files.deleteIfExists(tempCsv.toPath());
            Files.deleteIfExists(tmpDir);
        }

        ImportUsersResponse response = new ImportUsersResponse();
        int successCounter = 0;
        List<String[]> results = new ArrayList<>();

        // Each user is created with a one-time password. Only UserManagementException is caught
        // per row, so an SQLException or parse error ends the whole import. Example: three rows
        // with one rejected gives "2/3 users successfully registered".
        for (CreateUserRequest requestUser : users) {
            try {
                User user = requestUser.toUser();
                commonUserService.createUser(user, true);
                successCounter++;
                results.add(new String[]{user.getUserName(), "User created successfully"});
            } catch (UserManagementException e) {
                results.add(new String[]{requestUser.getUserName(), e.getMessage()});
            }
        }
        response.setMessage(successCounter + "/" + users.size() + " users successfully registered");
        response.setUsersResultString(CSVUtils.formatToCSV(results));
        // Returns the refreshed user list so the caller can show the imported users without a
        // second request.
        response.setUsersResponse(getUsers());

        return response;
    }

    /**
     * Unlike getUsers, this does not deduplicate: a user in several workspaces gives one row per
     * workspace record. Rows are sorted by username across both sources before being written as a
     * CSV download named "UserList".
     */
    public void exportUserList(HttpServletRequest request, HttpServletResponse response) throws SQLException, CSVReportException, IOException {
        List<WorkspaceInfoRecord> workspaceInfoRecords = userRepository.getUsersInAllWorkspaces();
        Map<UsersRecord, List<Roles.SystemRoles>> usersWithNoWorkspace = userRepository.getUsersWithNoWorkspace();
        List<ReportListUser> reportListUsers = new ArrayList<>();
        for (WorkspaceInfoRecord workspaceInfoRecord : workspaceInfoRecords) {
            reportListUsers.add(new ReportListUser(workspaceInfoRecord));
        }

        // The no-workspace map is iterated directly here, so unlike the listing path it must not
        // be null.
        for (Map.Entry<UsersRecord, List<Roles.SystemRoles>> userEntry : usersWithNoWorkspace.entrySet()) {
            reportListUsers.add(new ReportListUser(userEntry.getKey(), userEntry.getValue()));
        }
        List<String[]> rows = reportListUsers.stream()
                .sorted(Comparator.comparing(ReportListUser::getUsername))
                .map(ReportListUser::toCsvRow)
                .toList();
        csvService.downloadCsv(CSVUtils.formatToCSV(rows), "UserList", request, response);
    }

    /**
     * Package-private so it can be called without a multipart upload. Only the first three columns
     * are read, as username, first name and last name, each trimmed; extra columns are ignored and
     * a line with fewer than three throws. Every request gets the same password.
     */
    @NotNull
    List<CreateUserRequest> getUsersFromFile(String password, File tmpCsv) throws IOException {
        List<CreateUserRequest> users = new ArrayList<>();
        CSVUtils.processCSVFile(tmpCsv, line -> {
            CreateUserRequest request = new CreateUserRequest();
            request.setUserName(line[0].trim());
            request.setFirstName(line[1].trim());
            request.setLastName(line[2].trim());
            request.setPassword(password);
            users.add(request);
        });
        return users;
    }
}
