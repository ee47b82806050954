/*
 * Represents one row of the MiscAnalysis table as a mutable jOOQ record that can be stored,
 * refreshed or deleted by its primary key. Every getter and setter reaches its column by position
 * in the table's field list, so the fixed indexes 0 to 14 must stay in step with the field order
 * of MiscAnalysis.MISC_ANALYSIS. All three constructors bind the record to that table. The two
 * initialising constructors copy fifteen values through the setters and then adjust change
 * tracking; the POJO constructor does this only when its argument is non-null.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.MiscAnalysis;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Silences the warnings from the raw cast in key() and the unchecked casts in the getters.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class MiscAnalysisRecord extends UpdatableRecordImpl<MiscAnalysisRecord> {

    // Pinned so serialized records stay readable; changing it breaks deserialization of instances
    // written under the old value.
    private static final long serialVersionUID = 1L;

    // Slot 0 is the first field of the table, and set also flags the slot as changed, which
    // decides the columns a later store writes.
    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        // A slot never assigned reads as null, not 0, so unboxing the result needs a null check.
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

    public void setDescription(String value) {
        set(3, value);
    }

    public String getDescription() {
        return (String) get(3);
    }

    public void setCreatedBy(String value) {
        set(4, value);
    }

    public String getCreatedBy() {
        return (String) get(4);
    }

    // Creation and update times carry no zone offset, while the lock and archive times in slots 10
    // and 11 are OffsetDateTime values.
    public void setCreatedDate(LocalDateTime value) {
        set(5, value);
    }

    public LocalDateTime getCreatedDate() {
        return (LocalDateTime) get(5);
    }

    public void setUpdatedDate(LocalDateTime value) {
        set(6, value);
    }

    public LocalDateTime getUpdatedDate() {
        return (LocalDateTime) get(6);
    }

    public void setDeleted(Boolean value) {
        set(7, value);
    }

    public Boolean getDeleted() {
        return (Boolean) get(7);
    }

    public void setOutlineLocked(Boolean value) {
        set(8, value);
    }

    public Boolean getOutlineLocked() {
        return (Boolean) get(8);
    }

    public void setOutlineLockedBy(String value) {
        set(9, value);
    }

    public String getOutlineLockedBy() {
        return (String) get(9);
    }

    public void setOutlineLockedAt(OffsetDateTime value) {
        set(10, value);
    }

    public OffsetDateTime getOutlineLockedAt() {
        return (OffsetDateTime) get(10);
    }

    public void setArchivedAt(OffsetDateTime value) {
        set(11, value);
    }

    public OffsetDateTime getArchivedAt() {
        return (OffsetDateTime) get(11);
    }

    public void setArchivedBy(String value) {
        set(12, value);
    }

    public String getArchivedBy() {
        return (String) get(12);
    }

    public void setArchiveStatusId(Integer value) {
        set(13, value);
    }

    public Integer getArchiveStatusId() {
        return (Integer) get(13);
    }

    public void setArchiveNote(String value) {
        set(14, value);
    }

    public String getArchiveNote() {
        return (String) get(14);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------
    @Override
    public Record1<Integer> key() {
        // Narrows the generic key to a one-column Integer record so callers can read it with
        // value1() and no cast of their own.
        return (Record1) super.key();
    }

    /**
     * Create a detached MiscAnalysisRecord
     */
    public MiscAnalysisRecord() {
        // Starts with every slot null and unflagged, and the record must be attached to a
        // configuration before store or delete can reach the database.
        super(MiscAnalysis.MISC_ANALYSIS);
    }

    /**
     * Create a detached, initialised MiscAnalysisRecord
     */
    public MiscAnalysisRecord(Integer id, Integer workspaceId, String name, String description, String createdBy,
            LocalDateTime createdDate, LocalDateTime updatedDate, Boolean deleted, Boolean outlineLocked,
            String outlineLockedBy, OffsetDateTime outlineLockedAt, OffsetDateTime archivedAt, String archivedBy,
            Integer archiveStatusId, String archiveNote) {
        super(MiscAnalysis.MISC_ANALYSIS);

        setId(id);
        setWorkspaceId(workspaceId);
        setName(name);
        setDescription(description);
        setCreatedBy(createdBy);
        setCreatedDate(createdDate);
        setUpdatedDate(updatedDate);
        setDeleted(deleted);
        setOutlineLocked(outlineLocked);
        setOutlineLockedBy(outlineLockedBy);
        setOutlineLockedAt(outlineLockedAt);
        setArchivedAt(archivedAt);
        setArchivedBy(archivedBy);
        setArchiveStatusId(archiveStatusId);
        setArchiveNote(archiveNote);
        // Must follow the last setter: it clears the changed flag on NOT NULL columns left null,
        // so an insert omits them and the database default applies.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised MiscAnalysisRecord
     */
    public MiscAnalysisRecord(com.calvitra.documentstore.db.tables.pojos.MiscAnalysis value) {
        super(MiscAnalysis.MISC_ANALYSIS);

        // A null POJO leaves an empty, unflagged record, the same state as the no-argument
        // constructor.
        if (value != null) {
            setId(value.getId());
            setWorkspaceId(value.getWorkspaceId());
            setName(value.getName());
            setDescription(value.getDescription());
            setCreatedBy(value.getCreatedBy());
            setCreatedDate(value.getCreatedDate());
            setUpdatedDate(value.getUpdatedDate());
            setDeleted(value.getDeleted());
            setOutlineLocked(value.getOutlineLocked());
            setOutlineLockedBy(value.getOutlineLockedBy());
            setOutlineLockedAt(value.getOutlineLockedAt());
            setArchivedAt(value.getArchivedAt());
            setArchivedBy(value.getArchivedBy());
            setArchiveStatusId(value.getArchiveStatusId());
            setArchiveNote(value.getArchiveNote());
            resetChangedOnNotNull();
        }
    }
}
