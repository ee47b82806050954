/*
 * Typed jOOQ record for one MISC_ANALYSIS_OWNERS row, linking a misc analysis to a workspace user
 * along with who made the assignment and when. Values live in four positional slots inherited from
 * UpdatableRecordImpl, whose change tracking decides what a later insert or update writes.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.MiscAnalysisOwners;

import java.time.OffsetDateTime;

import org.jooq.Record2;
import org.jooq.impl.UpdatableRecordImpl;

public class MiscAnalysisOwnersRecord extends UpdatableRecordImpl<MiscAnalysisOwnersRecord> {


	/**
	 * Slots 0 to 3 follow the table's column order; the two-part key returned by key() is built
	 * from two of the Integer slots.
	 */
	public void setMiscAnalysisId(Integer value) {set(0, value);}
	public Integer getMiscAnalysisId() {return (Integer) get(0);}

	public void setWorkspaceUserId(Integer value) {set(1, value);}
	public Integer getWorkspaceUserId() {return (Integer) get(1);}

	public void setAssignedBy(Integer value) {set(2, value);}
	public Integer getAssignedBy() {return (Integer) get(2);}

	/**
	 * The assignment time keeps its offset as an OffsetDateTime, unlike the LocalDateTime audit
	 * dates in the misc analysis record.
	 */
	public void setAssignedAt(OffsetDateTime value) {set(3, value);}
	public OffsetDateTime getAssignedAt() {return (OffsetDateTime) get(3);}

	// Primary key
	@Override public Record2<Integer, Integer> key() {return (Record2<Integer, Integer>) super.key();}

		private static final long serialVersionUID = 1L;

	public MiscAnalysisOwnersRecord() {super(MiscAnalysisOwners.MISC_ANALYSIS_OWNERS);}

	/**
	 * Every setter marks its slot changed, nulls included; resetChangedOnNotNull then clears the
	 * flag on nulls in NOT NULL columns, so a null assignedAt in such a column is left out of an
	 * insert instead of being written as null.
	 */
	public MiscAnalysisOwnersRecord(Integer miscAnalysisId, Integer workspaceUserId, Integer assignedBy, OffsetDateTime assignedAt) {
		super(MiscAnalysisOwners.MISC_ANALYSIS_OWNERS);

		this.setMiscAnalysisId(miscAnalysisId);
		this.setWorkspaceUserId(workspaceUserId);
		this.setAssignedBy(assignedBy);
		this.setAssignedAt(assignedAt);
		this.resetChangedOnNotNull();
	}

	/**
	 * Copies the POJO field by field; a null POJO sets nothing and leaves every slot unchanged.
	 */
	public MiscAnalysisOwnersRecord(com.calvitra.documentstore.db.tables.pojos.MiscAnalysisOwners value) {
		super(MiscAnalysisOwners.MISC_ANALYSIS_OWNERS);

		if (value != null) {
			this.setMiscAnalysisId(value.getMiscAnalysisId());
			this.setWorkspaceUserId(value.getWorkspaceUserId());
			this.setAssignedBy(value.getAssignedBy());
			this.setAssignedAt(value.getAssignedAt());
			this.resetChangedOnNotNull();
		}
	}
}
