/*
 * Holds one row of WorkspaceInfo.WORKSPACE_INFO, which combines workspace fields with a user's
 * name, roles, last-active date and workspace names as plain values. It extends TableRecordImpl
 * rather than UpdatableRecordImpl, so it has no primary key and cannot be refreshed, updated or
 * deleted through the record itself. It suits reading and inserting. Accessors read and write
 * columns by position, and constructors either leave the record empty or copy every value before
 * trimming change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.WorkspaceInfo;

import java.time.LocalDate;

import org.jooq.impl.TableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class WorkspaceInfoRecord extends TableRecordImpl<WorkspaceInfoRecord> {

    private static final long serialVersionUID = 1L;

    public void setReservedLicenses(String value) {
        set(0, value);
    }

    // Returned as text exactly as stored; this record applies no parsing.
    public String getReservedLicenses() {
        return (String) get(0);
    }

    // Anonymize is a String column rather than a Boolean, so it holds whatever text the row
    // carries.
    public void setAnonymize(String value) {
        set(1, value);
    }

    public String getAnonymize() {
        return (String) get(1);
    }

    public void setWorkspaceName(String value) {
        set(2, value);
    }

    public String getWorkspaceName() {
        return (String) get(2);
    }

    public void setWorkspaceId(Integer value) {
        set(3, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(3);
    }

    public void setUserName(String value) {
        set(4, value);
    }

    public String getUserName() {
        return (String) get(4);
    }

    public void setFirstName(String value) {
        set(5, value);
    }

    public String getFirstName() {
        return (String) get(5);
    }

    public void setLastName(String value) {
        set(6, value);
    }

    public String getLastName() {
        return (String) get(6);
    }

    public void setUserRoles(String value) {
        set(7, value);
    }

    public String getUserRoles() {
        // Roles arrive as a single String, not a list; splitting it is left to the caller.
        return (String) get(7);
    }

    public void setSystemRoles(String value) {
        set(8, value);
    }

    public String getSystemRoles() {
        // System roles are likewise one String, kept separate from the user roles at index 7.
        return (String) get(8);
    }

    public void setLastActive(LocalDate value) {
        set(9, value);
    }

    public LocalDate getLastActive() {
        // LocalDate carries no time or offset, unlike the OffsetDateTime columns of the other
        // records.
        return (LocalDate) get(9);
    }

    public void setUserWorkspaceNames(String value) {
        set(10, value);
    }

    public String getUserWorkspaceNames() {
        // A single String rather than a collection of names.
        return (String) get(10);
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached WorkspaceInfoRecord
     */
    public WorkspaceInfoRecord() {
        // Binds the record to the table; with no primary key, insert is the only write the record
        // API offers.
        super(WorkspaceInfo.WORKSPACE_INFO);
    }

    /**
     * Create a detached, initialised WorkspaceInfoRecord
     */
    public WorkspaceInfoRecord(String reservedLicenses, String anonymize, String workspaceName, Integer workspaceId, String userName, String firstName, String lastName, String userRoles, String systemRoles, LocalDate lastActive, String userWorkspaceNames) {
        super(WorkspaceInfo.WORKSPACE_INFO);

        setReservedLicenses(reservedLicenses);
        setAnonymize(anonymize);
        setWorkspaceName(workspaceName);
        setWorkspaceId(workspaceId);
        setUserName(userName);
        setFirstName(firstName);
        setLastName(lastName);
        setUserRoles(userRoles);
        setSystemRoles(systemRoles);
        setLastActive(lastActive);
        setUserWorkspaceNames(userWorkspaceNames);
        
        // Null values in columns declared NOT NULL lose their change flag, so an insert omits
        // them.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised WorkspaceInfoRecord
     */
    public WorkspaceInfoRecord(com.calvitra.documentstore.db.tables.pojos.WorkspaceInfo value) {
        super(WorkspaceInfo.WORKSPACE_INFO);
        
        // A null POJO leaves every column null and unflagged.
        if (value != null) {
            setReservedLicenses(value.getReservedLicenses());
            setAnonymize(value.getAnonymize());
            setWorkspaceName(value.getWorkspaceName());
            setWorkspaceId(value.getWorkspaceId());
            setUserName(value.getUserName());
            setFirstName(value.getFirstName());
            setLastName(value.getLastName());
            setUserRoles(value.getUserRoles());
            setSystemRoles(value.getSystemRoles());
            setLastActive(value.getLastActive());
            setUserWorkspaceNames(value.getUserWorkspaceNames());
            
            resetChangedOnNotNull();
        }
    }
}
