/*
 * Typed jOOQ record for one NEXTGEN_DOCUMENT_PARAGRAPH row: a paragraph of a nextgen document with
 * its position index, word and sentence counts, a JSONB stats payload, and a table id with row and
 * cell indexes. Nine positional slots back the accessors. The Integer id is the single-column
 * primary key that UpdatableRecordImpl uses to address the row for updates and deletes.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.NextgenDocumentParagraph;

import org.jooq.JSONB;
import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

public class NextgenDocumentParagraphRecord extends UpdatableRecordImpl<NextgenDocumentParagraphRecord> {


	/**
	 * Slots 0 (id) to 8 (sentenceCount) follow the table's column order; a shift here would break
	 * every later getter cast.
	 */
	public void setId(Integer value) {set(0, value);}
	public Integer getId() {return (Integer) get(0);}

	public void setNextgenDocumentId(Integer value) {set(1, value);}
	public Integer getNextgenDocumentId() {return (Integer) get(1);}

	/**
	 * Stats is stored as the JSONB wrapper given; nothing in this record reads or validates it.
	 */
	public void setStats(JSONB value) {set(2, value);}
	public JSONB getStats() {return (JSONB) get(2);}

	/**
	 * tableId, tableRowIndex and tableCellIndex are independent boxed values; the record does not
	 * require them to be all set or all null.
	 */
	public void setTableId(Integer value) {set(3, value);}
	public Integer getTableId() {return (Integer) get(3);}

	public void setTableRowIndex(Integer value) {set(4, value);}
	public Integer getTableRowIndex() {return (Integer) get(4);}

	public void setTableCellIndex(Integer value) {set(5, value);}
	public Integer getTableCellIndex() {return (Integer) get(5);}

	/**
	 * The paragraph's index column lives in slot 6; its value, say 4 for the fifth paragraph, is
	 * unrelated to that slot number.
	 */
	public void setIndex(Integer value) {set(6, value);}
	public Integer getIndex() {return (Integer) get(6);}

	/**
	 * Both counts are boxed, so unboxing a null into an int throws NullPointerException.
	 */
	public void setWordCount(Integer value) {set(7, value);}
	public Integer getWordCount() {return (Integer) get(7);}

	public void setSentenceCount(Integer value) {set(8, value);}
	public Integer getSentenceCount() {return (Integer) get(8);}

	// Primary key
	@Override public Record1<Integer> key() {return (Record1<Integer>) super.key();}

		private static final long serialVersionUID = 1L;

	public NextgenDocumentParagraphRecord() {super(NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH);}

	/**
	 * Takes all nine values in slot order; resetChangedOnNotNull then unflags nulls in NOT NULL
	 * columns so an insert omits them.
	 */
	public NextgenDocumentParagraphRecord(Integer id, Integer nextgenDocumentId, JSONB stats, Integer tableId, Integer tableRowIndex, Integer tableCellIndex, Integer index, Integer wordCount, Integer sentenceCount) {
		super(NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH);

		this.setId(id);
		this.setNextgenDocumentId(nextgenDocumentId);
		this.setStats(stats);
		this.setTableId(tableId);
		this.setTableRowIndex(tableRowIndex);
		this.setTableCellIndex(tableCellIndex);
		this.setIndex(index);
		this.setWordCount(wordCount);
		this.setSentenceCount(sentenceCount);
		this.resetChangedOnNotNull();
	}

	/**
	 * A null POJO yields an empty record with nothing marked changed; otherwise all nine fields
	 * are copied.
	 */
	public NextgenDocumentParagraphRecord(com.calvitra.documentstore.db.tables.pojos.NextgenDocumentParagraph value) {
		super(NextgenDocumentParagraph.NEXTGEN_DOCUMENT_PARAGRAPH);

		if (value != null) {
			this.setId(value.getId());
			this.setNextgenDocumentId(value.getNextgenDocumentId());
			this.setStats(value.getStats());
			this.setTableId(value.getTableId());
			this.setTableRowIndex(value.getTableRowIndex());
			this.setTableCellIndex(value.getTableCellIndex());
			this.setIndex(value.getIndex());
			this.setWordCount(value.getWordCount());
			this.setSentenceCount(value.getSentenceCount());
			this.resetChangedOnNotNull();
		}
	}
}
