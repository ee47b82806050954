/*
 * Maps one row of SHAREPOINT_SITE_POLICIES onto a jOOQ updatable record holding a scope key, a
 * workspace id, two Boolean flags, a revision number and created and updated audit fields.
 * Accessors read and write slots 0 to 8 by index and cast the stored Object back to its Java type.
 * The primary key is a single String column, so key() returns a Record1. A record comes from the
 * no-argument constructor, the full argument list or the matching POJO.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.SharepointSitePolicies;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

public class SharepointSitePoliciesRecord extends UpdatableRecordImpl<SharepointSitePoliciesRecord> {

    private static final long serialVersionUID = 1L;

    public void setScopeKey(String value) {
        set(0, value);
    }

    public String getScopeKey() {
        return (String) get(0);
    }

    /**
     * Boxed Integer, so a record can hold no workspace at all; callers that unbox it must check
     * for null first.
     */
    public void setWorkspaceId(Integer value) {
        set(1, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(1);
    }

    /**
     * Boxed Boolean that may be null, a third state distinct from false; the same holds for the
     * reselection flag.
     */
    public void setRestricted(Boolean value) {
        set(2, value);
    }

    public Boolean getRestricted() {
        return (Boolean) get(2);
    }

    public void setRequiresReselection(Boolean value) {
        set(3, value);
    }

    public Boolean getRequiresReselection() {
        return (Boolean) get(3);
    }

    /**
     * Stored as a boxed Long, so an unset revision stays null and is not read as zero.
     */
    public void setRevision(Long value) {
        set(4, value);
    }

    public Long getRevision() {
        return (Long) get(4);
    }

    public void setCreatedAt(LocalDateTime value) {
        set(5, value);
    }

    public LocalDateTime getCreatedAt() {
        return (LocalDateTime) get(5);
    }

    public void setCreatedBy(String value) {
        set(6, value);
    }

    public String getCreatedBy() {
        return (String) get(6);
    }

    public void setUpdatedAt(LocalDateTime value) {
        set(7, value);
    }

    public LocalDateTime getUpdatedAt() {
        return (LocalDateTime) get(7);
    }

    public void setUpdatedBy(String value) {
        set(8, value);
    }

    public String getUpdatedBy() {
        return (String) get(8);
    }

    @Override
    public Record1<String> key() {
        // Unchecked cast from the base key to a one-column key; it holds only while the table
        // keeps a single-column primary key.
        return (Record1) super.key();
    }

    // Constructors
    public SharepointSitePoliciesRecord() {
        super(SharepointSitePolicies.SHAREPOINT_SITE_POLICIES);
    }

    public SharepointSitePoliciesRecord(String scopeKey,
            Integer workspaceId,
            Boolean restricted,
            Boolean requiresReselection,
            Long revision,
            LocalDateTime createdAt,
            String createdBy,
            LocalDateTime updatedAt,
            String updatedBy) {
        super(SharepointSitePolicies.SHAREPOINT_SITE_POLICIES);
        setScopeKey(scopeKey);
        setWorkspaceId(workspaceId);
        setRestricted(restricted);
        setRequiresReselection(requiresReselection);
        setRevision(revision);
        setCreatedAt(createdAt);
        setCreatedBy(createdBy);
        setUpdatedAt(updatedAt);
        setUpdatedBy(updatedBy);
        // All nine setters above mark their fields changed; this call lets jOOQ clear that flag on
        // fields given null, so an insert need not send them.
        resetChangedOnNotNull();
    }

    public SharepointSitePoliciesRecord(com.calvitra.documentstore.db.tables.pojos.SharepointSitePolicies value) {
        super(SharepointSitePolicies.SHAREPOINT_SITE_POLICIES);
        // With a null POJO no setter runs, so every slot stays null and unchanged.
        if (value != null) {
            setScopeKey(value.getScopeKey());
            setWorkspaceId(value.getWorkspaceId());
            setRestricted(value.getRestricted());
            setRequiresReselection(value.getRequiresReselection());
            setRevision(value.getRevision());
            setCreatedAt(value.getCreatedAt());
            setCreatedBy(value.getCreatedBy());
            setUpdatedAt(value.getUpdatedAt());
            setUpdatedBy(value.getUpdatedBy());
            resetChangedOnNotNull();
        }
    }

}
