/*
 * Records that a user name accepted a given AUP version at a given time, as an updatable jOOQ
 * record with three positional slots. key() returns a two-String key. The value-taking
 * constructors route their inputs through the setters before calling resetChangedOnNotNull.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.UsersAupAcceptance;

import java.time.LocalDateTime;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class UsersAupAcceptanceRecord extends UpdatableRecordImpl<UsersAupAcceptanceRecord> {

    private static final long serialVersionUID = 1L;

    public void setUserName(String value) {
        set(0, value);
    }

    public String getUserName() {
        return (String) get(0);
    }

    // The version is stored as a String, so versions compare as text; this record applies no
    // ordering or format check to them.
    public void setAupVersion(String value) {
        set(1, value);
    }

    public String getAupVersion() {
        return (String) get(1);
    }

    // LocalDateTime has no zone, so the acceptance time is kept as a local date-time.
    public void setAcceptedAt(LocalDateTime value) {
        set(2, value);
    }

    public LocalDateTime getAcceptedAt() {
        return (LocalDateTime) get(2);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record2<String, String> key() {
        // Declared with two String components, and the only String slots are user name and AUP
        // version. So one user holds at most one row per version, and a repeat acceptance of the
        // same version maps to the same key.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached UsersAupAcceptanceRecord
     */
    public UsersAupAcceptanceRecord() {
        super(UsersAupAcceptance.USERS_AUP_ACCEPTANCE);
    }

    /**
     * Create a detached, initialised UsersAupAcceptanceRecord
     */
    public UsersAupAcceptanceRecord(String userName, String aupVersion, LocalDateTime acceptedAt) {
        super(UsersAupAcceptance.USERS_AUP_ACCEPTANCE);

        setUserName(userName);
        setAupVersion(aupVersion);
        setAcceptedAt(acceptedAt);
        // Runs last, so a null acceptedAt on a non-nullable column is left unflagged and an insert
        // can leave that column to the database.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised UsersAupAcceptanceRecord
     */
    public UsersAupAcceptanceRecord(com.calvitra.documentstore.db.tables.pojos.UsersAupAcceptance value) {
        super(UsersAupAcceptance.USERS_AUP_ACCEPTANCE);

        // A null POJO leaves all three slots null.
        if (value != null) {
            setUserName(value.getUserName());
            setAupVersion(value.getAupVersion());
            setAcceptedAt(value.getAcceptedAt());
            resetChangedOnNotNull();
        }
    }
}
