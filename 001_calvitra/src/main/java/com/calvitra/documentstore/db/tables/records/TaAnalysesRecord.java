/*
 * Holds one row of the TA_ANALYSES table as a jOOQ updatable record and exposes its ten columns
 * through typed getters and setters that work by column position. Each setter calls set(index,
 * value), which stores the value and marks that column as changed, so a later store or update
 * sends only the columns that were touched. The constructors bind the record to
 * TaAnalyses.TA_ANALYSES. The filled constructors copy values in and then call
 * resetChangedOnNotNull, and key() narrows the inherited primary key to one Integer column.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.documentstore.db.tables.TaAnalyses;

import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * "this-escape" is suppressed because the constructors call public, overridable setters before
 * construction has finished.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class TaAnalysesRecord extends UpdatableRecordImpl<TaAnalysesRecord> {

    private static final long serialVersionUID = 1L;

    // Indices 0 through 9 in these accessors must follow the column order of TA_ANALYSES; a
    // shifted index would read or write a neighbouring column of the same or another type.
    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        // The cast expects an Integer or null at index 0; an unset id comes back as null, not
        // zero.
        return (Integer) get(0);
    }

    public void setOwnerId(Integer value) {
        set(1, value);
    }

    public Integer getOwnerId() {
        return (Integer) get(1);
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

    public void setCreatedBy(String value) {
        set(5, value);
    }

    public String getCreatedBy() {
        return (String) get(5);
    }

    public void setCreatedAt(OffsetDateTime value) {
        set(6, value);
    }

    public OffsetDateTime getCreatedAt() {
        return (OffsetDateTime) get(6);
    }

    // contracts and lastScore are held as jOOQ JSONB, that is raw JSON text, so any parsing or
    // structure checks are up to the caller.
    public void setContracts(JSONB value) {
        set(7, value);
    }

    public JSONB getContracts() {
        return (JSONB) get(7);
    }

    public void setLastScore(JSONB value) {
        set(8, value);
    }

    public JSONB getLastScore() {
        return (JSONB) get(8);
    }

    public void setOwnerType(TaOwnerType value) {
        set(9, value);
    }

    public TaOwnerType getOwnerType() {
        return (TaOwnerType) get(9);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The raw cast gives callers a Record1<Integer>, matching a primary key made of a single
        // Integer column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached TaAnalysesRecord
     */
    public TaAnalysesRecord() {
        // A record made this way is detached: it has to be attached to a jOOQ configuration before
        // store, update or delete can reach the database.
        super(TaAnalyses.TA_ANALYSES);
    }

    /**
     * Create a detached, initialised TaAnalysesRecord
     */
    public TaAnalysesRecord(Integer id, Integer ownerId, Integer workspaceId, String name, String description, String createdBy, OffsetDateTime createdAt, JSONB contracts, JSONB lastScore, TaOwnerType ownerType) {
        super(TaAnalyses.TA_ANALYSES);

        setId(id);
        setOwnerId(ownerId);
        setWorkspaceId(workspaceId);
        setName(name);
        setDescription(description);
        setCreatedBy(createdBy);
        setCreatedAt(createdAt);
        setContracts(contracts);
        setLastScore(lastScore);
        setOwnerType(ownerType);
        // Runs after all ten setters so that columns left null whose type is not nullable lose
        // their changed flag, letting an insert omit them and use database defaults instead of
        // sending explicit nulls.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised TaAnalysesRecord
     */
    public TaAnalysesRecord(com.calvitra.documentstore.db.tables.pojos.TaAnalyses value) {
        super(TaAnalyses.TA_ANALYSES);

        // With a null POJO no setter runs, so every column stays unset and unchanged, as with the
        // no-argument constructor.
        if (value != null) {
            setId(value.getId());
            setOwnerId(value.getOwnerId());
            setWorkspaceId(value.getWorkspaceId());
            setName(value.getName());
            setDescription(value.getDescription());
            setCreatedBy(value.getCreatedBy());
            setCreatedAt(value.getCreatedAt());
            setContracts(value.getContracts());
            setLastScore(value.getLastScore());
            setOwnerType(value.getOwnerType());
            resetChangedOnNotNull();
        }
    }
}
