/*
 * Holds one row of the pinned-sites table as an updatable jOOQ record. It links a user id to a
 * site's id, path, host and name, with last-modified and pinned-at timestamps. Accessors map to
 * positional slots 0 to 7, and key() exposes the single-column primary key that jOOQ uses for
 * update, delete and refresh. The value-taking constructors copy their inputs through the setters
 * and then call resetChangedOnNotNull.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.UserPinnedSites;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class UserPinnedSitesRecord extends UpdatableRecordImpl<UserPinnedSitesRecord> {

    private static final long serialVersionUID = 1L;

    // Slot 0 is the id. If this value is changed on a fetched record and the record is stored,
    // jOOQ by default inserts a new row instead of updating the old one.
    public void setId(Long value) {
        set(0, value);
    }

    public Long getId() {
        return (Long) get(0);
    }

    public void setUserId(String value) {
        set(1, value);
    }

    public String getUserId() {
        return (String) get(1);
    }

    public void setSiteId(String value) {
        set(2, value);
    }

    public String getSiteId() {
        return (String) get(2);
    }

    public void setSitePath(String value) {
        set(3, value);
    }

    public String getSitePath() {
        return (String) get(3);
    }

    public void setSiteHost(String value) {
        set(4, value);
    }

    public String getSiteHost() {
        return (String) get(4);
    }

    public void setSiteName(String value) {
        set(5, value);
    }

    public String getSiteName() {
        return (String) get(5);
    }

    // LocalDateTime carries no zone or offset, so both timestamps are read and written as plain
    // local date-times.
    public void setLastModified(LocalDateTime value) {
        set(6, value);
    }

    public LocalDateTime getLastModified() {
        return (LocalDateTime) get(6);
    }

    public void setPinnedAt(LocalDateTime value) {
        set(7, value);
    }

    public LocalDateTime getPinnedAt() {
        return (LocalDateTime) get(7);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Long> key() {
        // super.key() builds a record of the primary key's current values. The raw cast only
        // narrows its declared type to one Long component, and id is the only Long slot.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached UserPinnedSitesRecord
     */
    public UserPinnedSitesRecord() {
        super(UserPinnedSites.USER_PINNED_SITES);
    }

    /**
     * Create a detached, initialised UserPinnedSitesRecord
     */
    public UserPinnedSitesRecord(Long id, String userId, String siteId, String sitePath, String siteHost, String siteName, LocalDateTime lastModified, LocalDateTime pinnedAt) {
        super(UserPinnedSites.USER_PINNED_SITES);

        setId(id);
        setUserId(userId);
        setSiteId(siteId);
        setSitePath(sitePath);
        setSiteHost(siteHost);
        setSiteName(siteName);
        setLastModified(lastModified);
        setPinnedAt(pinnedAt);
        // Runs after all eight setters. A null id is then left out of an insert when its column is
        // declared non-nullable, leaving that value to the database.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised UserPinnedSitesRecord
     */
    public UserPinnedSitesRecord(com.calvitra.documentstore.db.tables.pojos.UserPinnedSites value) {
        super(UserPinnedSites.USER_PINNED_SITES);

        // A null POJO leaves the record empty and unflagged.
        if (value != null) {
            setId(value.getId());
            setUserId(value.getUserId());
            setSiteId(value.getSiteId());
            setSitePath(value.getSitePath());
            setSiteHost(value.getSiteHost());
            setSiteName(value.getSiteName());
            setLastModified(value.getLastModified());
            setPinnedAt(value.getPinnedAt());
            resetChangedOnNotNull();
        }
    }
}
