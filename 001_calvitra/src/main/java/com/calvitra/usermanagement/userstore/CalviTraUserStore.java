/*
 * Declares the operations a user store backend offers: resolving a user's workspace and license
 * state, creating and deleting users and workspaces, changing passwords, listing active users, and
 * managing cloud and on-premises licenses. Every method except getLicense declares a checked
 * exception, UserManagementException or plain Exception, that callers must handle. commitChanges
 * and rollBackChanges are separate calls, so an implementation can hold edits until one of them is
 * made.
 */
package com.calvitra.usermanagement.userstore;

import com.calvitra.license.entity.LicenseType;
import com.calvitra.license.entity.OnPremLicenseFile;
import com.calvitra.usermanagement.UserManagementException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Optional;

/**
 * Provides consistent interface to different User Management systems or external APIs
 *
 */
public interface CalviTraUserStore {
    int getUserWorkspaceId(String userName) throws UserManagementException;

    boolean isLicensed(String userName) throws UserManagementException;

    /**
     * The role and permission flags are all positional booleans, so swapping two of them still
     * compiles; keep the order from isAdmin through isActive when calling or implementing this.
     */
    void addUser(int workspaceId, String targetLogin,
                     String password, String firstName, String lastName, boolean isAdmin,
                     boolean isEditor, boolean isViewer, boolean canExport,
                     boolean canImport, boolean canManageUsers,
                     boolean canManageLicenses, boolean isActive) throws UserManagementException;

    int addWorkspace(String displayName, String description, int concurrentUsers, LicenseType type, Date expires) throws UserManagementException;

    void updatePassword(String username, String password)  throws UserManagementException;

    void commitChanges()  throws UserManagementException;

    void rollBackChanges()  throws UserManagementException;

    void deleteUser(int workspaceId, String userName)  throws UserManagementException;

    /**
     * Returns string pairs with no workspace filter, while the overload below narrows to one
     * workspace ID and returns plain strings.
     */
    ArrayList<Map.Entry<String, String>> getActiveUsers()  throws UserManagementException;

    ArrayList<String> getActiveUsers(int workspaceId)  throws UserManagementException;

    void updateCloudLicenses(int workspaceId, int concurrentUserCount, String subscriptionId,
            Date expires)  throws UserManagementException;

    void deActivateAllUsers()  throws UserManagementException;

    void deleteWorkspace(int workspaceId)  throws UserManagementException;

    void removeAllReservedLicenses() throws Exception;


    /**
     * Returns an Optional, so a workspace with no license is an empty result rather than an
     * exception.
     */
    Optional<OnPremLicenseFile> getLicense(int workspaceId);

    void uploadLicense(OnPremLicenseFile license) throws Exception;
}
