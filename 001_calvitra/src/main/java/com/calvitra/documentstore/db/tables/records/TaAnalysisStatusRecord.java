/*
 * Holds one row of TA_ANALYSIS_STATUS as a jOOQ updatable record. Each row ties a taAnalysesId to
 * start and completion times, a processing status and error message, a processing instance id, and
 * Quartz job name, group and instance name strings. Setters write by position and mark columns
 * changed. The filled constructors copy all ten values before resetting change flags. key()
 * narrows the primary key to one Integer column.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.TaAnalysisStatus;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class TaAnalysisStatusRecord extends UpdatableRecordImpl<TaAnalysisStatusRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    // taAnalysesId is at index 1; indices 0 to 9 must stay in the table's column order.
    public void setTaAnalysesId(Integer value) {
        set(1, value);
    }

    public Integer getTaAnalysesId() {
        return (Integer) get(1);
    }

    public void setStartedAt(OffsetDateTime value) {
        set(2, value);
    }

    public OffsetDateTime getStartedAt() {
        return (OffsetDateTime) get(2);
    }

    public void setCompletedAt(OffsetDateTime value) {
        set(3, value);
    }

    public OffsetDateTime getCompletedAt() {
        return (OffsetDateTime) get(3);
    }

    // processingStatus is free text here; this record enforces no fixed set of allowed values.
    public void setProcessingStatus(String value) {
        set(4, value);
    }

    public String getProcessingStatus() {
        return (String) get(4);
    }

    // errorMessage is an ordinary String column with no length check in this class, so an overlong
    // value would only be rejected by the database.
    public void setErrorMessage(String value) {
        set(5, value);
    }

    public String getErrorMessage() {
        return (String) get(5);
    }

    public void setProcessingInstanceId(String value) {
        set(6, value);
    }

    public String getProcessingInstanceId() {
        return (String) get(6);
    }

    // The three Quartz columns at indices 7 to 9 are plain strings; the record only stores them
    // and never looks up or touches a job.
    public void setQuartzJobName(String value) {
        set(7, value);
    }

    public String getQuartzJobName() {
        return (String) get(7);
    }

    public void setQuartzJobGroup(String value) {
        set(8, value);
    }

    public String getQuartzJobGroup() {
        return (String) get(8);
    }

    public void setQuartzInstanceName(String value) {
        set(9, value);
    }

    public String getQuartzInstanceName() {
        return (String) get(9);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Integer> key() {
        // The cast yields Record1<Integer>, matching a primary key of a single Integer column.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached TaAnalysisStatusRecord
     */
    public TaAnalysisStatusRecord() {
        super(TaAnalysisStatus.TA_ANALYSIS_STATUS);
    }

    /**
     * Create a detached, initialised TaAnalysisStatusRecord
     */
    public TaAnalysisStatusRecord(Integer id, Integer taAnalysesId, OffsetDateTime startedAt, OffsetDateTime completedAt, String processingStatus, String errorMessage, String processingInstanceId, String quartzJobName, String quartzJobGroup, String quartzInstanceName) {
        // Six of the parameters are adjacent Strings, so arguments passed in the wrong order
        // compile fine but land in the wrong columns.
        super(TaAnalysisStatus.TA_ANALYSIS_STATUS);

        setId(id);
        setTaAnalysesId(taAnalysesId);
        setStartedAt(startedAt);
        setCompletedAt(completedAt);
        setProcessingStatus(processingStatus);
        setErrorMessage(errorMessage);
        setProcessingInstanceId(processingInstanceId);
        setQuartzJobName(quartzJobName);
        setQuartzJobGroup(quartzJobGroup);
        setQuartzInstanceName(quartzInstanceName);
        // Clears the changed flag of non-nullable columns that are still null, so an insert leaves
        // them to database defaults.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised TaAnalysisStatusRecord
     */
    public TaAnalysisStatusRecord(com.calvitra.documentstore.db.tables.pojos.TaAnalysisStatus value) {
        super(TaAnalysisStatus.TA_ANALYSIS_STATUS);

        // With a null POJO nothing is copied, and the record matches one built by the empty
        // constructor.
        if (value != null) {
            setId(value.getId());
            setTaAnalysesId(value.getTaAnalysesId());
            setStartedAt(value.getStartedAt());
            setCompletedAt(value.getCompletedAt());
            setProcessingStatus(value.getProcessingStatus());
            setErrorMessage(value.getErrorMessage());
            setProcessingInstanceId(value.getProcessingInstanceId());
            setQuartzJobName(value.getQuartzJobName());
            setQuartzJobGroup(value.getQuartzJobGroup());
            setQuartzInstanceName(value.getQuartzInstanceName());
            resetChangedOnNotNull();
        }
    }
}
