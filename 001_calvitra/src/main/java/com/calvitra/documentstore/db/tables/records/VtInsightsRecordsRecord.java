/*
 * Holds one row of the insights table as an updatable jOOQ record describing an event on a
 * document in a workspace by a user name. Each row also carries the event type, a statistics
 * string, the document type, the detected language and the time it was stored. Each accessor maps
 * to a positional slot from 0 to 9, and key() exposes a single Integer primary key. Both
 * value-taking constructors route their inputs through the setters and then call
 * resetChangedOnNotNull.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.VtInsightsRecords;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class VtInsightsRecordsRecord extends UpdatableRecordImpl<VtInsightsRecordsRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    // Slot 1 holds the user as a String name, not a numeric id, while the workspace and document
    // are Integer ids in slots 2 and 3.
    public void setUsername(String value) {
        set(1, value);
    }

    public String getUsername() {
        return (String) get(1);
    }

    public void setWorkspaceId(Integer value) {
        set(2, value);
    }

    public Integer getWorkspaceId() {
        return (Integer) get(2);
    }

    public void setDocumentId(Integer value) {
        set(3, value);
    }

    public Integer getDocumentId() {
        return (Integer) get(3);
    }

    public void setDocumentName(String value) {
        set(4, value);
    }

    public String getDocumentName() {
        return (String) get(4);
    }

    public void setEventType(String value) {
        set(5, value);
    }

    public String getEventType() {
        return (String) get(5);
    }

    // Statistics are held as one String, and this record neither parses nor validates their
    // content.
    public void setStatistics(String value) {
        set(6, value);
    }

    public String getStatistics() {
        return (String) get(6);
    }

    public void setDocType(String value) {
        set(7, value);
    }

    public String getDocType() {
        return (String) get(7);
    }

    public void setLanguageDetected(String value) {
        set(8, value);
    }

    public String getLanguageDetected() {
        return (String) get(8);
    }

    // LocalDateTime has no zone, so the stored time is whatever local date-time was set.
    public void setStoreDate(LocalDateTime value) {
        set(9, value);
    }

    public LocalDateTime getStoreDate() {
        return (LocalDateTime) get(9);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // The raw cast only narrows the declared key type to one Integer component. jOOQ uses this
        // key to target update, delete and refresh.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached VtInsightsRecordsRecord
     */
    public VtInsightsRecordsRecord() {
        super(VtInsightsRecords.VT_INSIGHTS_RECORDS);
    }

    /**
     * Create a detached, initialised VtInsightsRecordsRecord
     */
    public VtInsightsRecordsRecord(Integer id, String username, Integer workspaceId, Integer documentId, String documentName, String eventType, String statistics, String docType, String languageDetected, LocalDateTime storeDate) {
        super(VtInsightsRecords.VT_INSIGHTS_RECORDS);

        setId(id);
        setUsername(username);
        setWorkspaceId(workspaceId);
        setDocumentId(documentId);
        setDocumentName(documentName);
        setEventType(eventType);
        setStatistics(statistics);
        setDocType(docType);
        setLanguageDetected(languageDetected);
        setStoreDate(storeDate);
        // Called after all ten setters. Null slots on non-nullable columns lose their change flag
        // so that an insert omits them; an id left null is one example, if its column is
        // non-nullable.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised VtInsightsRecordsRecord
     */
    public VtInsightsRecordsRecord(com.calvitra.documentstore.db.tables.pojos.VtInsightsRecords value) {
        super(VtInsightsRecords.VT_INSIGHTS_RECORDS);

        // A null POJO leaves all ten slots null and unflagged.
        if (value != null) {
            setId(value.getId());
            setUsername(value.getUsername());
            setWorkspaceId(value.getWorkspaceId());
            setDocumentId(value.getDocumentId());
            setDocumentName(value.getDocumentName());
            setEventType(value.getEventType());
            setStatistics(value.getStatistics());
            setDocType(value.getDocType());
            setLanguageDetected(value.getLanguageDetected());
            setStoreDate(value.getStoreDate());
            resetChangedOnNotNull();
        }
    }
}
