/*
 * Holds one row of the watchword list categories table as an updatable jOOQ record, with typed
 * accessors over positional get and set calls. The indices follow the column order of
 * WatchwordListCategories.WATCHWORD_LIST_CATEGORIES. Its key is a single Integer column.
 * Construction either leaves every column null, or copies values from arguments or a POJO and then
 * trims change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.WatchwordListCategories;

import java.time.OffsetDateTime;
import java.util.UUID;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class WatchwordListCategoriesRecord extends UpdatableRecordImpl<WatchwordListCategoriesRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    // Stores a UUID at index 1, alongside the Integer at index 0; these are distinct columns, and
    // setting one does not touch the other.
    public void setWatchWordListCatId(UUID value) {
        set(1, value);
    }

    public UUID getWatchWordListCatId() {
        return (UUID) get(1);
    }

    public void setWorkspaceId(Integer value) {
        set(2, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(2);
    }

    public void setTypeName(String value) {
        set(3, value);
    }

    public String getTypeName() {
        return (String) get(3);
    }

    public void setUpdatedBy(String value) {
        set(4, value);
    }

    public String getUpdatedBy() {
        return (String) get(4);
    }

    // Unlike WatchWordListsRecord, which has createdOn and updatedOn, this record exposes
    // lastUpdated and createdBy but no creation timestamp.
    public void setLastUpdated(OffsetDateTime value) {
        set(5, value);
    }

    public OffsetDateTime getLastUpdated() {
        return (OffsetDateTime) get(5);
    }

    public void setLocked(Boolean value) {
        set(6, value);
    }

    // Boxed Boolean, null when unset, so unboxing it without a check can throw
    // NullPointerException.
    public Boolean getLocked() {
        return (Boolean) get(6);
    }

    public void setCreatedBy(String value) {
        set(7, value);
    }

    public String getCreatedBy() {
        return (String) get(7);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // Narrows the generic primary key record to one Integer value by an unchecked cast.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached WatchwordListCategoriesRecord
     */
    public WatchwordListCategoriesRecord() {
        super(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES);
    }

    /**
     * Create a detached, initialised WatchwordListCategoriesRecord
     */
    public WatchwordListCategoriesRecord(Integer id, UUID watchWordListCatId, Integer workspaceId, String typeName, String updatedBy, OffsetDateTime lastUpdated, Boolean locked, String createdBy) {
        super(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES);

        setId(id);
        setWatchWordListCatId(watchWordListCatId);
        setWorkspaceId(workspaceId);
        setTypeName(typeName);
        setUpdatedBy(updatedBy);
        setLastUpdated(lastUpdated);
        setLocked(locked);
        setCreatedBy(createdBy);
        
        // Without this step, null values in NOT NULL columns would stay flagged and an insert
        // would send them as explicit nulls.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised WatchwordListCategoriesRecord
     */
    public WatchwordListCategoriesRecord(com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories value) {
        super(WatchwordListCategories.WATCHWORD_LIST_CATEGORIES);
        
        // When the POJO is null the record stays empty and the reset is skipped, matching the
        // no-argument constructor.
        if (value != null) {
            setId(value.getId());
            setWatchWordListCatId(value.getWatchWordListCatId());
            setWorkspaceId(value.getWorkspaceId());
            setTypeName(value.getTypeName());
            setUpdatedBy(value.getUpdatedBy());
            setLastUpdated(value.getLastUpdated());
            setLocked(value.getLocked());
            setCreatedBy(value.getCreatedBy());
            
            resetChangedOnNotNull();
        }
    }
}
