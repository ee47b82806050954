/*
 * Holds one row of TA_ANALYSIS_DOCUMENTS, which pairs a taAnalysisId with a nextgenDocumentId, as
 * a jOOQ updatable record. The two setters write by position and mark the column changed. The
 * filled constructors copy both values and then reset the change flags. The primary key is a
 * composite of two Integer columns.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.TaAnalysisDocuments;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class TaAnalysisDocumentsRecord extends UpdatableRecordImpl<TaAnalysisDocumentsRecord> {

    private static final long serialVersionUID = 1L;

    // Index 0 is taAnalysisId and index 1 is nextgenDocumentId; these must match the column order
    // of the table.
    public void setTaAnalysisId(Integer value) {
        set(0, value);
    }

    public Integer getTaAnalysisId() {
        return (Integer) get(0);
    }

    public void setNextgenDocumentId(Integer value) {
        set(1, value);
    }

    public Integer getNextgenDocumentId() {
        return (Integer) get(1);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record2<Integer, Integer> key() {
        // The key has two Integer columns, so the cast yields Record2<Integer, Integer>, and
        // finding or updating a row needs both values.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached TaAnalysisDocumentsRecord
     */
    public TaAnalysisDocumentsRecord() {
        super(TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS);
    }

    /**
     * Create a detached, initialised TaAnalysisDocumentsRecord
     */
    public TaAnalysisDocumentsRecord(Integer taAnalysisId, Integer nextgenDocumentId) {
        super(TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS);

        setTaAnalysisId(taAnalysisId);
        setNextgenDocumentId(nextgenDocumentId);
        // Runs after both setters so that a null in a non-nullable column is not marked changed
        // and is not sent on insert.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised TaAnalysisDocumentsRecord
     */
    public TaAnalysisDocumentsRecord(com.calvitra.documentstore.db.tables.pojos.TaAnalysisDocuments value) {
        super(TaAnalysisDocuments.TA_ANALYSIS_DOCUMENTS);

        // A null POJO leaves both columns unset, giving the same record as the empty constructor.
        if (value != null) {
            setTaAnalysisId(value.getTaAnalysisId());
            setNextgenDocumentId(value.getNextgenDocumentId());
            resetChangedOnNotNull();
        }
    }
}
