/*
 * Represents one row of the OpportunityArchiveStatuses table as an updatable jOOQ record whose
 * eight columns are read and written by field position 0 to 7. The constructors bind it to
 * OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES, and the initialising ones fill every
 * slot through the setters before adjusting change tracking.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OpportunityArchiveStatuses;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class OpportunityArchiveStatusesRecord extends UpdatableRecordImpl<OpportunityArchiveStatusesRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setWorkspaceId(Integer value) {
        set(1, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(1);
    }

    public void setName(String value) {
        set(2, value);
    }

    public String getName() {
        return (String) get(2);
    }

    public void setIsSystem(Boolean value) {
        set(3, value);
    }

    // Boolean wrapper: an unset slot returns null, which throws NullPointerException if unboxed
    // into a primitive boolean.
    public Boolean getIsSystem() {
        return (Boolean) get(3);
    }

    public void setCreatedBy(String value) {
        set(4, value);
    }

    public String getCreatedBy() {
        return (String) get(4);
    }

    public void setUpdatedBy(String value) {
        set(5, value);
    }

    public String getUpdatedBy() {
        return (String) get(5);
    }

    public void setLastUpdated(OffsetDateTime value) {
        set(6, value);
    }

    public OffsetDateTime getLastUpdated() {
        return (OffsetDateTime) get(6);
    }

    public void setLocked(Boolean value) {
        set(7, value);
    }

    public Boolean getLocked() {
        return (Boolean) get(7);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------
    @Override
    public Record1<Integer> key() {
        // Presents the primary key as a one-column Integer record so callers get a typed value1()
        // without casting.
        return (Record1) super.key();
    }

    /**
     * Create a detached OpportunityArchiveStatusesRecord
     */
    public OpportunityArchiveStatusesRecord() {
        // Unattached until a configuration is set, so store, refresh and delete cannot reach the
        // database yet.
        super(OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES);
    }

    /**
     * Create a detached, initialised OpportunityArchiveStatusesRecord
     */
    public OpportunityArchiveStatusesRecord(Integer id, Integer workspaceId, String name, Boolean isSystem,
            String createdBy, String updatedBy, OffsetDateTime lastUpdated, Boolean locked) {
        super(OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES);

        // Arguments map to slots in declaration order; swapping two same-typed arguments such as
        // createdBy and updatedBy compiles but stores them in the wrong columns.
        setId(id);
        setWorkspaceId(workspaceId);
        setName(name);
        setIsSystem(isSystem);
        setCreatedBy(createdBy);
        setUpdatedBy(updatedBy);
        setLastUpdated(lastUpdated);
        setLocked(locked);
        // Clears changed flags on NOT NULL columns that were given null, so an insert lets the
        // database fill them from defaults.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OpportunityArchiveStatusesRecord
     */
    public OpportunityArchiveStatusesRecord(
            com.calvitra.documentstore.db.tables.pojos.OpportunityArchiveStatuses value) {
        super(OpportunityArchiveStatuses.OPPORTUNITY_ARCHIVE_STATUSES);

        // Without a POJO nothing is copied and no flags are reset, leaving a blank record.
        if (value != null) {
            setId(value.getId());
            setWorkspaceId(value.getWorkspaceId());
            setName(value.getName());
            setIsSystem(value.getIsSystem());
            setCreatedBy(value.getCreatedBy());
            setUpdatedBy(value.getUpdatedBy());
            setLastUpdated(value.getLastUpdated());
            setLocked(value.getLocked());
            resetChangedOnNotNull();
        }
    }
}
