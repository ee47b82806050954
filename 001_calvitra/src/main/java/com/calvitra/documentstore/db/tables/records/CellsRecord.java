/*
 * Stores one Cells.CELLS row as a jOOQ updatable record with seven positional slots, 0 to 6. The
 * slots hold a Long id, a Long document id, a stats string, sheet, row and cell indexes, and a
 * word count. Setters write by index and getters cast back. The initialising constructors fill all
 * seven slots and then reset the changed flag on null ones. key() returns the single Long primary
 * key.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.Cells;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class CellsRecord extends UpdatableRecordImpl<CellsRecord> {

	private static final long serialVersionUID = 1L;

	public void setId(Long value) {
		set(0, value);
	}

	public Long getId() {
		return (Long) get(0);
	}

	// The document id is a Long; this class does not check that the referenced document exists.
	public void setDocId(Long value) {
		set(1, value);
	}

	public Long getDocId() {
		return (Long) get(1);
	}

	// Stats is held as a plain String, not JSONB, so any structure inside it is opaque to the
	// database type.
	public void setStats(String value) {
		set(2, value);
	}

	public String getStats() {
		return (String) get(2);
	}

	// The sheet, row and cell indexes are nullable Integers with no range check here. Whether they
	// count from zero or one is not fixed by this class.
	public void setSheetIndex(Integer value) {
		set(3, value);
	}

	public Integer getSheetIndex() {
		return (Integer) get(3);
	}

	public void setRowIndex(Integer value) {
		set(4, value);
	}

	public Integer getRowIndex() {
		return (Integer) get(4);
	}

	public void setCellIndex(Integer value) {
		set(5, value);
	}

	public Integer getCellIndex() {
		return (Integer) get(5);
	}

	// The word count is an Integer; this class does not check it against the cell's text.
	public void setWordCount(Integer value) {
		set(6, value);
	}

	public Integer getWordCount() {
		return (Integer) get(6);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		return (Record1) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached CellsRecord
	 */
	public CellsRecord() {
		super(Cells.CELLS);
	}

	/**
	 * Create a detached, initialised CellsRecord
	 */
	public CellsRecord(Long id, Long docId, String stats, Integer sheetIndex, Integer rowIndex, Integer cellIndex, Integer wordCount) {
		super(Cells.CELLS);

		setId(id);
		setDocId(docId);
		setStats(stats);
		setSheetIndex(sheetIndex);
		setRowIndex(rowIndex);
		setCellIndex(cellIndex);
		setWordCount(wordCount);
		// Drops the changed flag on slots given null, so a store sends only supplied columns.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised CellsRecord
	 */
	public CellsRecord(com.calvitra.documentstore.db.tables.pojos.Cells value) {
		super(Cells.CELLS);

		// A null POJO leaves the record empty instead of throwing.
		if (value != null) {
			setId(value.getId());
			setDocId(value.getDocId());
			setStats(value.getStats());
			setSheetIndex(value.getSheetIndex());
			setRowIndex(value.getRowIndex());
			setCellIndex(value.getCellIndex());
			setWordCount(value.getWordCount());
			resetChangedOnNotNull();
		}
	}
}
