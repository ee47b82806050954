/*
 * Holds one row of proposal_outline_extraction_cache with twelve columns at positions 0 to 11.
 * Each column is written by a typed setter and read back, with a cast, by the getter for the same
 * position. These positions must follow the column order of the ProposalOutlineExtractionCache
 * table object given to the superclass. A record is created empty, from twelve values, or from the
 * pojo of the same name. The filling constructors end by adjusting changed flags so that later
 * writes know which columns to send.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ProposalOutlineExtractionCache;

import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * The suppressed warnings come from the raw Record1 cast in key() and from the setter calls on
 * this inside the constructors.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalOutlineExtractionCacheRecord extends UpdatableRecordImpl<ProposalOutlineExtractionCacheRecord> {

    // Serialized records stay compatible across builds only while this value is unchanged.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>proposal_outline_extraction_cache.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>proposal_outline_extraction_cache.id</code>.
     */
    public Integer getId() {
        return (Integer) get(0);
    }

    /**
     * Setter for
     * <code>proposal_outline_extraction_cache.nextgen_document_id</code>.
     */
    public void setNextgenDocumentId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for
     * <code>proposal_outline_extraction_cache.nextgen_document_id</code>.
     */
    public Integer getNextgenDocumentId() {
        return (Integer) get(1);
    }

    /**
     * Setter for <code>proposal_outline_extraction_cache.workspace_id</code>.
     */
    public void setWorkspaceId(Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>proposal_outline_extraction_cache.workspace_id</code>.
     */
    public Integer getWorkspaceId() {
        return (Integer) get(2);
    }

    /**
     * Setter for <code>proposal_outline_extraction_cache.frame_hash</code>.
     */
    public void setFrameHash(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>proposal_outline_extraction_cache.frame_hash</code>.
     */
    public String getFrameHash() {
        // The hash is held as a plain String that nothing here computes or checks. Equality tests
        // on it compare the text exactly, including case.
        return (String) get(3);
    }

    /**
     * Setter for <code>proposal_outline_extraction_cache.provider</code>.
     */
    public void setProvider(String value) {
        set(4, value);
    }

    /**
     * Getter for <code>proposal_outline_extraction_cache.provider</code>.
     */
    public String getProvider() {
        return (String) get(4);
    }

    /**
     * Setter for <code>proposal_outline_extraction_cache.model</code>.
     */
    public void setModel(String value) {
        set(5, value);
    }

    /**
     * Getter for <code>proposal_outline_extraction_cache.model</code>.
     */
    public String getModel() {
        return (String) get(5);
    }

    /**
     * Setter for
     * <code>proposal_outline_extraction_cache.prompt_version</code>.
     */
    public void setPromptVersion(Integer value) {
        set(6, value);
    }

    /**
     * Getter for
     * <code>proposal_outline_extraction_cache.prompt_version</code>.
     */
    public Integer getPromptVersion() {
        // This is a boxed Integer that is null for an unset or NULL column; unboxing that into an
        // int throws NullPointerException.
        return (Integer) get(6);
    }

    /**
     * Setter for
     * <code>proposal_outline_extraction_cache.batch_outcomes</code>.
     */
    public void setBatchOutcomes(JSONB value) {
        set(7, value);
    }

    /**
     * Getter for
     * <code>proposal_outline_extraction_cache.batch_outcomes</code>.
     */
    public JSONB getBatchOutcomes() {
        // The setter stores the JSONB object as given. Its JSON text is not parsed or checked
        // here, and nothing in this record ties its content to total_batches.
        return (JSONB) get(7);
    }

    /**
     * Setter for <code>proposal_outline_extraction_cache.total_batches</code>.
     */
    public void setTotalBatches(Integer value) {
        set(8, value);
    }

    /**
     * Getter for <code>proposal_outline_extraction_cache.total_batches</code>.
     */
    public Integer getTotalBatches() {
        // A null count here is distinct from 0, so any ratio computed over this value must rule
        // out both null and 0 before dividing.
        return (Integer) get(8);
    }

    /**
     * Setter for
     * <code>proposal_outline_extraction_cache.first_extracted_date</code>.
     */
    public void setFirstExtractedDate(OffsetDateTime value) {
        set(9, value);
    }

    /**
     * Getter for
     * <code>proposal_outline_extraction_cache.first_extracted_date</code>.
     */
    public OffsetDateTime getFirstExtractedDate() {
        return (OffsetDateTime) get(9);
    }

    /**
     * Setter for
     * <code>proposal_outline_extraction_cache.last_used_date</code>.
     */
    public void setLastUsedDate(OffsetDateTime value) {
        set(10, value);
    }

    /**
     * Getter for
     * <code>proposal_outline_extraction_cache.last_used_date</code>.
     */
    public OffsetDateTime getLastUsedDate() {
        // Both date columns are OffsetDateTime, whose equals also compares the offset. As a
        // result, 10:00+01:00 and 09:00Z are unequal under equals but equal under isEqual, so use
        // isEqual, isBefore or isAfter to compare instants.
        return (OffsetDateTime) get(10);
    }

    /**
     * Setter for
     * <code>proposal_outline_extraction_cache.paragraph_identity</code>.
     */
    public void setParagraphIdentity(String value) {
        set(11, value);
    }

    /**
     * Getter for
     * <code>proposal_outline_extraction_cache.paragraph_identity</code>.
     */
    public String getParagraphIdentity() {
        return (String) get(11);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // Narrows the key to a Record1 holding the id; key().value1() returns that Integer, or
        // null for a record whose id is unset.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ProposalOutlineExtractionCacheRecord
     */
    public ProposalOutlineExtractionCacheRecord() {
        // The record starts detached, so it must be attached to a configuration before store,
        // refresh or delete.
        super(ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE);
    }

    /**
     * Create a detached, initialised ProposalOutlineExtractionCacheRecord
     */
    public ProposalOutlineExtractionCacheRecord(Integer id, Integer nextgenDocumentId, Integer workspaceId, String frameHash, String provider, String model, Integer promptVersion, JSONB batchOutcomes, Integer totalBatches, OffsetDateTime firstExtractedDate, OffsetDateTime lastUsedDate, String paragraphIdentity) {
        super(ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE);

        // Four parameters are String and five are Integer. A call that swaps two of the same type,
        // such as provider and model, therefore compiles but stores them in each other's columns.
        setId(id);
        setNextgenDocumentId(nextgenDocumentId);
        setWorkspaceId(workspaceId);
        setFrameHash(frameHash);
        setProvider(provider);
        setModel(model);
        setPromptVersion(promptVersion);
        setBatchOutcomes(batchOutcomes);
        setTotalBatches(totalBatches);
        setFirstExtractedDate(firstExtractedDate);
        setLastUsedDate(lastUsedDate);
        setParagraphIdentity(paragraphIdentity);
        // Follows all twelve setters so that the changed-flag adjustment sees every assigned
        // value.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised ProposalOutlineExtractionCacheRecord
     */
    public ProposalOutlineExtractionCacheRecord(com.calvitra.documentstore.db.tables.pojos.ProposalOutlineExtractionCache value) {
        super(ProposalOutlineExtractionCache.PROPOSAL_OUTLINE_EXTRACTION_CACHE);

        // A null pojo gives an empty record without the flag adjustment. Otherwise each pojo field
        // is copied, whether null or not.
        if (value != null) {
            setId(value.getId());
            setNextgenDocumentId(value.getNextgenDocumentId());
            setWorkspaceId(value.getWorkspaceId());
            setFrameHash(value.getFrameHash());
            setProvider(value.getProvider());
            setModel(value.getModel());
            setPromptVersion(value.getPromptVersion());
            setBatchOutcomes(value.getBatchOutcomes());
            setTotalBatches(value.getTotalBatches());
            setFirstExtractedDate(value.getFirstExtractedDate());
            setLastUsedDate(value.getLastUsedDate());
            setParagraphIdentity(value.getParagraphIdentity());
            resetChangedOnNotNull();
        }
    }
}
