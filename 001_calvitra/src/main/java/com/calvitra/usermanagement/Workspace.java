/*
 * Carries one workspace's details, licence counts and password settings for display and
 * serialization, through plain getters and setters. A Gson instance built to honour @Expose writes
 * only the marked fields: name, last sign-in time, id, active-user count, password expiry period
 * and reserved licences. The password expiry setter and getAge transform values rather than
 * passing them through as given.
 */
package com.calvitra.usermanagement;

import com.google.gson.annotations.Expose;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

public class Workspace {
    @Expose String workspaceName;
    boolean active;
    long dateModified;
    @Expose
    long lastSignInTime = 0;
    @Expose
    private int workspaceId;
    private String workspaceNotes;
    private int numUsers;
    @Expose private int numActiveUsers;
    private boolean anonymizeUsers;
    @Expose private String passwordExpiryPeriod;
    @Expose private int reservedLicenses;

    String notes;

    public String getWorkspaceName() {
        return workspaceName;
    }
    public void setWorkspaceName(String workspaceName) {
        this.workspaceName = workspaceName;
    }
    public boolean isActive() {
        return active;
    }
    public void setActive(boolean isActive) {
        this.active = isActive;
    }
    public long getDateModified() {
        return dateModified;
    }
    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }
    public long getLastSignInTime() { return lastSignInTime; }
    public void setLastSignInTime(long lastSignInTime) { this.lastSignInTime = lastSignInTime; }
    public int getWorkspaceId() {
        return workspaceId;
    }
    public void setWorkspaceId(int workspaceId) {
        this.workspaceId = workspaceId;
    }
    public String getWorkspaceNotes() {
        return workspaceNotes;
    }
    public void setWorkspaceNotes(String workspaceNotes) {
        this.workspaceNotes = workspaceNotes;
    }

    public String getNotes() {
        return notes;
    }
    public void setNotes(String notes) {
        this.notes = notes;
    }
    public int getNumUsers() {
        return numUsers;
    }
    /**
     * Returns the same count as getNumUsers.
     */
    public int getTotalUsers() {
        return this.getNumUsers();
    }
    public void setNumUsers(int numUsers) {
        this.numUsers = numUsers;
    }
    public int getNumActiveUsers() {
        return numActiveUsers;
    }
    public void setNumActiveUsers(int numActiveUsers) {
        this.numActiveUsers = numActiveUsers;
    }

    public boolean getAnonymizeUsers() {
        return anonymizeUsers;
    }

    public void setAnonymizeUsers(boolean anonymizeUsers) {
        this.anonymizeUsers = anonymizeUsers;
    }


    public String getPasswordExpiryPeriod() {
        return passwordExpiryPeriod;
    }

    /**
     * The value "-1" is stored as "Never"; any other value, including null, is stored unchanged.
     */
    public void setPasswordExpiryPeriod(String newPasswordExpiryPeriod) {
        if (newPasswordExpiryPeriod != null && newPasswordExpiryPeriod.equals("-1")) {
            this.passwordExpiryPeriod = "Never";
        } else {
            this.passwordExpiryPeriod = newPasswordExpiryPeriod;
        }
    }

    public int getReservedLicenses() {
        return reservedLicenses;
    }

    public void setReservedLicenses(int newReservedLicenses) {
        this.reservedLicenses = newReservedLicenses;
    }

    /**
     * Converts lastSignInTime from epoch milliseconds to a calendar date in the system time zone
     * and counts whole days to today. A sign-in at 23:00 yesterday checked at 01:00 today gives
     * "1". The count is computed even when the time is 0, but is then replaced by "N/A".
     */
    public String getAge() {
        LocalDate rightNow = LocalDate.now();
        long daysSinceLastSignIn = ChronoUnit.DAYS.between(Instant.ofEpochMilli(lastSignInTime).atZone(ZoneId.systemDefault()).toLocalDate(), rightNow);
        return getLastSignInTime() == 0 ? "N/A" : String.valueOf(daysSinceLastSignIn);
    }
}
