/*
 * Represents one row of the proposal shredding table, holding a proposal id and a shredding report
 * id at positions 0 and 1. The constructors bind the record to
 * ProposalShredding.PROPOSAL_SHREDDING. When filled, they mark only non-null ids as changed. key
 * returns a two-part integer primary key.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.ProposalShredding;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

public class ProposalShreddingRecord
		extends UpdatableRecordImpl<ProposalShreddingRecord> {

	private static final long serialVersionUID = 1L;

	public void setProposalId(Integer value) {
		set(0, value);
	}

	public Integer getProposalId() {
		return (Integer) get(0);
	}

	public void setShreddingReportId(Integer value) {
		set(1, value);
	}

	public Integer getShreddingReportId() {
		return (Integer) get(1);
	}

	/**
	 * Create a detached, initialised ProposalShreddingRecord
	 */
	public ProposalShreddingRecord() {
		super(ProposalShredding.PROPOSAL_SHREDDING);
	}

	/**
	 * Create a detached, initialised ProposalShreddingRecord
	 */
	public ProposalShreddingRecord(Integer proposalId, Integer shreddingReportId) {
		super(ProposalShredding.PROPOSAL_SHREDDING);

		// For example, (4, null) leaves only the proposal id flagged as changed, so an insert
		// sends just that column.
		setProposalId(proposalId);
		setShreddingReportId(shreddingReportId);
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised ProposalShreddingRecord
	 */
	public ProposalShreddingRecord(
			com.calvitra.documentstore.db.tables.pojos.ProposalShredding value) {
		super(ProposalShredding.PROPOSAL_SHREDDING);

		// A null POJO sets nothing and flags nothing.
		if (value != null) {
			setProposalId(value.getProposalId());
			setShreddingReportId(value.getShreddingReportId());
			resetChangedOnNotNull();
		}
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record2<Integer, Integer> key() {
		// The unchecked cast narrows the raw key record to two Integer values.
		return (Record2) super.key();
	}
}
