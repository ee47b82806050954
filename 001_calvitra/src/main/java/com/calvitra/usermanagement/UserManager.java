/*
 * Manages user accounts and usage reporting by sending each request either to a user store
 * obtained from UserStoreFactory or to the license, usage and workspace repositories injected
 * through the constructor. Creating and deleting users follow one pattern: validate input, call
 * the store, commit, and on any exception roll back. Instead of throwing, these methods record
 * each step in a UserManagementResult. createUser also reads the SSO setting and asks the license
 * service, to decide whether a password check runs and whether the new user starts active.
 * getUsage refreshes the usage view, then attaches each workspace's users and an active flag to
 * the workspace rows.
 */
package com.calvitra.usermanagement;

import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.repository.WorkspaceRepository;
import com.calvitra.common.service.EncryptionService;
import com.calvitra.license.entity.LicenseType;
import com.calvitra.license.service.LicenseService;
import com.calvitra.login.service.AuthenticationService;
import com.calvitra.usagedashboard.UsageRepository;
import com.calvitra.usermanagement.userstore.PostgresUserStoreImpl;
import com.calvitra.usermanagement.userstore.UserStoreFactory;
import com.calvitra.usermanagement.userstore.CalviTraUserStore;
import com.calvitra.workspace.securitystore.PostgresAuthStoreImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class UserManager {

    private final LicenseService licenseService;
    private final AuthenticationService authenticationService;
    private final EncryptionService encryptionService;
    private final UsageRepository usageRepository;

    @Qualifier("CommonWorkspaceRepository")
    private final WorkspaceRepository workspaceRepository;

    @Qualifier("CommonUserRepository")
    private final UserRepository userRepository;

    public static final String SYSTEM_USER = "System";

    public enum AuthenticationStatus {
        PASSED,
        FAILED,
        ONE_TIME_PASSWORD,
        PASSWORD_EXPIRED
    }


    @Autowired
    public UserManager(LicenseService licenseService,
                       AuthenticationService authenticationService,
                       EncryptionService encryptionService,
                       UsageRepository usageRepository,
                       WorkspaceRepository workspaceRepository,
                       UserRepository userRepository) {
        this.licenseService = licenseService;
        this.authenticationService = authenticationService;
        this.encryptionService = encryptionService;
        this.usageRepository = usageRepository;
        this.workspaceRepository = workspaceRepository;
        this.userRepository = userRepository;
    }


    /**
     * Each call asks the factory singleton for a store through createUserStore. Methods that
     * commit or roll back keep the returned reference, so those calls act on the same store object
     * as the writes before them.
     */
    private CalviTraUserStore getCalviTraUserStore() {
        return UserStoreFactory.getInstance().createUserStore();
    }

    /**
     * Like the other synchronized methods here, this takes the bean's lock, so these calls never
     * overlap on the same instance.
     */
    public synchronized ArrayList<Map.Entry<String, String>> getActiveUsers() throws UserManagementException {
        return getCalviTraUserStore().getActiveUsers();
    }

    public synchronized ArrayList<String> getActiveUsers(int workspaceId) throws UserManagementException {
        return getCalviTraUserStore().getActiveUsers(workspaceId);
    }

    public void deActivateAllUsers() throws UserManagementException {
        getCalviTraUserStore().deActivateAllUsers();
    }


    /**
     * Accepts a password only when it is non-empty, longer than 7 characters and contains at least
     * one ASCII digit: "abcdefg1" passes, while "abcdefgh" (no digit) and "abc1" (too short) fail.
     */
    private boolean checkPasswordComplexity(String password) {

        if (StringUtils.isEmpty(password))
            return false;

        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(password);

        return password.length() > 7 && m.find();
    }


    public void deleteWorkspace(int workspaceId) throws UserManagementException {
        getCalviTraUserStore().deleteWorkspace(workspaceId);
    }

    /**
     * Convenience overload that maps "active" onto the user flag and passes the functional-admin
     * flags in the positional order the full overload expects. It always passes false for
     * oneTimePassword.
     */
    public synchronized UserManagementResult createUser(int workspaceId,
                                                        String userName,
                                                        String firstName,
                                                        String lastName,
                                                        String password,
                                                        boolean active,
                                                        boolean admin,
                                                        boolean readabilitySettingsAdmin,
                                                        boolean acronymSettingsAdmin,
                                                        boolean discoverySettingsAdmin,
                                                        boolean excelOutputsAdmin,
                                                        boolean dictionariesAdmin) {
        return createUser(workspaceId,
                userName,
                firstName,
                lastName,
                password,
                active,
                admin,
                dictionariesAdmin,
                readabilitySettingsAdmin,
                acronymSettingsAdmin,
                discoverySettingsAdmin,
                excelOutputsAdmin,
                false);
    }


    public synchronized UserManagementResult createUser(int workspaceId,
                                                        String userName,
                                                        String firstName,
                                                        String lastName,
                                                        String password,
                                                        boolean user,
                                                        boolean admin,
                                                        boolean dictionariesAdmin,
                                                        boolean readabilitySettingsAdmin,
                                                        boolean acronymSettingsAdmin,
                                                        boolean discoverySettingsAdmin,
                                                        boolean excelOutputsAdmin,
                                                        boolean oneTimePassword
                                                        ) {

        boolean userExisting = false;
        String operationName = "";
        UserManagementResult opResult = new UserManagementResult(workspaceId);

        // Non-breaking spaces become ordinary spaces before trimming, because trim only strips
        // characters up to U+0020 and would leave a leading or trailing U+00A0 in place.
        userName = userName.replace("\u00A0", " ");

        userName = userName.trim();

        CalviTraUserStore userStore;
        boolean userActive = false;

        PostgresAuthStoreImpl authStore = new PostgresAuthStoreImpl();
        // When the configured authentication is SSO, the password complexity check below is
        // skipped.
        boolean isSso = authStore.getAuthType(null).getIsSso();

        String original = userName;
        String encoded = userName;
        boolean legal = true;

        try {
            // US-ASCII encoding turns each non-ASCII character into "?" (escaped as %3F), while
            // UTF-8 yields its real byte escapes. The two strings therefore differ exactly when
            // the name has a non-ASCII character: for "josé" they are "jos%3F" and "jos%C3%A9".
            original = URLEncoder.encode(userName, StandardCharsets.US_ASCII.toString());
            encoded = URLEncoder.encode(userName, StandardCharsets.UTF_8.toString());

            // Rejects names containing any of / \ : * ? " < > | ' or any whitespace, so an inner
            // space as in "john smith" fails even after trimming.
            Pattern p = Pattern.compile("[/\\\\:*?\"<>|'\\s]");
            Matcher m = p.matcher(userName);
            legal = !m.find();
        } catch (UnsupportedEncodingException e) {
            log.debug("Error encoding username", e);
        }

        boolean containsUTF = !encoded.equals(original);

        // Validation failures return before any store is obtained, so there is nothing to roll
        // back.
        if (!legal || containsUTF) {

            opResult.addOperationResult(operationName, "Username failed validation check");
            opResult.setResult(false);
            opResult.setMessage("Username contains invalid characters");

            return opResult;
        }

        if (!isSso) {

            operationName = "Checking password complexity";

            if (!checkPasswordComplexity(password)) {

                opResult.addOperationResult(operationName, "Password failed complexity check");
                opResult.setResult(false);
                opResult.setMessage("Password failed complexity check");

                return opResult;
            }

        }

        userStore = getCalviTraUserStore();

        try {
            // The exception thrown here lands in the catch block below, which rolls back. Because
            // userExisting is set, the result reports "User already exists" rather than the
            // generic failure.
            if (userRepository.doesUserExist(userName)) {

                userExisting = true;

                throw new UserManagementException("User " + userName + " already exists.", false);
            }

            // The licence decision is kept in userActive so the final message can say whether the
            // user was activated. The admin flag is left as given even when no licence is free.
            userActive = licenseService.canLicenseOneMoreUser(workspaceId);

            if (!userActive) {

                // no licence available: create the user inactive and without functional admin rights
                user = false;
                readabilitySettingsAdmin = false;
                acronymSettingsAdmin = false;
                discoverySettingsAdmin = false;
                excelOutputsAdmin = false;
                dictionariesAdmin = false;
            }

            // operationName is updated before each step so the catch block can name the step that
            // failed.
            operationName = "Create User in Database";

            userStore.addUser(workspaceId,
                              userName,
                              firstName,
                              lastName,
                              password,
                              admin,
                              user,
                              readabilitySettingsAdmin,
                              acronymSettingsAdmin,
                              discoverySettingsAdmin,
                              excelOutputsAdmin,
                              dictionariesAdmin,
                              oneTimePassword);

            opResult.addOperationResult(operationName, "Success");

            operationName = "Commit User DB Changes";
            // The commit runs only after addUser returns; an exception from addUser skips it and
            // goes straight to the rollback path.
            userStore.commitChanges();
            opResult.addOperationResult(operationName, "Success");

        } catch (Exception e) {

            // A failed rollback is recorded in the result rather than rethrown, so the caller
            // still receives a result with result set to false.
            try {
                userStore.rollBackChanges();
                opResult.addOperationResult("Rolling back user database changes", "Success");
            }
            catch (Exception ex2) {
                opResult.addOperationResult("Rolling back user database changes", "Failure: " + ex2.getMessage());
            }

            opResult.setResult(false);
            opResult.addOperationResult(operationName, "Failure: " + e.getMessage());
            opResult.setMessage(userExisting ? "User already exists" : "Create User Failed");

            return opResult;

        }

        opResult.setResult(true);

        if (userActive) {
            opResult.setMessage("User Created Successfully");
        }
        else {
            opResult.setMessage("The User has been created but has not been activated. " +
                    "You have reached the maximum number of active users.");
        }

        return opResult;
    }


    /**
     * Follows the same store call, commit, and rollback-on-failure sequence as createUser, but
     * with no validation, and the failure result is also logged as XML.
     */
    public synchronized UserManagementResult deleteUser(String userName, int workspaceId) {

        userName = userName.trim();

        String operationName = "";

        UserManagementResult opResult = new UserManagementResult(workspaceId);

        CalviTraUserStore userStore = getCalviTraUserStore();

        try {

            operationName = "Remove User from Database";
            userStore.deleteUser(workspaceId, userName);
            opResult.addOperationResult(operationName, "Success");

            operationName = "Commit User DB Changes";
            userStore.commitChanges();
            opResult.addOperationResult(operationName, "Success");

        } catch (Exception e) {

            try {
                userStore.rollBackChanges();
                opResult.addOperationResult("Rolling back user database changes", "Success");
            }
            catch (Exception ex2) {
                opResult.addOperationResult("Rolling back user database changes", "Failure: " + ex2.getMessage());
            }

            opResult.setResult(false);
            opResult.addOperationResult(operationName, "Failure: " + e.getMessage());
            opResult.setMessage("Delete User Failed");

            log.error(opResult.toXMLString());

            return opResult;

        }

        opResult.setResult(true);
        opResult.setMessage("User Deleted Successfully");

        return opResult;
    }

    @Deprecated
    public int getUserWorkspaceId(String userName) throws UserManagementException {

        userName = userName.trim();

        return getCalviTraUserStore().getUserWorkspaceId(userName);
    }

    public boolean isLicensed(String userName) throws UserManagementException {

        // Names are trimmed before lookup, matching the trimming createUser applies before storing
        // them.
        userName = userName.trim();

        return getCalviTraUserStore().isLicensed(userName);
    }


    /**
     * Refreshes the usage dashboard view first so the two reads that follow see current figures,
     * then matches users to workspaces by id in a nested loop.
     */
    public List<WorkspaceUsage> getUsage(LicenseType licenseType) throws SQLException {
        usageRepository.refreshUsageDashboardView();

        List<WorkspaceUsage> workspaceResultList = usageRepository.getWorkspacesUsage(licenseType);
        List<UserUsage> userList = usageRepository.getAllUsers(licenseType);


        // A workspace is marked active when at least one of its users is licensed. Workspace 3
        // with licensed user A and unlicensed user B gets the list [A, B] and active true; a
        // workspace with no matching users gets an empty list and active false.
        for (WorkspaceUsage workspaceUsage : workspaceResultList) {
            boolean hasActiveUser = false;

            List<UserUsage> userResultList = new ArrayList<>();

            for (UserUsage userUsage : userList) {
                if (userUsage.getWorkspaceId() == workspaceUsage.getWorkspaceId()) {
                    if (userUsage.isLicensed()) {
                        hasActiveUser = true;
                    }
                    userResultList.add(userUsage);
                }
            }

            workspaceUsage.setActive(hasActiveUser);
            workspaceUsage.setUserList(userResultList);
        }


        return workspaceResultList;
    }



    public int getWorkspaceId(String workspaceName) throws SQLException {
        return workspaceRepository.getWorkspaceId(workspaceName);
    }



    @Deprecated
    public UserManagementResult updatePassword(int workspaceId, String userName, String password) {

        userName = userName.trim();

        UserManagementResult result = new UserManagementResult(workspaceId);
        CalviTraUserStore us = UserStoreFactory.getInstance().createUserStore();

        try {
            us.updatePassword(userName, password);
            result.addOperationResult("Change password in DB", "Success");
            result.setResult(true);
        } catch (UserManagementException ex) {
            result.addOperationResult("Change password in DB", "Failure: " + ex.getMessage(), ex.isFatal());
            result.setMessage("Error changing users password");
            result.setResult(false);
        } catch (Exception e) {
            result.addOperationResult("Change password in DB", "Failure: " + e.getMessage());
            result.setMessage("Error changing users password");
            result.setResult(false);
        }

        return result;
    }

    public void updateUserPreferences(String username, String preferences) throws UserManagementException {

        // The cast requires the factory to return a PostgresUserStoreImpl; any other store type
        // raises ClassCastException.
        PostgresUserStoreImpl us = (PostgresUserStoreImpl) UserStoreFactory.getInstance().createUserStore();

        us.updateUserPreferences(username, preferences);
    }


    @Deprecated
    public Workspace getWorkspaceDetails(int workspaceId) throws UserManagementException {
        return workspaceRepository.getWorkspaceDetails(workspaceId);
    }

    public void removeAllReservedLicenses() throws Exception {
        try {
            // Any failure is rethrown as a UserManagementException carrying the original message
            // and cause.
            getCalviTraUserStore().removeAllReservedLicenses();
        } catch (Exception e) {
            throw new UserManagementException(e.getMessage(), e);
        }
    }


}
