/*
 * Maps one row of the SHAREPOINT_ALLOWED_SITES table onto a jOOQ updatable record, so callers can
 * read, change and store a row through typed getters and setters. Each accessor pair uses one
 * field slot by index, from 0 for the scope key to 7 for the creator, and casts the stored Object
 * back to its Java type. Constructors bind the record to the table first, then may fill every slot
 * from arguments or from the matching POJO.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.SharepointAllowedSites;

import java.time.LocalDateTime;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

public class SharepointAllowedSitesRecord extends UpdatableRecordImpl<SharepointAllowedSitesRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The index given to set and get must match the column order of the table definition; a
     * shifted index would write one column's value into another without any error.
     */
    public void setScopeKey(String value) {
        set(0, value);
    }

    public String getScopeKey() {
        return (String) get(0);
    }

    public void setSiteId(String value) {
        set(1, value);
    }

    public String getSiteId() {
        return (String) get(1);
    }

    public void setSiteName(String value) {
        set(2, value);
    }

    public String getSiteName() {
        return (String) get(2);
    }

    public void setSiteHost(String value) {
        set(3, value);
    }

    public String getSiteHost() {
        return (String) get(3);
    }

    public void setSitePath(String value) {
        set(4, value);
    }

    public String getSitePath() {
        return (String) get(4);
    }

    public void setLastModified(LocalDateTime value) {
        set(5, value);
    }

    public LocalDateTime getLastModified() {
        return (LocalDateTime) get(5);
    }

    public void setCreatedAt(LocalDateTime value) {
        set(6, value);
    }

    public LocalDateTime getCreatedAt() {
        return (LocalDateTime) get(6);
    }

    public void setCreatedBy(String value) {
        set(7, value);
    }

    public String getCreatedBy() {
        return (String) get(7);
    }

    @Override
    public Record2<String, String> key() {
        // The table's primary key spans two String columns, so the untyped key from the base class
        // is narrowed to Record2 by an unchecked cast.
        return (Record2) super.key();
    }

    // Constructors
    public SharepointAllowedSitesRecord() {
        // Leaves every field null and unchanged, ready for setters or a fetch.
        super(SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES);
    }

    public SharepointAllowedSitesRecord(String scopeKey,
            String siteId,
            String siteName,
            String siteHost,
            String sitePath,
            LocalDateTime lastModified,
            LocalDateTime createdAt,
            String createdBy) {
        super(SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES);
        setScopeKey(scopeKey);
        setSiteId(siteId);
        setSiteName(siteName);
        setSiteHost(siteHost);
        setSitePath(sitePath);
        setLastModified(lastModified);
        setCreatedAt(createdAt);
        setCreatedBy(createdBy);
        // Each setter above marks its field as changed; this call lets jOOQ clear that flag on
        // fields that were given null, so a later insert need not send them.
        resetChangedOnNotNull();
    }

    public SharepointAllowedSitesRecord(com.calvitra.documentstore.db.tables.pojos.SharepointAllowedSites value) {
        super(SharepointAllowedSites.SHAREPOINT_ALLOWED_SITES);
        // A null POJO gives the same empty record as the no-argument constructor instead of an
        // exception.
        if (value != null) {
            setScopeKey(value.getScopeKey());
            setSiteId(value.getSiteId());
            setSiteName(value.getSiteName());
            setSiteHost(value.getSiteHost());
            setSitePath(value.getSitePath());
            setLastModified(value.getLastModified());
            setCreatedAt(value.getCreatedAt());
            setCreatedBy(value.getCreatedBy());
            resetChangedOnNotNull();
        }
    }

}
