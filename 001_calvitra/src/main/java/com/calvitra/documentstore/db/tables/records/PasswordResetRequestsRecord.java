/*
 * Holds one row of password_reset_requests as a jOOQ updatable record with four slots: id,
 * username, reset_time_stamp and token, at 0 to 3. Setters write a slot and flag it as changed,
 * and getters cast it back. Both initialising constructors fill the slots in that order before
 * clearing the flags for nulls in NOT NULL columns.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.PasswordResetRequests;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class PasswordResetRequestsRecord extends UpdatableRecordImpl<PasswordResetRequestsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>password_reset_requests.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>password_reset_requests.id</code>.
     */
    public Integer getId() {
        return (Integer) get(0);
    }

    /**
     * Setter for <code>password_reset_requests.username</code>.
     */
    public void setUsername(String value) {
        set(1, value);
    }

    /**
     * Getter for <code>password_reset_requests.username</code>.
     */
    public String getUsername() {
        return (String) get(1);
    }

    /**
     * Setter for <code>password_reset_requests.reset_time_stamp</code>.
     */
    public void setResetTimeStamp(LocalDateTime value) {
        set(2, value);
    }

    /**
     * Getter for <code>password_reset_requests.reset_time_stamp</code>.
     */
    public LocalDateTime getResetTimeStamp() {
        // reset_time_stamp is a LocalDateTime with no offset, unlike the OffsetDateTime columns in
        // the other records. Comparing it with a zoned instant needs the caller to choose a zone.
        return (LocalDateTime) get(2);
    }

    /**
     * Setter for <code>password_reset_requests.token</code>.
     */
    public void setToken(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>password_reset_requests.token</code>.
     */
    public String getToken() {
        // token is held as a plain String in slot 3 and returned as it is. Nothing here checks its
        // format or age.
        return (String) get(3);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // Narrows the base primary key to a single Integer column. The cast holds only for that
        // key shape.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached PasswordResetRequestsRecord
     */
    public PasswordResetRequestsRecord() {
        super(PasswordResetRequests.PASSWORD_RESET_REQUESTS);
    }

    /**
     * Create a detached, initialised PasswordResetRequestsRecord
     */
    public PasswordResetRequestsRecord(Integer id, String username, LocalDateTime resetTimeStamp, String token) {
        super(PasswordResetRequests.PASSWORD_RESET_REQUESTS);

        // username and token are both String, so swapping them in this four-argument call compiles
        // and writes each value into the other's column.
        setId(id);
        setUsername(username);
        setResetTimeStamp(resetTimeStamp);
        setToken(token);
        // Clears the changed flag on nulls in NOT NULL columns, such as a null id, so an insert
        // leaves them to the database.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised PasswordResetRequestsRecord
     */
    public PasswordResetRequestsRecord(com.calvitra.documentstore.db.tables.pojos.PasswordResetRequests value) {
        super(PasswordResetRequests.PASSWORD_RESET_REQUESTS);

        // A null POJO leaves all four slots null and unflagged.
        if (value != null) {
            setId(value.getId());
            setUsername(value.getUsername());
            setResetTimeStamp(value.getResetTimeStamp());
            setToken(value.getToken());
            resetChangedOnNotNull();
        }
    }
}
