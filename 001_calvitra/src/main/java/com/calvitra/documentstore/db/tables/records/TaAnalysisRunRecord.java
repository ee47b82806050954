/*
 * Holds one row of TA_ANALYSIS_RUN as a jOOQ updatable record with thirteen columns: the row id,
 * taAnalysesId and workspaceId, start and finish times, an outcome string, prompt and completion
 * token counts, LLM call counts, a JSONB tokensByPhase breakdown, and document and term counts.
 * Each setter writes by position through set, which marks the column changed. The filled
 * constructors copy every value and then reset the change flags. key() narrows the primary key to
 * one Integer column.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.TaAnalysisRun;

import java.time.OffsetDateTime;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class TaAnalysisRunRecord extends UpdatableRecordImpl<TaAnalysisRunRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    // taAnalysesId is at index 1 and workspaceId at index 2; every index in this class must follow
    // the column order of TA_ANALYSIS_RUN.
    public void setTaAnalysesId(Integer value) {
        set(1, value);
    }

    public Integer getTaAnalysesId() {
        return (Integer) get(1);
    }

    public void setWorkspaceId(Integer value) {
        set(2, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(2);
    }

    public void setStartedAt(OffsetDateTime value) {
        set(3, value);
    }

    public OffsetDateTime getStartedAt() {
        return (OffsetDateTime) get(3);
    }

    // finishedAt is a separate column from startedAt; nothing here checks that it comes later or
    // is set at all.
    public void setFinishedAt(OffsetDateTime value) {
        set(4, value);
    }

    public OffsetDateTime getFinishedAt() {
        return (OffsetDateTime) get(4);
    }

    public void setOutcome(String value) {
        set(5, value);
    }

    public String getOutcome() {
        return (String) get(5);
    }

    // The counters are boxed Integers, so an unset or SQL NULL count reads back as null, and code
    // that unboxes it needs a null check first.
    public void setPromptTokens(Integer value) {
        set(6, value);
    }

    public Integer getPromptTokens() {
        return (Integer) get(6);
    }

    public void setCompletionTokens(Integer value) {
        set(7, value);
    }

    public Integer getCompletionTokens() {
        return (Integer) get(7);
    }

    public void setLlmCalls(Integer value) {
        set(8, value);
    }

    public Integer getLlmCalls() {
        return (Integer) get(8);
    }

    public void setCallsMissingUsage(Integer value) {
        set(9, value);
    }

    public Integer getCallsMissingUsage() {
        return (Integer) get(9);
    }

    // tokensByPhase is stored as raw JSONB; this record does not check its shape, so a reader has
    // to cope with any JSON value.
    public void setTokensByPhase(JSONB value) {
        set(10, value);
    }

    public JSONB getTokensByPhase() {
        return (JSONB) get(10);
    }

    public void setDocumentsCount(Integer value) {
        set(11, value);
    }

    public Integer getDocumentsCount() {
        return (Integer) get(11);
    }

    public void setTermsExtracted(Integer value) {
        set(12, value);
    }

    public Integer getTermsExtracted() {
        return (Integer) get(12);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The cast to Record1<Integer> matches a primary key of a single Integer column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached TaAnalysisRunRecord
     */
    public TaAnalysisRunRecord() {
        super(TaAnalysisRun.TA_ANALYSIS_RUN);
    }

    /**
     * Create a detached, initialised TaAnalysisRunRecord
     */
    public TaAnalysisRunRecord(Integer id, Integer taAnalysesId, Integer workspaceId, OffsetDateTime startedAt, OffsetDateTime finishedAt, String outcome, Integer promptTokens, Integer completionTokens, Integer llmCalls, Integer callsMissingUsage, JSONB tokensByPhase, Integer documentsCount, Integer termsExtracted) {
        // Arguments are taken in column order, so swapping two Integer arguments such as
        // promptTokens and completionTokens still compiles but stores each value in the other
        // column.
        super(TaAnalysisRun.TA_ANALYSIS_RUN);

        setId(id);
        setTaAnalysesId(taAnalysesId);
        setWorkspaceId(workspaceId);
        setStartedAt(startedAt);
        setFinishedAt(finishedAt);
        setOutcome(outcome);
        setPromptTokens(promptTokens);
        setCompletionTokens(completionTokens);
        setLlmCalls(llmCalls);
        setCallsMissingUsage(callsMissingUsage);
        setTokensByPhase(tokensByPhase);
        setDocumentsCount(documentsCount);
        setTermsExtracted(termsExtracted);
        // Clears the changed flag for non-nullable columns still holding null, for example a null
        // id, so an insert can omit them and rely on database defaults.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised TaAnalysisRunRecord
     */
    public TaAnalysisRunRecord(com.calvitra.documentstore.db.tables.pojos.TaAnalysisRun value) {
        super(TaAnalysisRun.TA_ANALYSIS_RUN);

        // A null POJO skips all copying and leaves the record empty and unchanged.
        if (value != null) {
            setId(value.getId());
            setTaAnalysesId(value.getTaAnalysesId());
            setWorkspaceId(value.getWorkspaceId());
            setStartedAt(value.getStartedAt());
            setFinishedAt(value.getFinishedAt());
            setOutcome(value.getOutcome());
            setPromptTokens(value.getPromptTokens());
            setCompletionTokens(value.getCompletionTokens());
            setLlmCalls(value.getLlmCalls());
            setCallsMissingUsage(value.getCallsMissingUsage());
            setTokensByPhase(value.getTokensByPhase());
            setDocumentsCount(value.getDocumentsCount());
            setTermsExtracted(value.getTermsExtracted());
            resetChangedOnNotNull();
        }
    }
}
