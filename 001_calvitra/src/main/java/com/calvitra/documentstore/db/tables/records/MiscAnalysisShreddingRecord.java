/*
 * Typed jOOQ record for one MISC_ANALYSIS_SHREDDING row, linking a misc analysis id to a shredding
 * report id. The two Integer slots make up the whole two-part primary key, so editing either one
 * gives the record a different key.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.MiscAnalysisShredding;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

public class MiscAnalysisShreddingRecord extends UpdatableRecordImpl<MiscAnalysisShreddingRecord> {


	/**
	 * Positions 0 and 1 must track the table's column order.
	 */
	public void setMiscAnalysisId(Integer value) {set(0, value);}
	public Integer getMiscAnalysisId() {return (Integer) get(0);}

	public void setShreddingReportId(Integer value) {set(1, value);}
	public Integer getShreddingReportId() {return (Integer) get(1);}

	// Primary key
	@Override public Record2<Integer, Integer> key() {return (Record2<Integer, Integer>) super.key();}

		private static final long serialVersionUID = 1L;

	public MiscAnalysisShreddingRecord() {super(MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING);}

	/**
	 * With both ids set this gives a complete key ready to insert; null arguments for NOT NULL
	 * columns are dropped from the changed set by resetChangedOnNotNull.
	 */
	public MiscAnalysisShreddingRecord(Integer miscAnalysisId, Integer shreddingReportId) {
		super(MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING);

		this.setMiscAnalysisId(miscAnalysisId);
		this.setShreddingReportId(shreddingReportId);
		this.resetChangedOnNotNull();
	}

	/**
	 * A null POJO gives an empty record with nothing marked changed.
	 */
	public MiscAnalysisShreddingRecord(com.calvitra.documentstore.db.tables.pojos.MiscAnalysisShredding value) {
		super(MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING);

		if (value != null) {
			this.setMiscAnalysisId(value.getMiscAnalysisId());
			this.setShreddingReportId(value.getShreddingReportId());
			this.resetChangedOnNotNull();
		}
	}
}
