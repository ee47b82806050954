/*
 * Typed jOOQ record for one MISC_ANALYSIS_DOCS row, pairing a misc analysis id with a nextgen
 * document id. Each accessor reads or writes a positional slot, and the change tracking inherited
 * from UpdatableRecordImpl decides which values a later insert or update writes.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.MiscAnalysisDocs;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

public class MiscAnalysisDocsRecord extends UpdatableRecordImpl<MiscAnalysisDocsRecord> {


	/**
	 * Slot 0 holds the analysis id and slot 1 the document id; these positions must follow the
	 * table's column order, or values land in the wrong column.
	 */
	public void setMiscAnalysisId(Integer value) {set(0, value);}
	public Integer getMiscAnalysisId() {return (Integer) get(0);}

	public void setNextgenDocumentId(Integer value) {set(1, value);}
	public Integer getNextgenDocumentId() {return (Integer) get(1);}

	// Primary key
	@Override public Record2<Integer, Integer> key() {return (Record2<Integer, Integer>) super.key();}

		private static final long serialVersionUID = 1L;

	public MiscAnalysisDocsRecord() {super(MiscAnalysisDocs.MISC_ANALYSIS_DOCS);}

	/**
	 * Both Integer slots together form the two-part primary key, so this constructor builds a full
	 * row identity; resetChangedOnNotNull then clears the changed flag on any null passed for a
	 * NOT NULL column.
	 */
	public MiscAnalysisDocsRecord(Integer miscAnalysisId, Integer nextgenDocumentId) {
		super(MiscAnalysisDocs.MISC_ANALYSIS_DOCS);

		this.setMiscAnalysisId(miscAnalysisId);
		this.setNextgenDocumentId(nextgenDocumentId);
		this.resetChangedOnNotNull();
	}

	/**
	 * A null POJO leaves an empty record with no slot marked changed.
	 */
	public MiscAnalysisDocsRecord(com.calvitra.documentstore.db.tables.pojos.MiscAnalysisDocs value) {
		super(MiscAnalysisDocs.MISC_ANALYSIS_DOCS);

		if (value != null) {
			this.setMiscAnalysisId(value.getMiscAnalysisId());
			this.setNextgenDocumentId(value.getNextgenDocumentId());
			this.resetChangedOnNotNull();
		}
	}
}
