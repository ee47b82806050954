/*
 * Holds one row of the version analysis table as an updatable jOOQ record: an id, a version
 * string, a message and an array of document extensions. Accessors read and write positional slots
 * 0 to 3, and key() exposes the single Integer key. The value-taking constructors copy their
 * inputs through the setters before calling resetChangedOnNotNull.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.VersionAnalysis;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class VersionAnalysisRecord extends UpdatableRecordImpl<VersionAnalysisRecord> {

    private static final long serialVersionUID = 1L;

    public void setId(Integer value) {
        set(0, value);
    }

    public Integer getId() {
        return (Integer) get(0);
    }

    public void setVersion(String value) {
        set(1, value);
    }

    public String getVersion() {
        return (String) get(1);
    }

    public void setMessage(String value) {
        set(2, value);
    }

    public String getMessage() {
        return (String) get(2);
    }

    // Slot 3 holds a String array. A null array and an empty array are distinct values, and the
    // record keeps whichever is given.
    public void setDocumentExtension(String[] value) {
        set(3, value);
    }

    public String[] getDocumentExtension() {
        return (String[]) get(3);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public Record1<Integer> key() {
        // The raw cast narrows the key to one Integer component, and id is the only Integer slot.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached VersionAnalysisRecord
     */
    public VersionAnalysisRecord() {
        super(VersionAnalysis.VERSION_ANALYSIS);
    }

    /**
     * Create a detached, initialised VersionAnalysisRecord
     */
    public VersionAnalysisRecord(Integer id, String version, String message, String[] documentExtension) {
        super(VersionAnalysis.VERSION_ANALYSIS);

        setId(id);
        setVersion(version);
        setMessage(message);
        setDocumentExtension(documentExtension);
        // Placed after all four setters, so a null id on a non-nullable column is left unflagged
        // and an insert can let the database fill it.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised VersionAnalysisRecord
     */
    public VersionAnalysisRecord(com.calvitra.documentstore.db.tables.pojos.VersionAnalysis value) {
        super(VersionAnalysis.VERSION_ANALYSIS);

        // A null POJO yields an empty record.
        if (value != null) {
            setId(value.getId());
            setVersion(value.getVersion());
            setMessage(value.getMessage());
            setDocumentExtension(value.getDocumentExtension());
            resetChangedOnNotNull();
        }
    }
}
