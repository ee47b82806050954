/*
 * Holds one row of paragraphs as a jOOQ updatable record with ten slots, from id at 0 to
 * sentence_counts at 9. Setters write slot n with set(n, value) and flag it as changed, and
 * getters cast slot n back to Long, Integer, String or Integer[]. Both initialising constructors
 * fill the slots in that order and then clear the changed flags on nulls in NOT NULL columns. A
 * null POJO leaves the record blank.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.Paragraphs;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ParagraphsRecord extends UpdatableRecordImpl<ParagraphsRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * Setter for <code>paragraphs.id</code>.
     */
    public void setId(Long value) {
        set(0, value);
    }

    /**
     * Getter for <code>paragraphs.id</code>.
     */
    public Long getId() {
        // id and doc_id are Long, while table_id and the other numbers are Integer. Passing an
        // Integer where a Long is expected needs an explicit conversion, because Java does not
        // widen boxed types.
        return (Long) get(0);
    }

    /**
     * Setter for <code>paragraphs.doc_id</code>.
     */
    public void setDocId(Long value) {
        set(1, value);
    }

    /**
     * Getter for <code>paragraphs.doc_id</code>.
     */
    public Long getDocId() {
        return (Long) get(1);
    }

    /**
     * Setter for <code>paragraphs.stats</code>.
     */
    public void setStats(String value) {
        set(2, value);
    }

    /**
     * Getter for <code>paragraphs.stats</code>.
     */
    public String getStats() {
        // stats is plain text in slot 2. Any structure inside it is not parsed here.
        return (String) get(2);
    }

    /**
     * Setter for <code>paragraphs.table_id</code>.
     */
    public void setTableId(Integer value) {
        set(3, value);
    }

    /**
     * Getter for <code>paragraphs.table_id</code>.
     */
    public Integer getTableId() {
        // table_id, table_row_index and table_cell_index, in slots 3 to 5, are independent
        // nullable Integers. Nothing requires all three to be set together.
        return (Integer) get(3);
    }

    /**
     * Setter for <code>paragraphs.table_row_index</code>.
     */
    public void setTableRowIndex(Integer value) {
        set(4, value);
    }

    /**
     * Getter for <code>paragraphs.table_row_index</code>.
     */
    public Integer getTableRowIndex() {
        return (Integer) get(4);
    }

    /**
     * Setter for <code>paragraphs.table_cell_index</code>.
     */
    public void setTableCellIndex(Integer value) {
        set(5, value);
    }

    /**
     * Getter for <code>paragraphs.table_cell_index</code>.
     */
    public Integer getTableCellIndex() {
        return (Integer) get(5);
    }

    /**
     * Setter for <code>paragraphs.index</code>.
     */
    public void setIndex(Integer value) {
        set(6, value);
    }

    /**
     * Getter for <code>paragraphs.index</code>.
     */
    public Integer getIndex() {
        // index in slot 6 is a stored value only. The record does not keep paragraphs in order or
        // check that indexes are unique.
        return (Integer) get(6);
    }

    /**
     * Setter for <code>paragraphs.wordCount</code>.
     */
    public void setWordCount(Integer value) {
        set(7, value);
    }

    /**
     * Getter for <code>paragraphs.wordCount</code>.
     */
    public Integer getWordCount() {
        return (Integer) get(7);
    }

    /**
     * Setter for <code>paragraphs.issue_mask</code>.
     */
    public void setIssueMask(Integer value) {
        set(8, value);
    }

    /**
     * Getter for <code>paragraphs.issue_mask</code>.
     */
    public Integer getIssueMask() {
        // issue_mask comes back as a single Integer. Any bit tests on it happen in the caller.
        return (Integer) get(8);
    }

    /**
     * Setter for <code>paragraphs.sentence_counts</code>.
     */
    public void setSentenceCounts(Integer[] value) {
        set(9, value);
    }

    /**
     * Getter for <code>paragraphs.sentence_counts</code>.
     */
    public Integer[] getSentenceCounts() {
        // Returns the Integer[] in slot 9. A null array differs from an empty one, and because the
        // type is boxed, individual elements may also be null.
        return (Integer[]) get(9);
    }

    // -------------------------------------------------------------------------
    // Primary key information
    // -------------------------------------------------------------------------

    @Override
    public Record1<Long> key() {
        // The key is one Long column, matching the Long id accessors. The raw cast assumes that
        // single-column shape.
        return (Record1) super.key();
    }

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Create a detached ParagraphsRecord
     */
    public ParagraphsRecord() {
        super(Paragraphs.PARAGRAPHS);
    }

    /**
     * Create a detached, initialised ParagraphsRecord
     */
    public ParagraphsRecord(Long id, Long docId, String stats, Integer tableId, Integer tableRowIndex, Integer tableCellIndex, Integer index, Integer wordCount, Integer issueMask, Integer[] sentenceCounts) {
        super(Paragraphs.PARAGRAPHS);

        // There are ten positional arguments. The six Integers run together from tableId to
        // issueMask, so a transposed pair such as tableRowIndex and tableCellIndex compiles
        // without complaint.
        setId(id);
        setDocId(docId);
        setStats(stats);
        setTableId(tableId);
        setTableRowIndex(tableRowIndex);
        setTableCellIndex(tableCellIndex);
        setIndex(index);
        setWordCount(wordCount);
        setIssueMask(issueMask);
        setSentenceCounts(sentenceCounts);
        // Clears the changed flags that the setters raised on null values for NOT NULL columns, so
        // an insert leaves those columns to the database.
        resetChangedOnNotNull();
    }

    /**
     * Create a detached, initialised ParagraphsRecord
     */
    public ParagraphsRecord(com.calvitra.documentstore.db.tables.pojos.Paragraphs value) {
        super(Paragraphs.PARAGRAPHS);

        // A null POJO yields a blank record with no slot set and no changed flag raised.
        if (value != null) {
            setId(value.getId());
            setDocId(value.getDocId());
            setStats(value.getStats());
            setTableId(value.getTableId());
            setTableRowIndex(value.getTableRowIndex());
            setTableCellIndex(value.getTableCellIndex());
            setIndex(value.getIndex());
            setWordCount(value.getWordCount());
            setIssueMask(value.getIssueMask());
            setSentenceCounts(value.getSentenceCounts());
            resetChangedOnNotNull();
        }
    }
}
