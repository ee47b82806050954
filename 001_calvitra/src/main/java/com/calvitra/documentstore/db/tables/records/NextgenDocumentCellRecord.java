/*
 * Typed jOOQ record for one NEXTGEN_DOCUMENT_CELL row: a cell of a nextgen document located by
 * sheet, row and cell index, with a JSONB stats payload and a word count. Seven positional slots
 * back the accessors. The Integer id alone is the primary key that UpdatableRecordImpl uses to
 * address the row for updates and deletes.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.NextgenDocumentCell;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

public class NextgenDocumentCellRecord extends UpdatableRecordImpl<NextgenDocumentCellRecord> {


	/**
	 * Id is the single-column key; if its column is NOT NULL, a null id is unflagged by
	 * resetChangedOnNotNull in the constructors and so left out of an insert.
	 */
	public void setId(Integer value) {set(0, value);}
	public Integer getId() {return (Integer) get(0);}

	public void setNextgenDocumentId(Integer value) {set(1, value);}
	public Integer getNextgenDocumentId() {return (Integer) get(1);}

	/**
	 * Stats is held as a jOOQ JSONB wrapper; this record stores it as given and never parses its
	 * contents.
	 */
	public void setStats(JSONB value) {set(2, value);}
	public JSONB getStats() {return (JSONB) get(2);}

	/**
	 * The three indexes are independent boxed Integers with no range or uniqueness check here, so
	 * a cell at sheet 0, row 3, cell 2 is located by whatever the caller sets.
	 */
	public void setSheetIndex(Integer value) {set(3, value);}
	public Integer getSheetIndex() {return (Integer) get(3);}

	public void setRowIndex(Integer value) {set(4, value);}
	public Integer getRowIndex() {return (Integer) get(4);}

	public void setCellIndex(Integer value) {set(5, value);}
	public Integer getCellIndex() {return (Integer) get(5);}

	/**
	 * A null word count unboxed into an int throws NullPointerException.
	 */
	public void setWordCount(Integer value) {set(6, value);}
	public Integer getWordCount() {return (Integer) get(6);}

	// Primary key
	@Override public Record1<Integer> key() {return (Record1<Integer>) super.key();}

		private static final long serialVersionUID = 1L;

	public NextgenDocumentCellRecord() {super(NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL);}

	/**
	 * Values are taken in slot order 0 to 6; resetChangedOnNotNull then clears the changed flag on
	 * nulls in NOT NULL columns.
	 */
	public NextgenDocumentCellRecord(Integer id, Integer nextgenDocumentId, JSONB stats, Integer sheetIndex, Integer rowIndex, Integer cellIndex, Integer wordCount) {
		super(NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL);

		this.setId(id);
		this.setNextgenDocumentId(nextgenDocumentId);
		this.setStats(stats);
		this.setSheetIndex(sheetIndex);
		this.setRowIndex(rowIndex);
		this.setCellIndex(cellIndex);
		this.setWordCount(wordCount);
		this.resetChangedOnNotNull();
	}

	/**
	 * A null POJO leaves an empty record; otherwise each field is copied, nulls included.
	 */
	public NextgenDocumentCellRecord(com.calvitra.documentstore.db.tables.pojos.NextgenDocumentCell value) {
		super(NextgenDocumentCell.NEXTGEN_DOCUMENT_CELL);

		if (value != null) {
			this.setId(value.getId());
			this.setNextgenDocumentId(value.getNextgenDocumentId());
			this.setStats(value.getStats());
			this.setSheetIndex(value.getSheetIndex());
			this.setRowIndex(value.getRowIndex());
			this.setCellIndex(value.getCellIndex());
			this.setWordCount(value.getWordCount());
			this.resetChangedOnNotNull();
		}
	}
}
