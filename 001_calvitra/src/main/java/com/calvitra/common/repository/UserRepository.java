/*
 * Reads and writes rows of the USERS table through jOOQ, and every lookup or update of a user row
 * matches USER_NAME without regard to case, through equalIgnoreCase or lower() compared with a
 * lowercased argument. Database failures are caught and rethrown as a checked SQLException with a
 * fixed message; the original exception is logged but not attached as the cause, and
 * getUsernameWithCorrectCase does not log it. Single-row reads use fetchOne, which gives null when
 * no user matches, and the resulting NullPointerException lands in the same catch, except in the
 * two last-sign-in getters and the autosave getter, which turn it into a default value. Updates
 * that match no row change nothing and raise no error. The injected EncryptionService is used only
 * by updatePassword.
 */
package com.calvitra.common.repository;

import com.calvitra.common.service.EncryptionService;
import com.calvitra.documentstore.db.tables.Users;
import com.calvitra.documentstore.db.tables.Workspaces;
import com.calvitra.documentstore.db.tables.records.UsersRecord;
import com.calvitra.usermanagement.User;
import com.calvitra.utils.CommonUtils;

import java.sql.Date;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.jooq.DSLContext;
import org.jooq.Record2;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static org.jooq.impl.DSL.currentLocalDate;
import static org.jooq.impl.DSL.lower;

/**
 * Registered under the bean name CommonUserRepository, so injection by name must use that name
 * rather than the class name.
 */
@Repository(value = "CommonUserRepository")
@Slf4j
public class UserRepository {
    /**
     * Messages put on the SQLException thrown by doesUserExist, deleteUser, updatePassword and
     * updateUser; being public, they can be compared against getMessage(), while the other methods
     * use inline literals.
     */
    public static final String ERROR_DOES_USER_EXIST = "Error checking if user exists";
    public static final String ERROR_DELETING_USER = "Error Deleting user from database: ";
    public static final String ERROR_UPDATING_PASSWORD = "Error changing users password: ";
    public static final String ERROR_UPDATING_USER = "Error Updating user in DB: ";

    private final DSLContext dslContext;
    private final EncryptionService encryptionService;

    @Autowired
    public UserRepository(DSLContext dslContext, EncryptionService encryptionService) {
        this.dslContext = dslContext;
        this.encryptionService = encryptionService;
    }

    /**
     * A null or empty list returns an empty list without querying. Both sides are lowercased, so
     * ["Alice", "BOB"] becomes IN ('alice', 'bob') and matches stored names such as "alice" or
     * "Bob". Duplicate inputs produce no duplicate rows, and names with no match are simply absent
     * from the result.
     */
    public List<UsersRecord> getUsersFromUsernames(List<String> usernames) throws SQLException {
        List<UsersRecord> users = new ArrayList<>();
        if (CollectionUtils.isEmpty(usernames)) return users;

        List<String> usernamesLower = usernames.stream().map(String::toLowerCase).collect(Collectors.toList());
        try {
            users = dslContext.selectFrom(Users.USERS).where(lower(Users.USERS.USER_NAME).in(usernamesLower)).fetch().into(UsersRecord.class);
            return users;
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting users from usernames");
        }
    }

    /**
     * Returns USER_NAME exactly as stored, so "jsmith" can return "JSmith". No match makes
     * fetchOne return null, and two stored names differing only in case make fetchOne throw; both
     * cases end as SQLException.
     */
    public String getUsernameWithCorrectCase(String username) throws SQLException {
        try {
            return dslContext.select(Users.USERS.USER_NAME).from(Users.USERS).where(Users.USERS.USER_NAME.equalIgnoreCase(username)).fetchOne().into(String.class);
        } catch (Exception e) {
            throw new SQLException("Error getting username in correct case");
        }
    }

    /**
     * True when at least one row matches. The argument is lowercased first, so a null username
     * throws NullPointerException, which becomes the SQLException below.
     */
    public boolean doesUserExist(String username) throws SQLException {
        try {
            return dslContext.fetchExists(
                    dslContext.selectFrom(Users.USERS).where(Users.USERS.USER_NAME.equalIgnoreCase(username.toLowerCase())
                    ));
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_DOES_USER_EXIST);
        }
    }

    /**
     * Removes every row whose name matches ignoring case; deleting a name that does not exist
     * succeeds silently.
     */
    public void deleteUser(String userName) throws SQLException {
        try {
            dslContext.deleteFrom(Users.USERS).where(Users.USERS.USER_NAME.equalIgnoreCase(userName)).execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_DELETING_USER);
        }
    }

    /**
     * Inserts a new user with DATE_MODIFIED set to today by the JVM clock and the one-time flag as
     * given. The password is written exactly as user.getPassword() returns it; this method does
     * not pass it through encryptionService, as updatePassword does.
     */
    public void createUser(User user, boolean oneTimePassword) throws SQLException {
        try {
            // Built from the current instant only to get a LocalDate; the time of day is dropped.
            Date sqlDate = new Date((new java.util.Date()).getTime());

            dslContext.insertInto(Users.USERS, Users.USERS.USER_NAME, Users.USERS.USER_PASS,
                    Users.USERS.FIRST_NAME, Users.USERS.LAST_NAME, Users.USERS.DATE_MODIFIED, Users.USERS.ONE_TIME_PASSWORD)
                    .values(user.getUserName(), user.getPassword(), user.getFirstName(), user.getLastName(), sqlDate.toLocalDate(), oneTimePassword).execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error creating user");
        }
    }

    /**
     * Returns a two-element array, index 0 the first name and index 1 the last name, either of
     * which may be null if its column is. An unknown user leaves record null and ends in
     * SQLException.
     */
    public String[] getFirstAndLastName(String username) throws SQLException {
        try {
            Record2<String, String> record = dslContext
                    .select(Users.USERS.FIRST_NAME, Users.USERS.LAST_NAME)
                    .from(Users.USERS)
                    .where(Users.USERS.USER_NAME.equalIgnoreCase(username))
                    .fetchOne();

            return new String[]{record.get(Users.USERS.FIRST_NAME), record.get(Users.USERS.LAST_NAME)};
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting user first and last name");
        }
    }

    /**
     * Stores the hashed password, sets DATE_MODIFIED and LAST_PASSWORD_CHANGE to today and clears
     * ONE_TIME_PASSWORD, so a user created with a one-time password loses that status here.
     */
    public void updatePassword(String userName, String password) throws SQLException {
        // Runs outside the try, so an exception from the encryption service reaches the caller as
        // is, not wrapped as SQLException.
        password = encryptionService.encryptPasswordBCrypt(password);
        try {
            // currentLocalDate() is evaluated by the database, so these dates follow the database
            // clock, whereas createUser and the sign-in setters use the JVM clock.
            dslContext.update(Users.USERS)
                    .set(Users.USERS.USER_PASS, password)
                    .set(Users.USERS.DATE_MODIFIED, currentLocalDate())
                    .set(Users.USERS.LAST_PASSWORD_CHANGE, currentLocalDate())
                    .set(Users.USERS.ONE_TIME_PASSWORD, false)
                    .where(Users.USERS.USER_NAME.equalIgnoreCase(userName))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_UPDATING_PASSWORD);
        }
    }

    /**
     * Overwrites both names, nulls included, and stamps DATE_MODIFIED with the database date.
     */
    public void updateUser(String userName, String firstName, String lastName) throws SQLException {
        try {
            dslContext.update(Users.USERS)
                    .set(Users.USERS.FIRST_NAME, firstName)
                    .set(Users.USERS.LAST_NAME, lastName)
                    .set(Users.USERS.DATE_MODIFIED, currentLocalDate())
                    .where(Users.USERS.USER_NAME.equalIgnoreCase(userName))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException(ERROR_UPDATING_USER);
        }
    }

    /**
     * Stores the workspace id on the user; passing null clears it. The id is not checked against
     * WORKSPACES here.
     */
    public void setDefaultWorkspace(Integer workspaceId, String username) throws SQLException {
        try {
            dslContext.update(Users.USERS)
                    .set(Users.USERS.DEFAULT_WORKSPACE, workspaceId)
                    .where(Users.USERS.USER_NAME.equalIgnoreCase(username))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error setting default workspace");
        }
    }

    /**
     * Returns null when no default is set, but an unknown user gives SQLException rather than
     * null.
     */
    public Integer getDefaultWorkspace(String username) throws SQLException {
        try {
            return dslContext.select(Users.USERS.DEFAULT_WORKSPACE)
                    .from(Users.USERS)
                    .where(Users.USERS.USER_NAME.equalIgnoreCase(username))
                    .fetchOne().into(Integer.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting default workspace");
        }
    }

    /**
     * Returns LAST_PASSWORD_CHANGE as java.util.Date, null if never set; an unknown user gives
     * SQLException.
     */
    public java.util.Date getLastPasswordChange(String username) throws SQLException {
        try {
            return dslContext
                    .select(Users.USERS.LAST_PASSWORD_CHANGE)
                    .from(Users.USERS)
                    .where(Users.USERS.USER_NAME.equalIgnoreCase(username))
                    .fetchOne().into(java.util.Date.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting last password change");
        }
    }

    /**
     * Returns the stored value unchanged, which is BCrypt output for passwords set through
     * updatePassword. An unknown user gives SQLException.
     */
    public String getUserPassword(String username) throws SQLException {
        try {
            return dslContext
                    .select(Users.USERS.USER_PASS)
                    .from(Users.USERS)
                    .where(Users.USERS.USER_NAME.equalIgnoreCase(username))
                    .fetchOne().into(String.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting user password");
        }
    }

    /**
     * A null flag fails while unboxing to boolean, so an unknown user and an unset flag both end
     * as SQLException.
     */
    public boolean isOneTimePass(String username) throws SQLException {
        try {
            return dslContext
                    .select(Users.USERS.ONE_TIME_PASSWORD)
                    .from(Users.USERS)
                    .where(Users.USERS.USER_NAME.equalIgnoreCase(username))
                    .fetchOne()
                    .into(Boolean.class);
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error checking if it is one time pass");
        }
    }

    /**
     * The result is epoch milliseconds. The NullPointerException handler has to come before the
     * general catch, as Java requires the narrower type first; without it both cases would become
     * SQLException.
     */
    public long getWebLastSignInTime(String username) throws SQLException {
        try {
            return dslContext
                    .select(Users.USERS.WEB_LAST_SIGN_IN)
                    .from(Users.USERS)
                    .where(Users.USERS.USER_NAME.equalIgnoreCase(username))
                    .fetchOne().into(java.util.Date.class).getTime();
        } catch (NullPointerException e) {
            // No user or no sign-in recorded
            return 0;
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting web last sign in time");
        }
    }

    /**
     * An unknown user, a null column, or text that org.json cannot read as an object all end as
     * SQLException.
     */
    public JSONObject getUserPreferences(String username) throws SQLException {
        try {
            return new JSONObject(dslContext
                    .select(Users.USERS.PREFERENCES)
                    .from(Users.USERS)
                    .where(Users.USERS.USER_NAME.equalIgnoreCase(username))
                    .fetchOne().into(String.class));
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting user prefs");
        }
    }

    /**
     * Stamps the same JVM-clock date on the user's WEB_LAST_SIGN_IN and the workspace's
     * LAST_SIGN_IN, in two separate statements. A null username fails at toLowerCase before either
     * update runs.
     */
    public void setUserAndWorkspaceLastSignInTime(String username, int workspaceId) throws SQLException {
        try {
            // Computed once so both rows get an identical date even if the calls straddle
            // midnight.
            LocalDate now = LocalDate.now();
            dslContext.update(Users.USERS)
                    .set(Users.USERS.WEB_LAST_SIGN_IN, now)
                    .where(lower(Users.USERS.USER_NAME).eq(username.toLowerCase()))
                    .execute();

            // Update workspace last sign-in time
            dslContext.update(Workspaces.WORKSPACES)
                    .set(Workspaces.WORKSPACES.LAST_SIGN_IN, now)
                    .where(Workspaces.WORKSPACES.ID.eq(workspaceId))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error updating last sign in value");
        }
    }

    /**
     * The same user update as above, leaving WORKSPACES untouched.
     */
    public void setWebLastSignInTime(String username) throws SQLException {
        try {
            LocalDate now = LocalDate.now();
            dslContext.update(Users.USERS)
                    .set(Users.USERS.WEB_LAST_SIGN_IN, now)
                    .where(lower(Users.USERS.USER_NAME).eq(username.toLowerCase()))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error updating web last sign in value");
        }
    }

    /**
     * Same conversion and 0 fallback as getWebLastSignInTime, applied to ADDIN_LAST_SIGN_IN.
     */
    public long getAddinLastSignInTime(String username) throws SQLException {
        try {
            return dslContext
                    .select(Users.USERS.ADDIN_LAST_SIGN_IN)
                    .from(Users.USERS)
                    .where(Users.USERS.USER_NAME.equalIgnoreCase(username))
                    .fetchOne().into(java.util.Date.class).getTime();
        } catch (NullPointerException e) {
            // No user or no sign-in recorded
            return 0;
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting addin last sign in time");
        }
    }

    /**
     * Sets only ADDIN_LAST_SIGN_IN; the web sign-in date is left as it was.
     */
    public void setAddinLastSignInTime(String username) throws SQLException {
        try {
            LocalDate now = LocalDate.now();
            dslContext.update(Users.USERS)
                    .set(Users.USERS.ADDIN_LAST_SIGN_IN, now)
                    .where(lower(Users.USERS.USER_NAME).eq(username.toLowerCase()))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error updating addin last sign in value");
        }
    }

    /**
     * A null column fails while unboxing to boolean, so a missing user and an unset value both
     * reach the NullPointerException handler below.
     */
    public boolean isAddinAutosaveEnabled(String username) throws SQLException {
        try {
            return dslContext
                    .select(Users.USERS.ADDIN_AUTOSAVE_ENABLED)
                    .from(Users.USERS)
                    .where(Users.USERS.USER_NAME.equalIgnoreCase(username))
                    .fetchOne().into(Boolean.class);
        } catch (NullPointerException e) {
            // Autosave defaults to enabled when nothing is stored
            return true;
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error getting addin autosave preference");
        }
    }

    /**
     * Once false is written, the getter no longer falls back to true for this user.
     */
    public void setAddinAutosaveEnabled(String username, boolean enabled) throws SQLException {
        try {
            dslContext.update(Users.USERS)
                    .set(Users.USERS.ADDIN_AUTOSAVE_ENABLED, enabled)
                    .where(lower(Users.USERS.USER_NAME).eq(username.toLowerCase()))
                    .execute();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e));
            throw new SQLException("Error updating addin autosave preference");
        }
    }
}
