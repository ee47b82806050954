/*
 * Holds one row of outline_run as a jOOQ updatable record with twenty-eight slots, from id at 0 to
 * source_reach at 27. The columns form groups: identifiers, trigger and start and finish times,
 * outcome with failed stage and error code, per-stage millisecond timings, document and batch
 * counts, requirement tallies, outline size, a coverage ratio, two JSONB payloads and token
 * counts. Each setter writes slot n with set(n, value) and marks it as changed, and each getter
 * casts slot n back. Both initialising constructors fill every slot in that order and then clear
 * the changed flags for nulls in NOT NULL columns. The record computes nothing: every count,
 * timing and ratio is stored exactly as supplied.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.OutlineRun;

import java.math.BigDecimal;
import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * javac's this-escape lint is raised because the constructors call overridable setters on a partly
 * built object. The other entries cover the raw cast in key().
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class OutlineRunRecord extends UpdatableRecordImpl<OutlineRunRecord> {

    // A fixed UID keeps a serialized record readable after recompiling, provided the twenty-eight
    // slots keep their order and types.
    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>outline_run.id</code>.
     */
    public void setId(Integer value) {
        set(0, value);
    }

    /**
     * Getter for <code>outline_run.id</code>.
     */
    public Integer getId() {
        // Slot 0 is id. It stays null on a blank record until it is set or fetched.
        return (Integer) get(0);
    }

    /**
     * Setter for <code>outline_run.proposal_outline_id</code>.
     */
    public void setProposalOutlineId(Integer value) {
        set(1, value);
    }

    /**
     * Getter for <code>outline_run.proposal_outline_id</code>.
     */
    public Integer getProposalOutlineId() {
        // proposal_outline_id comes before workspace_id here, in slots 1 and 2. That is the
        // reverse of outline_document_assignment, so positional code copied between the two would
        // swap them.
        return (Integer) get(1);
    }

    /**
     * Setter for <code>outline_run.workspace_id</code>.
     */
    public void setWorkspaceId(Integer value) {
        set(2, value);
    }

    /**
     * Getter for <code>outline_run.workspace_id</code>.
     */
    public Integer getWorkspaceId() {
        return (Integer) get(2);
    }

    /**
     * Setter for <code>outline_run.run_trigger</code>.
     */
    public void setRunTrigger(String value) {
        set(3, value);
    }

    /**
     * Getter for <code>outline_run.run_trigger</code>.
     */
    public String getRunTrigger() {
        // run_trigger is free text in slot 3. The record accepts any string, including null.
        return (String) get(3);
    }

    /**
     * Setter for <code>outline_run.started_at</code>.
     */
    public void setStartedAt(OffsetDateTime value) {
        set(4, value);
    }

    /**
     * Getter for <code>outline_run.started_at</code>.
     */
    public OffsetDateTime getStartedAt() {
        return (OffsetDateTime) get(4);
    }

    /**
     * Setter for <code>outline_run.finished_at</code>.
     */
    public void setFinishedAt(OffsetDateTime value) {
        set(5, value);
    }

    /**
     * Getter for <code>outline_run.finished_at</code>.
     */
    public OffsetDateTime getFinishedAt() {
        // finished_at in slot 5 is independent of started_at. Nothing orders the two, and a run
        // can hold a start time with no finish time.
        return (OffsetDateTime) get(5);
    }

    /**
     * Setter for <code>outline_run.outcome</code>.
     */
    public void setOutcome(String value) {
        set(6, value);
    }

    /**
     * Getter for <code>outline_run.outcome</code>.
     */
    public String getOutcome() {
        // outcome, failed_stage and error_code are separate strings in slots 6 to 8. Setting one
        // never clears or fills the others.
        return (String) get(6);
    }

    /**
     * Setter for <code>outline_run.failed_stage</code>.
     */
    public void setFailedStage(String value) {
        set(7, value);
    }

    /**
     * Getter for <code>outline_run.failed_stage</code>.
     */
    public String getFailedStage() {
        return (String) get(7);
    }

    /**
     * Setter for <code>outline_run.error_code</code>.
     */
    public void setErrorCode(String value) {
        set(8, value);
    }

    /**
     * Getter for <code>outline_run.error_code</code>.
     */
    public String getErrorCode() {
        return (String) get(8);
    }

    /**
     * Setter for <code>outline_run.classify_ms</code>.
     */
    public void setClassifyMs(Integer value) {
        set(9, value);
    }

    /**
     * Getter for <code>outline_run.classify_ms</code>.
     */
    public Integer getClassifyMs() {
        // classify_ms, extract_ms, generate_ms and total_ms are independent Integers, and total_ms
        // is not derived. For example, stage values of 120, 340 and 900 leave total_ms null until
        // it is set explicitly, say to 1360.
        return (Integer) get(9);
    }

    /**
     * Setter for <code>outline_run.extract_ms</code>.
     */
    public void setExtractMs(Integer value) {
        set(10, value);
    }

    /**
     * Getter for <code>outline_run.extract_ms</code>.
     */
    public Integer getExtractMs() {
        return (Integer) get(10);
    }

    /**
     * Setter for <code>outline_run.generate_ms</code>.
     */
    public void setGenerateMs(Integer value) {
        set(11, value);
    }

    /**
     * Getter for <code>outline_run.generate_ms</code>.
     */
    public Integer getGenerateMs() {
        return (Integer) get(11);
    }

    /**
     * Setter for <code>outline_run.total_ms</code>.
     */
    public void setTotalMs(Integer value) {
        set(12, value);
    }

    /**
     * Getter for <code>outline_run.total_ms</code>.
     */
    public Integer getTotalMs() {
        return (Integer) get(12);
    }

    /**
     * Setter for <code>outline_run.documents_count</code>.
     */
    public void setDocumentsCount(Integer value) {
        set(13, value);
    }

    /**
     * Getter for <code>outline_run.documents_count</code>.
     */
    public Integer getDocumentsCount() {
        // documents_count in slot 13 is a plain Integer. Null and 0 are different values, and null
        // means the slot was never set.
        return (Integer) get(13);
    }

    /**
     * Setter for <code>outline_run.total_batches</code>.
     */
    public void setTotalBatches(Integer value) {
        set(14, value);
    }

    /**
     * Getter for <code>outline_run.total_batches</code>.
     */
    public Integer getTotalBatches() {
        // total_batches and failed_batches are unrelated slots, 14 and 15. A failed count larger
        // than the total is stored as given.
        return (Integer) get(14);
    }

    /**
     * Setter for <code>outline_run.failed_batches</code>.
     */
    public void setFailedBatches(Integer value) {
        set(15, value);
    }

    /**
     * Getter for <code>outline_run.failed_batches</code>.
     */
    public Integer getFailedBatches() {
        return (Integer) get(15);
    }

    /**
     * Setter for <code>outline_run.requirements_total</code>.
     */
    public void setRequirementsTotal(Integer value) {
        set(16, value);
    }

    /**
     * Getter for <code>outline_run.requirements_total</code>.
     */
    public Integer getRequirementsTotal() {
        // The four requirement counts in slots 16 to 19 are each set on their own. Verified 7,
        // fuzzy 2 and unverified 1 need not add up to a requirements_total of 10, because nothing
        // sums them.
        return (Integer) get(16);
    }

    /**
     * Setter for <code>outline_run.requirements_verified</code>.
     */
    public void setRequirementsVerified(Integer value) {
        set(17, value);
    }

    /**
     * Getter for <code>outline_run.requirements_verified</code>.
     */
    public Integer getRequirementsVerified() {
        return (Integer) get(17);
    }

    /**
     * Setter for <code>outline_run.requirements_fuzzy</code>.
     */
    public void setRequirementsFuzzy(Integer value) {
        set(18, value);
    }

    /**
     * Getter for <code>outline_run.requirements_fuzzy</code>.
     */
    public Integer getRequirementsFuzzy() {
        return (Integer) get(18);
    }

    /**
     * Setter for <code>outline_run.requirements_unverified</code>.
     */
    public void setRequirementsUnverified(Integer value) {
        set(19, value);
    }

    /**
     * Getter for <code>outline_run.requirements_unverified</code>.
     */
    public Integer getRequirementsUnverified() {
        return (Integer) get(19);
    }

    /**
     * Setter for <code>outline_run.outline_nodes</code>.
     */
    public void setOutlineNodes(Integer value) {
        set(20, value);
    }

    /**
     * Getter for <code>outline_run.outline_nodes</code>.
     */
    public Integer getOutlineNodes() {
        // outline_nodes and outline_max_depth in slots 20 and 21 are stored as supplied. Neither
        // is computed from an outline inside this record.
        return (Integer) get(20);
    }

    /**
     * Setter for <code>outline_run.outline_max_depth</code>.
     */
    public void setOutlineMaxDepth(Integer value) {
        set(21, value);
    }

    /**
     * Getter for <code>outline_run.outline_max_depth</code>.
     */
    public Integer getOutlineMaxDepth() {
        return (Integer) get(21);
    }

    /**
     * Setter for <code>outline_run.coverage_ratio</code>.
     */
    public void setCoverageRatio(BigDecimal value) {
        set(22, value);
    }

    /**
     * Getter for <code>outline_run.coverage_ratio</code>.
     */
    public BigDecimal getCoverageRatio() {
        // coverage_ratio is a BigDecimal, so its scale is kept as supplied. 0.80 and 0.8 are
        // unequal under equals even though compareTo treats them as the same.
        return (BigDecimal) get(22);
    }

    /**
     * Setter for <code>outline_run.degrades</code>.
     */
    public void setDegrades(JSONB value) {
        set(23, value);
    }

    /**
     * Getter for <code>outline_run.degrades</code>.
     */
    public JSONB getDegrades() {
        // degrades, like source_reach in slot 27, is a JSONB wrapper holding JSON text. Its
        // structure is not checked here.
        return (JSONB) get(23);
    }

    /**
     * Setter for <code>outline_run.prompt_tokens</code>.
     */
    public void setPromptTokens(Integer value) {
        set(24, value);
    }

    /**
     * Getter for <code>outline_run.prompt_tokens</code>.
     */
    public Integer getPromptTokens() {
        return (Integer) get(24);
    }

    /**
     * Setter for <code>outline_run.completion_tokens</code>.
     */
    public void setCompletionTokens(Integer value) {
        set(25, value);
    }

    /**
     * Getter for <code>outline_run.completion_tokens</code>.
     */
    public Integer getCompletionTokens() {
        // prompt_tokens and completion_tokens are kept in separate slots, 24 and 25. Any combined
        // token figure has to be summed by the caller.
        return (Integer) get(25);
    }

    /**
     * Setter for <code>outline_run.reused_documents</code>.
     */
    public void setReusedDocuments(Integer value) {
        set(26, value);
    }

    /**
     * Getter for <code>outline_run.reused_documents</code>.
     */
    public Integer getReusedDocuments() {
        // reused_documents in slot 26 is not bounded by documents_count in slot 13.
        return (Integer) get(26);
    }

    /**
     * Setter for <code>outline_run.source_reach</code>.
     */
    public void setSourceReach(JSONB value) {
        set(27, value);
    }

    /**
     * Getter for <code>outline_run.source_reach</code>.
     */
    public JSONB getSourceReach() {
        return (JSONB) get(27);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // Narrows the base primary key to a single Integer column. The raw cast relies on the key
        // having exactly that shape.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached OutlineRunRecord
     */
    public OutlineRunRecord() {
        // Creates a blank, detached record. It must be attached to a jOOQ Configuration before it
        // can be stored, updated or deleted.
        super(OutlineRun.OUTLINE_RUN);
    }

    /**
     * Create a detached, initialised OutlineRunRecord
     */
    public OutlineRunRecord(Integer id, Integer proposalOutlineId, Integer workspaceId, String runTrigger, OffsetDateTime startedAt, OffsetDateTime finishedAt, String outcome, String failedStage, String errorCode, Integer classifyMs, Integer extractMs, Integer generateMs, Integer totalMs, Integer documentsCount, Integer totalBatches, Integer failedBatches, Integer requirementsTotal, Integer requirementsVerified, Integer requirementsFuzzy, Integer requirementsUnverified, Integer outlineNodes, Integer outlineMaxDepth, BigDecimal coverageRatio, JSONB degrades, Integer promptTokens, Integer completionTokens, Integer reusedDocuments, JSONB sourceReach) {
        super(OutlineRun.OUTLINE_RUN);

        // There are twenty-eight positional arguments in slot order, nineteen of them Integer.
        // Swapping two neighbours such as requirementsVerified and requirementsFuzzy therefore
        // compiles and stores each count in the other's column.
        setId(id);
        setProposalOutlineId(proposalOutlineId);
        setWorkspaceId(workspaceId);
        setRunTrigger(runTrigger);
        setStartedAt(startedAt);
        setFinishedAt(finishedAt);
        setOutcome(outcome);
        setFailedStage(failedStage);
        setErrorCode(errorCode);
        setClassifyMs(classifyMs);
        setExtractMs(extractMs);
        setGenerateMs(generateMs);
        setTotalMs(totalMs);
        setDocumentsCount(documentsCount);
        setTotalBatches(totalBatches);
        setFailedBatches(failedBatches);
        setRequirementsTotal(requirementsTotal);
        setRequirementsVerified(requirementsVerified);
        setRequirementsFuzzy(requirementsFuzzy);
        setRequirementsUnverified(requirementsUnverified);
        setOutlineNodes(outlineNodes);
        setOutlineMaxDepth(outlineMaxDepth);
        setCoverageRatio(coverageRatio);
        setDegrades(degrades);
        setPromptTokens(promptTokens);
        setCompletionTokens(completionTokens);
        setReusedDocuments(reusedDocuments);
        setSourceReach(sourceReach);
        // Clears the changed flag on slots left null whose column is NOT NULL. An insert then
        // omits those columns and lets database defaults apply, instead of sending null.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised OutlineRunRecord
     */
    public OutlineRunRecord(com.calvitra.documentstore.db.tables.pojos.OutlineRun value) {
        super(OutlineRun.OUTLINE_RUN);

        // A null POJO leaves all twenty-eight slots null and unflagged, the same as the
        // no-argument constructor.
        if (value != null) {
            setId(value.getId());
            setProposalOutlineId(value.getProposalOutlineId());
            setWorkspaceId(value.getWorkspaceId());
            setRunTrigger(value.getRunTrigger());
            setStartedAt(value.getStartedAt());
            setFinishedAt(value.getFinishedAt());
            setOutcome(value.getOutcome());
            setFailedStage(value.getFailedStage());
            setErrorCode(value.getErrorCode());
            setClassifyMs(value.getClassifyMs());
            setExtractMs(value.getExtractMs());
            setGenerateMs(value.getGenerateMs());
            setTotalMs(value.getTotalMs());
            setDocumentsCount(value.getDocumentsCount());
            setTotalBatches(value.getTotalBatches());
            setFailedBatches(value.getFailedBatches());
            setRequirementsTotal(value.getRequirementsTotal());
            setRequirementsVerified(value.getRequirementsVerified());
            setRequirementsFuzzy(value.getRequirementsFuzzy());
            setRequirementsUnverified(value.getRequirementsUnverified());
            setOutlineNodes(value.getOutlineNodes());
            setOutlineMaxDepth(value.getOutlineMaxDepth());
            setCoverageRatio(value.getCoverageRatio());
            setDegrades(value.getDegrades());
            setPromptTokens(value.getPromptTokens());
            setCompletionTokens(value.getCompletionTokens());
            setReusedDocuments(value.getReusedDocuments());
            setSourceReach(value.getSourceReach());
            // This call must come after the last setter, because any setter run later would raise
            // its flag again, even for a null value.
            resetChangedOnNotNull();
        }
    }
}
