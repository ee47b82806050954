/*
 * Typed jOOQ record for one MISC_ANALYSIS row: the analysis header with its workspace, name,
 * description, audit stamps, deleted flag, outline lock and archive details. Thirteen positional
 * slots back the accessors. The single Integer primary key is what lets UpdatableRecordImpl
 * address the row for updates and deletes. Rows start empty, from all column values, or from the
 * matching POJO, and both filled paths end with the same change-flag reset.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.MiscAnalysis;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

public class MiscAnalysisRecord extends UpdatableRecordImpl<MiscAnalysisRecord> {


	/**
	 * Slot indices run from 0 (id) to 12 (archivedBy) in table column order; adding a setter in
	 * the middle would shift every later index and its getter cast.
	 */
	public void setId(Integer value) {set(0, value);}
	public Integer getId() {return (Integer) get(0);}

	public void setWorkspaceId(Integer value) {set(1, value);}
	public Integer getWorkspaceId() {return (Integer) get(1);}

	public void setName(String value) {set(2, value);}
	public String getName() {return (String) get(2);}

	public void setDescription(String value) {set(3, value);}
	public String getDescription() {return (String) get(3);}

	public void setCreatedBy(String value) {set(4, value);}
	public String getCreatedBy() {return (String) get(4);}

	/**
	 * Created and updated dates are zone-less LocalDateTime values, while the lock and archive
	 * times below are OffsetDateTime, so comparing the two kinds needs an explicit offset.
	 */
	public void setCreatedDate(LocalDateTime value) {set(5, value);}
	public LocalDateTime getCreatedDate() {return (LocalDateTime) get(5);}

	public void setUpdatedDate(LocalDateTime value) {set(6, value);}
	public LocalDateTime getUpdatedDate() {return (LocalDateTime) get(6);}

	/**
	 * Deleted and outlineLocked are boxed Booleans, so a getter can return null as well as true or
	 * false; unboxing a null into a boolean throws NullPointerException, whereas
	 * Boolean.TRUE.equals handles it.
	 */
	public void setDeleted(Boolean value) {set(7, value);}
	public Boolean getDeleted() {return (Boolean) get(7);}

	public void setOutlineLocked(Boolean value) {set(8, value);}
	public Boolean getOutlineLocked() {return (Boolean) get(8);}

	/**
	 * The lock holder and lock time are set separately from the outlineLocked flag; nothing in
	 * this record keeps the three consistent.
	 */
	public void setOutlineLockedBy(String value) {set(9, value);}
	public String getOutlineLockedBy() {return (String) get(9);}

	public void setOutlineLockedAt(OffsetDateTime value) {set(10, value);}
	public OffsetDateTime getOutlineLockedAt() {return (OffsetDateTime) get(10);}

	public void setArchivedAt(OffsetDateTime value) {set(11, value);}
	public OffsetDateTime getArchivedAt() {return (OffsetDateTime) get(11);}

	public void setArchivedBy(String value) {set(12, value);}
	public String getArchivedBy() {return (String) get(12);}

	// Primary key
	@Override public Record1<Integer> key() {return (Record1<Integer>) super.key();}

		/**
		 * Fixed serial version for the Serializable contract the jOOQ record classes carry.
		 */
		private static final long serialVersionUID = 1L;

	public MiscAnalysisRecord() {super(MiscAnalysis.MISC_ANALYSIS);}

	/**
	 * Takes all thirteen values in slot order; a null id here, if the id column is NOT NULL, is
	 * unflagged by resetChangedOnNotNull and so not written on insert.
	 */
	public MiscAnalysisRecord(Integer id, Integer workspaceId, String name, String description, String createdBy, LocalDateTime createdDate, LocalDateTime updatedDate, Boolean deleted, Boolean outlineLocked, String outlineLockedBy, OffsetDateTime outlineLockedAt, OffsetDateTime archivedAt, String archivedBy) {
		super(MiscAnalysis.MISC_ANALYSIS);

		this.setId(id);
		this.setWorkspaceId(workspaceId);
		this.setName(name);
		this.setDescription(description);
		this.setCreatedBy(createdBy);
		this.setCreatedDate(createdDate);
		this.setUpdatedDate(updatedDate);
		this.setDeleted(deleted);
		this.setOutlineLocked(outlineLocked);
		this.setOutlineLockedBy(outlineLockedBy);
		this.setOutlineLockedAt(outlineLockedAt);
		this.setArchivedAt(archivedAt);
		this.setArchivedBy(archivedBy);
		this.resetChangedOnNotNull();
	}

	/**
	 * A null POJO yields an empty record; otherwise every getter is copied, nulls included.
	 */
	public MiscAnalysisRecord(com.calvitra.documentstore.db.tables.pojos.MiscAnalysis value) {
		super(MiscAnalysis.MISC_ANALYSIS);

		if (value != null) {
			this.setId(value.getId());
			this.setWorkspaceId(value.getWorkspaceId());
			this.setName(value.getName());
			this.setDescription(value.getDescription());
			this.setCreatedBy(value.getCreatedBy());
			this.setCreatedDate(value.getCreatedDate());
			this.setUpdatedDate(value.getUpdatedDate());
			this.setDeleted(value.getDeleted());
			this.setOutlineLocked(value.getOutlineLocked());
			this.setOutlineLockedBy(value.getOutlineLockedBy());
			this.setOutlineLockedAt(value.getOutlineLockedAt());
			this.setArchivedAt(value.getArchivedAt());
			this.setArchivedBy(value.getArchivedBy());
			this.resetChangedOnNotNull();
		}
	}
}
