/*
 * Handles user accounts and per-user workspace settings on top of several repositories. Workspace
 * membership comes from the system-admin workspace repository, full details from the common one,
 * and banner and password-expiry settings from workspace or system properties depending on cloud
 * mode. Resolving the default workspace can write one back when a user belongs to several and none
 * is stored. createUser validates names, username and password, rejects duplicates, then hashes
 * the password with BCrypt before storing it. Login updates write sign-in times, and workspace
 * logins also add an activity-log event.
 */
package com.calvitra.common.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.SystemPropertiesRepository;
import com.calvitra.common.repository.UserRepository;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;
import com.calvitra.dto.BannerProperties;
import com.calvitra.entity.Context;
import com.calvitra.enums.Roles;
import com.calvitra.enums.SystemProperties;
import com.calvitra.enums.WorkspaceProperties;
import com.calvitra.repository.SystemRolesRepository;
import com.calvitra.repository.UserRolesRepository;
import com.calvitra.repository.WorkspacePropertiesRepository;
import com.calvitra.systemadmin.repository.AuthenticationRepository;
import com.calvitra.systemadmin.repository.WorkspaceRepository;
import com.calvitra.systemadmin.user.PasswordValidator;
import com.calvitra.systemadmin.user.UsernameValidator;
import com.calvitra.usermanagement.User;
import com.calvitra.usermanagement.UserManagementException;
import com.calvitra.usermanagement.Workspace;
import com.calvitra.utils.SystemUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.mindrot.jbcrypt.BCrypt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("CommonUserService")
public class UserService {

    @Qualifier("SystemAdminWorkspaceRepository")
    private final WorkspaceRepository workspaceRepository;
    private final UserRepository userRepository;

    @Qualifier("CommonWorkspaceRepository")
    private final com.calvitra.common.repository.WorkspaceRepository commonWorkspaceRepository;
    private final SystemPropertiesRepository systemPropertiesRepository;

    @Qualifier("commonWorkspacePropertiesRepository")
    private final WorkspacePropertiesRepository workspacePropertiesRepository;
    private final PasswordValidator passwordValidator;
    private final UsernameValidator usernameValidator;
    private final EncryptionService encryptionService;
    private final AuthenticationRepository authenticationRepository;
    private final ActivityLogService activityLogService;
    private final ContextManagerService contextManagerService;
    private final UserRolesRepository userRolesRepository;
    private final SystemRolesRepository systemRolesRepository;
    private final WorkspaceUsersRepository workspaceUsersRepository;

    @Autowired
    public UserService(
            WorkspaceRepository workspaceRepository,
            UserRepository userRepository,
            com.calvitra.common.repository.WorkspaceRepository commonWorkspaceRepository,
            SystemPropertiesRepository systemPropertiesRepository,
            WorkspacePropertiesRepository workspacePropertiesRepository,
            PasswordValidator passwordValidator,
            UsernameValidator usernameValidator,
            EncryptionService encryptionService,
            AuthenticationRepository authenticationRepository,
            ActivityLogService activityLogService,
            ContextManagerService contextManagerService,
            UserRolesRepository userRolesRepository,
            SystemRolesRepository systemRolesRepository,
            WorkspaceUsersRepository workspaceUsersRepository) {
        this.workspaceRepository = workspaceRepository;
        this.userRepository = userRepository;
        this.commonWorkspaceRepository = commonWorkspaceRepository;
        this.systemPropertiesRepository = systemPropertiesRepository;
        this.workspacePropertiesRepository = workspacePropertiesRepository;
        this.passwordValidator = passwordValidator;
        this.usernameValidator = usernameValidator;
        this.encryptionService = encryptionService;
        this.authenticationRepository = authenticationRepository;
        this.activityLogService = activityLogService;
        this.contextManagerService = contextManagerService;
        this.userRolesRepository = userRolesRepository;
        this.systemRolesRepository = systemRolesRepository;
        this.workspaceUsersRepository = workspaceUsersRepository;
    }

    /**
     * A null username returns an empty list without querying the repository.
     */
    public List<Integer> getAccessibleWorkspaceIds(String username) throws SQLException {
        if (null == username) {
            return List.of();
        }

        return workspaceRepository.getUserWorkspaces(username).stream()
                .map(WorkspacesRecord::getId)
                .toList();
    }

    /**
     * Resolution order: a null user or no workspaces gives null; exactly one workspace gives its
     * id without reading the stored default; with several, the stored default is used, or else the
     * first listed workspace is saved and returned. Example: a user in workspaces [7, 12] with no
     * stored default gets 7, which is also persisted.
     */
    public Integer getDefaultWorkspaceId(String username) throws SQLException {
        if (null == username){
            return null;
        }
        List<WorkspacesRecord> workspaces = workspaceRepository.getUserWorkspaces(username);
        if (workspaces.isEmpty()){
            return null;
        }
        if (workspaces.size() == 1){
            return workspaces.get(0).getId();
        }
        Integer workspaceId = userRepository.getDefaultWorkspace(username);
        if (null == workspaceId){
            workspaceId = workspaces.get(0).getId();
            userRepository.setDefaultWorkspace(workspaceId, username);
        }
        return workspaceId;
    }

    /**
     * A null username reports autosave as enabled, so the default is on.
     */
    public boolean isAddinAutosaveEnabled(String username) throws SQLException {
        if (null == username) {
            return true;
        }
        return userRepository.isAddinAutosaveEnabled(username);
    }

    public void setAddinAutosaveEnabled(String username, boolean enabled) throws SQLException {
        userRepository.setAddinAutosaveEnabled(username, enabled);
    }

    /**
     * Returns null whenever getDefaultWorkspaceId does; otherwise it loads the full details from
     * the common workspace repository.
     */
    public Workspace getDefaultWorkspace(String username) throws SQLException, UserManagementException {
        Integer workspaceId = getDefaultWorkspaceId(username);
        return workspaceId != null ? commonWorkspaceRepository.getWorkspaceDetails(workspaceId) : null;
    }

    public List<Workspace> getUserWorkspaces(String username) throws SQLException {
        if (null == username) {
            return List.of();
        }

        return workspaceRepository.getUserWorkspaces(username).stream()
                .map(r -> {
                    Workspace w = new Workspace();
                    w.setWorkspaceId(r.getId());
                    w.setWorkspaceName(r.getWorkspaceName());
                    // Boolean.TRUE.equals maps a null active flag to false instead of failing on
                    // unboxing.
                    w.setActive(Boolean.TRUE.equals(r.getActive()));
                    return w;
                })
                .toList();
    }

    public BannerProperties getBannerPropertiesOrNull(int workspaceId) {
        return workspacePropertiesRepository.getBannerPropertiesOrNull(workspaceId);
    }

    /**
     * Workspace roles are included only when the current context carries a workspace id; system
     * roles are always appended after them, and duplicates are not removed.
     */
    public List<String> getRoleNamesForUser(String username) throws SQLException {
        final Context ctx = contextManagerService.getContext();
        final List<String> roleNames = new ArrayList<>();
        if (ctx.getWorkspaceId() != null) {
            final int workspaceUserId = workspaceUsersRepository.getWorkspaceUserId(ctx.getWorkspaceId(), username);
            // workspace roles
            final List<Roles.UserRoles> userRoles = userRolesRepository.getUserRolesForWorkspaceUserId(workspaceUserId);
            roleNames.addAll(userRoles.stream().map(Roles.UserRoles::getRoleName).toList());
        }
        // add system roles
        final List<Roles.SystemRoles> systemRoles = systemRolesRepository.getRolesForUser(username);
        roleNames.addAll(systemRoles.stream().map(Roles.SystemRoles::getRoleName).toList());

        return roleNames;
    }

    /**
     * Reads only the stored value, unlike getDefaultWorkspaceId, which may choose and save one.
     */
    public boolean hasDefaultWorkspace(String username) throws SQLException {
        return userRepository.getDefaultWorkspace(username) != null;
    }

    /**
     * In cloud mode a workspace id of -1 is never expired. Otherwise the period in days comes from
     * the workspace's property in cloud mode or the system property on-premise, and -1 turns
     * expiry off.
     */
    public boolean isPasswordExpired(int workspaceId, String username) throws SQLException {
        if (SystemUtils.isCloudMode() && workspaceId == -1){
            return false;
        }
        String period = SystemUtils.isCloudMode() ?
                        workspacePropertiesRepository.getPropertyValue(workspaceId, WorkspaceProperties.PASSWORD_EXPIRY_PERIOD)
                        :systemPropertiesRepository.getPropertyValue(SystemProperties.PASSWORD_EXPIRY);
        // parseInt throws NumberFormatException if the property is missing or not numeric.
        int timePeriod = Integer.parseInt(period);

        Calendar today = Calendar.getInstance();
        Date passwordChangeDate = userRepository.getLastPasswordChange(username);

        Calendar lastPasswordChange = Calendar.getInstance();
        lastPasswordChange.setTime( passwordChangeDate );

        // today becomes the cutoff date. Example: with a 90-day period and a last change 100 days
        // ago, the change falls before the cutoff and the method returns true.
        today.add( Calendar.DAY_OF_YEAR, -timePeriod );

        return timePeriod != -1 && lastPasswordChange.compareTo(today) < 0;
    }

    /**
     * Synchronized so that the existence check and the insert cannot interleave for two calls on
     * this bean.
     */
    public synchronized void createUser(User user, boolean oneTimePassword) throws SQLException, UserManagementException {
        // Validation runs on the raw password, before it is replaced by its hash.
        validateUser(user);

        if (userRepository.doesUserExist(user.getUserName())) {
            throw new UserManagementException("User " + user.getUserName() + " already exists");
        }

        // Overwrites the password on the caller's User object with the BCrypt hash before the
        // object is stored.
        user.setPassword(encryptionService.encryptPasswordBCrypt(user.getPassword()));

        userRepository.createUser(user, oneTimePassword);
    }

    /**
     * Only the first failure is reported, with the first name checked before the last name and
     * both before the username and password.
     */
    private void validateUser(User user) throws UserManagementException {
        if (StringUtils.isBlank(user.getFirstName())) {
            throw new UserManagementException("Firstname can not be empty");
        } else if (StringUtils.isBlank(user.getLastName())) {
            throw new UserManagementException("Lastname can not be empty");
        }

        validateUsername(user.getUserName());
        validatePassword(user.getPassword());
    }

    /**
     * A null violation means the username is acceptable.
     */
    private void validateUsername(String userName) throws UserManagementException {
        UsernameValidator.Violation violation = usernameValidator.validate(userName);
        if (violation == null) {
            return;
        }

        if (UsernameValidator.Violation.EMPTY.equals(violation)) {
            throw new UserManagementException("Username can not be empty");
        } else if (UsernameValidator.Violation.INVALID_CHARACTER.equals(violation)) {
            throw new UserManagementException("Username contains invalid characters");
        }
    }

    private void validatePassword(String password) throws UserManagementException {
        // Complexity checks are skipped entirely in gov mode or when the configured authentication
        // type is SSO.
        if (SystemUtils.isGovMode() || authenticationRepository.getAuthType().getIsSso()) {
            return;
        }

        PasswordValidator.Violation violation = passwordValidator.validate(password);
        if (violation == null) {
            return;
        }
        // Each violation maps to its own message; a violation not listed here returns without
        // error.
        switch(violation) {
            case EMPTY:
                throw new UserManagementException("Password can not be empty");
            case TOO_SMALL:
                throw new UserManagementException("Password failed complexity check: Too short");
            case NO_NUMBER:
                throw new UserManagementException("Password failed complexity check: Invalid format");
            default:
                return;
        }
    }

    /**
     * Stores the sign-in time first, then records a USER/AUTH LOGIN activity event for that
     * workspace.
     */
    public void updateUserAndWorkspaceLoginTime(String userName, int workspaceId) throws SQLException {
        userRepository.setUserAndWorkspaceLastSignInTime(userName, workspaceId);
        activityLogService.record(ActivityEvent.builder()
                .actor(userName)
                .workspace(workspaceId)
                .area(Area.USER)
                .subArea(SubArea.AUTH)
                .action(ActionType.LOGIN)
                .description(ActivityEventDescription.USER_AUTH_LOGIN.description())
                .build());
    }

    public void updateUserLoginTime(String username) throws SQLException {
        userRepository.setWebLastSignInTime(username);
    }

    public void updateAddinLastLoginTime(String username) throws SQLException {
        userRepository.setAddinLastSignInTime(username);
    }

    public long getAddinLastLoginAt(String username) throws SQLException {
        return userRepository.getAddinLastSignInTime(username);
    }

    /**
     * Checks run in order: the old password against the stored BCrypt hash, then rejection of an
     * unchanged password, and only then the complexity rules for the new one.
     */
    public void changeUserPassword(final String username, final String oldPassword, final String newPassword) throws SQLException, UserManagementException {
        final String currentPassword = userRepository.getUserPassword(username);

        if (!(BCrypt.checkpw(oldPassword, currentPassword))) {
            throw new UserManagementException("Your existing password is not correct. Please try again");
        } else if (oldPassword.equals(newPassword)) {
            throw new UserManagementException("Your new password cannot be the same as the old one.");
        } else {
            validatePassword(newPassword);
            userRepository.updatePassword(username, newPassword);
        }
    }

}
