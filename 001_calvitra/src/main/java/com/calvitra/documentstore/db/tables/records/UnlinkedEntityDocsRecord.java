/*
 * Holds one row of UNLINKED_ENTITY_DOCS, which pairs an unlinkedEntityId with a nextgenDocumentId,
 * as a jOOQ updatable record. The two setters write by position and mark the column changed. The
 * filled constructors copy both values and then reset change flags. The primary key is a composite
 * of two Integer columns.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.UnlinkedEntityDocs;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class UnlinkedEntityDocsRecord extends UpdatableRecordImpl<UnlinkedEntityDocsRecord> {

    private static final long serialVersionUID = 1L;

    // Index 0 is unlinkedEntityId and index 1 is nextgenDocumentId; these must match the table's
    // column order.
    public void setUnlinkedEntityId(Integer value) {
        set(0, value);
    }

    public Integer getUnlinkedEntityId() {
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
        // The two-column key makes the cast Record2<Integer, Integer>, so finding or updating a
        // row needs both values.
        return (Record2) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached UnlinkedEntityDocsRecord
     */
    public UnlinkedEntityDocsRecord() {
        super(UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS);
    }

    /**
     * Create a detached, initialised UnlinkedEntityDocsRecord
     */
    public UnlinkedEntityDocsRecord(Integer unlinkedEntityId, Integer nextgenDocumentId) {
        super(UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS);

        setUnlinkedEntityId(unlinkedEntityId);
        setNextgenDocumentId(nextgenDocumentId);
        // Runs after both setters so that a null in a non-nullable column is not marked changed
        // and is not sent on insert.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised UnlinkedEntityDocsRecord
     */
    public UnlinkedEntityDocsRecord(com.calvitra.documentstore.db.tables.pojos.UnlinkedEntityDocs value) {
        super(UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS);

        // With a null POJO both columns stay unset, as with the empty constructor.
        if (value != null) {
            setUnlinkedEntityId(value.getUnlinkedEntityId());
            setNextgenDocumentId(value.getNextgenDocumentId());
            resetChangedOnNotNull();
        }
    }
}
