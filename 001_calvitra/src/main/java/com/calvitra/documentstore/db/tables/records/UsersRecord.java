/*
 * Holds one row of the users table as an updatable jOOQ record. It carries the user name, the user
 * pass value, first and last names, preferences, several sign-in and change dates, a
 * one-time-password flag, a default workspace id and an add-in autosave flag. Each accessor reads
 * or writes a fixed slot from 0 to 11, and key() exposes the single String primary key used by
 * jOOQ's store, update and delete. Both value-taking constructors copy their inputs through the
 * setters and then call resetChangedOnNotNull, so both creation paths apply the same change-flag
 * rules.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.Users;

import java.time.LocalDate;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class UsersRecord extends UpdatableRecordImpl<UsersRecord> {

    private static final long serialVersionUID = 1L;

    public void setUserName(String value) {
        set(0, value);
    }

    public String getUserName() {
        return (String) get(0);
    }

    // Slot 1 holds whatever value is written to the user pass column. This record does no
    // transformation or checking; it only stores and returns the value.
    public void setUserPass(String value) {
        set(1, value);
    }

    public String getUserPass() {
        return (String) get(1);
    }

    // The date columns in this record are LocalDate, so each keeps only the calendar day, not a
    // time.
    public void setDateModified(LocalDate value) {
        set(2, value);
    }

    public LocalDate getDateModified() {
        return (LocalDate) get(2);
    }

    public void setFirstName(String value) {
        set(3, value);
    }

    public String getFirstName() {
        return (String) get(3);
    }

    public void setLastName(String value) {
        set(4, value);
    }

    public String getLastName() {
        return (String) get(4);
    }

    public void setWebLastSignIn(LocalDate value) {
        set(5, value);
    }

    public LocalDate getWebLastSignIn() {
        return (LocalDate) get(5);
    }

    // Preferences are kept as one String, and this record does not parse or validate their
    // content.
    public void setPreferences(String value) {
        set(6, value);
    }

    public String getPreferences() {
        return (String) get(6);
    }

    public void setLastPasswordChange(LocalDate value) {
        set(7, value);
    }

    public LocalDate getLastPasswordChange() {
        return (LocalDate) get(7);
    }

    // Boolean rather than boolean, so null is a third state distinct from false. Callers must
    // guard against unboxing a null.
    public void setOneTimePassword(Boolean value) {
        set(8, value);
    }

    public Boolean getOneTimePassword() {
        return (Boolean) get(8);
    }

    // An Integer id held as given; this record does not check it against any workspace.
    public void setDefaultWorkspace(Integer value) {
        set(9, value);
    }

    public Integer getDefaultWorkspace() {
        return (Integer) get(9);
    }

    public void setAddinLastSignIn(LocalDate value) {
        set(10, value);
    }

    public LocalDate getAddinLastSignIn() {
        return (LocalDate) get(10);
    }

    public void setAddinAutosaveEnabled(Boolean value) {
        set(11, value);
    }

    public Boolean getAddinAutosaveEnabled() {
        return (Boolean) get(11);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<String> key() {
        // super.key() collects the primary key's current value. The raw cast only narrows the
        // declared type to one String component.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached UsersRecord
     */
    public UsersRecord() {
        super(Users.USERS);
    }

    /**
     * Create a detached, initialised UsersRecord
     */
    public UsersRecord(String userName, String userPass, LocalDate dateModified, String firstName, String lastName, LocalDate webLastSignIn, String preferences, LocalDate lastPasswordChange, Boolean oneTimePassword, Integer defaultWorkspace, LocalDate addinLastSignIn, Boolean addinAutosaveEnabled) {
        super(Users.USERS);

        setUserName(userName);
        setUserPass(userPass);
        setDateModified(dateModified);
        setFirstName(firstName);
        setLastName(lastName);
        setWebLastSignIn(webLastSignIn);
        setPreferences(preferences);
        setLastPasswordChange(lastPasswordChange);
        setOneTimePassword(oneTimePassword);
        setDefaultWorkspace(defaultWorkspace);
        setAddinLastSignIn(addinLastSignIn);
        setAddinAutosaveEnabled(addinAutosaveEnabled);
        // Runs after all twelve setters so that it sees the final values. Null slots on
        // non-nullable columns lose their change flag and are left out of an insert.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised UsersRecord
     */
    public UsersRecord(com.calvitra.documentstore.db.tables.pojos.Users value) {
        super(Users.USERS);

        // A null POJO leaves the record empty with no change flags set.
        if (value != null) {
            setUserName(value.getUserName());
            setUserPass(value.getUserPass());
            setDateModified(value.getDateModified());
            setFirstName(value.getFirstName());
            setLastName(value.getLastName());
            setWebLastSignIn(value.getWebLastSignIn());
            setPreferences(value.getPreferences());
            setLastPasswordChange(value.getLastPasswordChange());
            setOneTimePassword(value.getOneTimePassword());
            setDefaultWorkspace(value.getDefaultWorkspace());
            setAddinLastSignIn(value.getAddinLastSignIn());
            setAddinAutosaveEnabled(value.getAddinAutosaveEnabled());
            resetChangedOnNotNull();
        }
    }
}
