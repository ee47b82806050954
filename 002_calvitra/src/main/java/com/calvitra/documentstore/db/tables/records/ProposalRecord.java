/*
 * Represents one row of the Proposal table as an updatable jOOQ record with sixteen columns
 * reached by position 0 to 15. It stores an opportunity id as a plain Integer in slot 2 and its
 * own kind as an EntityType constant, while status is free text. Like the other records here, the
 * initialising constructors set every slot in order. They then clear changed flags on NOT NULL
 * columns left null, so an insert lets the database supply their defaults.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.enums.EntityType;
import com.calvitra.documentstore.db.tables.Proposal;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ProposalRecord extends UpdatableRecordImpl<ProposalRecord> {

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

    // Only the id is kept; this record neither loads the opportunity nor checks that one exists.
    public void setOpportunityId(Integer value) {
        set(2, value);
    }

    public Integer getOpportunityId() {
        return (Integer) get(2);
    }

    public void setStartedBy(String value) {
        set(3, value);
    }

    public String getStartedBy() {
        return (String) get(3);
    }

    public void setStartedDate(OffsetDateTime value) {
        set(4, value);
    }

    public OffsetDateTime getStartedDate() {
        return (OffsetDateTime) get(4);
    }

    // Status is an unconstrained String, unlike proposalType in slot 6, so this class accepts any
    // text.
    public void setStatus(String value) {
        set(5, value);
    }

    public String getStatus() {
        return (String) get(5);
    }

    public void setProposalType(EntityType value) {
        set(6, value);
    }

    public EntityType getProposalType() {
        return (EntityType) get(6);
    }

    public void setTitle(String value) {
        set(7, value);
    }

    public String getTitle() {
        return (String) get(7);
    }

    public void setDescription(String value) {
        set(8, value);
    }

    public String getDescription() {
        return (String) get(8);
    }

    // Lock flag, holder and time occupy slots 9 to 11 as separate columns; this class sets each
    // one independently, so they stay consistent only if the caller keeps them so.
    public void setOutlineLocked(Boolean value) {
        set(9, value);
    }

    public Boolean getOutlineLocked() {
        return (Boolean) get(9);
    }

    public void setOutlineLockedBy(String value) {
        set(10, value);
    }

    public String getOutlineLockedBy() {
        return (String) get(10);
    }

    public void setOutlineLockedAt(OffsetDateTime value) {
        set(11, value);
    }

    public OffsetDateTime getOutlineLockedAt() {
        return (OffsetDateTime) get(11);
    }

    public void setArchivedAt(OffsetDateTime value) {
        set(12, value);
    }

    // Archive time, holder, status id and note in slots 12 to 15 are independent columns, each
    // written by its own setter.
    public OffsetDateTime getArchivedAt() {
        return (OffsetDateTime) get(12);
    }

    public void setArchivedBy(String value) {
        set(13, value);
    }

    public String getArchivedBy() {
        return (String) get(13);
    }

    public void setArchiveStatusId(Integer value) {
        set(14, value);
    }

    public Integer getArchiveStatusId() {
        return (Integer) get(14);
    }

    public void setArchiveNote(String value) {
        set(15, value);
    }

    public String getArchiveNote() {
        return (String) get(15);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------
    @Override
    public Record1<Integer> key() {
        // Returns the primary key as a typed one-column Integer record for value1() access.
        return (Record1) super.key();
    }

    /**
     * Create a detached ProposalRecord
     */
    public ProposalRecord() {
        // Empty and detached: attach it to a configuration before store or delete.
        super(Proposal.PROPOSAL);
    }

    /**
     * Create a detached, initialised ProposalRecord
     */
    public ProposalRecord(Integer id, Integer workspaceId, Integer opportunityId, String startedBy,
            OffsetDateTime startedDate, String status, EntityType proposalType, String title, String description,
            Boolean outlineLocked, String outlineLockedBy, OffsetDateTime outlineLockedAt, OffsetDateTime archivedAt,
            String archivedBy, Integer archiveStatusId, String archiveNote) {
        super(Proposal.PROPOSAL);

        // The constructor arguments are assigned in declaration order; several share a type, such
        // as startedBy and outlineLockedBy, so a swapped argument compiles silently.
        setId(id);
        setWorkspaceId(workspaceId);
        setOpportunityId(opportunityId);
        setStartedBy(startedBy);
        setStartedDate(startedDate);
        setStatus(status);
        setProposalType(proposalType);
        setTitle(title);
        setDescription(description);
        setOutlineLocked(outlineLocked);
        setOutlineLockedBy(outlineLockedBy);
        setOutlineLockedAt(outlineLockedAt);
        setArchivedAt(archivedAt);
        setArchivedBy(archivedBy);
        setArchiveStatusId(archiveStatusId);
        setArchiveNote(archiveNote);
        // Placed after the last setter so every slot is final before NOT NULL columns holding null
        // lose their changed flag.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised ProposalRecord
     */
    public ProposalRecord(com.calvitra.documentstore.db.tables.pojos.Proposal value) {
        super(Proposal.PROPOSAL);

        // With a null POJO the record stays blank and unflagged.
        if (value != null) {
            setId(value.getId());
            setWorkspaceId(value.getWorkspaceId());
            setOpportunityId(value.getOpportunityId());
            setStartedBy(value.getStartedBy());
            setStartedDate(value.getStartedDate());
            setStatus(value.getStatus());
            setProposalType(value.getProposalType());
            setTitle(value.getTitle());
            setDescription(value.getDescription());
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
