/*
 * Holds one row of the watch word lists table as a mutable jOOQ record whose columns are read and
 * written by position through get and set. Typed getters and setters wrap those positional calls,
 * so each index must match the column order of WatchWordLists.WATCH_WORD_LISTS. Records start
 * detached: the constructors bind the table, optionally fill every column from arguments or a
 * POJO, then trim change flags. A caller must attach the record to a configuration before store,
 * update or delete can reach the database.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.WatchWordLists;

import java.time.OffsetDateTime;
import java.util.UUID;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class WatchWordListsRecord extends UpdatableRecordImpl<WatchWordListsRecord> {

    // Records are serializable; this fixed version lets serialized instances be read back while
    // the class layout stays the same.
    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        // The cast is unchecked; get(0) returns null for a column never set or fetched as SQL
        // NULL, so callers must not unbox the result without a check.
        return (Integer) get(0);
    }

    public void setWatchWordListId(UUID value) {
        set(1, value);
    }

    public UUID getWatchWordListId() {
        return (UUID) get(1);
    }

    public void setWorkspaceId(Integer value) {
        set(2, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(2);
    }

    public void setName(String value) {
        set(3, value);
    }

    public String getName() {
        return (String) get(3);
    }

    public void setDescription(String value) {
        set(4, value);
    }

    public String getDescription() {
        return (String) get(4);
    }

    // JSONB only wraps the raw JSON text of the categories column; nothing here parses or
    // validates it.
    public void setCategories(JSONB value) {
        set(5, value);
    }

    // Callers decode the returned JSON text themselves, and the value may be null.
    public JSONB getCategories() {
        return (JSONB) get(5);
    }

    public void setDefaultList(Boolean value) {
        set(6, value);
    }

    public Boolean getDefaultList() {
        // Boolean is boxed and may be null, so a test like if (getDefaultList()) throws
        // NullPointerException on a row where the column is null.
        return (Boolean) get(6);
    }

    public void setLocked(Boolean value) {
        set(7, value);
    }

    public Boolean getLocked() {
        // Same boxed-null rule as the default flag: compare with Boolean.TRUE.equals rather than
        // unboxing.
        return (Boolean) get(7);
    }

    public void setLockedBy(String value) {
        set(8, value);
    }

    public String getLockedBy() {
        return (String) get(8);
    }

    public void setCreatedBy(String value) {
        set(9, value);
    }

    public String getCreatedBy() {
        return (String) get(9);
    }

    public void setCreatedOn(OffsetDateTime value) {
        set(10, value);
    }

    public OffsetDateTime getCreatedOn() {
        return (OffsetDateTime) get(10);
    }

    public void setUpdatedBy(String value) {
        set(11, value);
    }

    public String getUpdatedBy() {
        return (String) get(11);
    }

    public void setUpdatedOn(OffsetDateTime value) {
        set(12, value);
    }

    public OffsetDateTime getUpdatedOn() {
        return (OffsetDateTime) get(12);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // The raw cast narrows the generic key record, built from the table's primary key, to its
        // single Integer column; no value conversion happens here.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached WatchWordListsRecord
     */
    public WatchWordListsRecord() {
        // No values are set, so every column reads null and none is flagged as changed until a
        // setter runs.
        super(WatchWordLists.WATCH_WORD_LISTS);
    }

    /**
     * Create a detached, initialised WatchWordListsRecord
     */
    public WatchWordListsRecord(Integer id, UUID watchWordListId, Integer workspaceId, String name, String description, JSONB categories, Boolean defaultList, Boolean locked, String lockedBy, String createdBy, OffsetDateTime createdOn, String updatedBy, OffsetDateTime updatedOn) {
        super(WatchWordLists.WATCH_WORD_LISTS);

        setId(id);
        setWatchWordListId(watchWordListId);
        setWorkspaceId(workspaceId);
        setName(name);
        setDescription(description);
        setCategories(categories);
        setDefaultList(defaultList);
        setLocked(locked);
        setLockedBy(lockedBy);
        setCreatedBy(createdBy);
        setCreatedOn(createdOn);
        setUpdatedBy(updatedBy);
        setUpdatedOn(updatedOn);
        
        // Clears the change flags of null values in columns declared NOT NULL, so a later insert
        // omits them and the database can apply its defaults instead of rejecting an explicit
        // null.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised WatchWordListsRecord
     */
    public WatchWordListsRecord(com.calvitra.documentstore.db.tables.pojos.WatchWordLists value) {
        super(WatchWordLists.WATCH_WORD_LISTS);
        
        // A null POJO yields an empty record, just like the no-argument constructor, and throws
        // nothing.
        if (value != null) {
            setId(value.getId());
            setWatchWordListId(value.getWatchWordListId());
            setWorkspaceId(value.getWorkspaceId());
            setName(value.getName());
            setDescription(value.getDescription());
            setCategories(value.getCategories());
            setDefaultList(value.getDefaultList());
            setLocked(value.getLocked());
            setLockedBy(value.getLockedBy());
            setCreatedBy(value.getCreatedBy());
            setCreatedOn(value.getCreatedOn());
            setUpdatedBy(value.getUpdatedBy());
            setUpdatedOn(value.getUpdatedOn());
            
            // Runs only inside the null check, because an empty record has no flags to trim.
            resetChangedOnNotNull();
        }
    }
}
