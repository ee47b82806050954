/*
 * Holds one row of ebuy_settings as a mutable jOOQ record whose seven slots are read and written
 * by index. The settings themselves travel as one JSONB value beside workspace and audit columns.
 * key() narrows the primary key to a single Long column, which locates the row for update and
 * delete. The copying constructors clear the changed flag on null slots, so an insert omits those
 * columns.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.EbuySettings;

import java.time.LocalDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The suppression chiefly covers the raw Record1 cast in key().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class EbuySettingsRecord extends UpdatableRecordImpl<EbuySettingsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>ebuy_settings.id</code>.
     */
    public void setId(Long value) {
        set(0, value);
    }

    /**
     * Getter for <code>ebuy_settings.id</code>.
     */
    public Long getId() {
        // The id here is a Long, unlike the Integer ids of documents and filter, so callers must
        // not mix the two id types.
        return (Long) get(0);
    }

    /**
     * Setter for <code>ebuy_settings.workspace_id</code>.
     */
    public void setWorkspaceId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>ebuy_settings.workspace_id</code>.
     */
    public Integer getWorkspaceId() {
        // workspace_id is an Integer reference. The record does not check it against any workspace
        // row.
        return (Integer) get(1);
    }

    /**
     * Setter for <code>ebuy_settings.settings</code>.
     */
    public void setSettings(JSONB value) {
        set(2, value);
    }

    /**
     * Getter for <code>ebuy_settings.settings</code>.
     */
    public JSONB getSettings() {
        // JSONB wraps the JSON text as is. The record neither parses nor checks its content.
        return (JSONB) get(2);
    }

    /**
     * Setter for <code>ebuy_settings.created_at</code>.
     */
    public void setCreatedAt(LocalDateTime value) {
        set(3, value);
    }

    /**
     * Getter for <code>ebuy_settings.created_at</code>.
     */
    public LocalDateTime getCreatedAt() {
        // No code in this record fills created_at or updated_at. They stay null unless a caller
        // sets them.
        return (LocalDateTime) get(3);
    }

    /**
     * Setter for <code>ebuy_settings.updated_at</code>.
     */
    public void setUpdatedAt(LocalDateTime value) {
        set(4, value);
    }

    /**
     * Getter for <code>ebuy_settings.updated_at</code>.
     */
    public LocalDateTime getUpdatedAt() {
        return (LocalDateTime) get(4);
    }

    /**
     * Setter for <code>ebuy_settings.created_by</code>.
     */
    public void setCreatedBy(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>ebuy_settings.created_by</code>.
     */
    public String getCreatedBy() {
        // created_by and updated_by are free Strings, not numeric user ids.
        return (String) get(5);
    }

    /**
     * Setter for <code>ebuy_settings.updated_by</code>.
     */
    public void setUpdatedBy(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>ebuy_settings.updated_by</code>.
     */
    public String getUpdatedBy() {
        return (String) get(6);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Long> key() {
        // The cast narrows the key record to one Long column, which jOOQ uses to find the row to
        // update or delete.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached EbuySettingsRecord
     */
    public EbuySettingsRecord() {
        // Starts detached with every slot null, so the record must be attached to a configuration
        // before storing.
        super(EbuySettings.EBUY_SETTINGS);
    }

    /**
     * Create a detached, initialised EbuySettingsRecord
     */
    public EbuySettingsRecord(Long id, Integer workspaceId, JSONB settings, LocalDateTime createdAt, LocalDateTime updatedAt, String createdBy, String updatedBy) {
        super(EbuySettings.EBUY_SETTINGS);

        setId(id);
        setWorkspaceId(workspaceId);
        setSettings(settings);
        setCreatedAt(createdAt);
        setUpdatedAt(updatedAt);
        setCreatedBy(createdBy);
        setUpdatedBy(updatedBy);
        // After this call, only non-null arguments stay marked as changed. For example, passing
        // null for createdAt keeps that column out of an insert.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised EbuySettingsRecord
     */
    public EbuySettingsRecord(com.calvitra.documentstore.db.tables.pojos.EbuySettings value) {
        super(EbuySettings.EBUY_SETTINGS);

        // A null pojo leaves the record empty and unchanged, and the reset is skipped.
        if (value != null) {
            setId(value.getId());
            setWorkspaceId(value.getWorkspaceId());
            setSettings(value.getSettings());
            setCreatedAt(value.getCreatedAt());
            setUpdatedAt(value.getUpdatedAt());
            setCreatedBy(value.getCreatedBy());
            setUpdatedBy(value.getUpdatedBy());
            resetChangedOnNotNull();
        }
    }
}
