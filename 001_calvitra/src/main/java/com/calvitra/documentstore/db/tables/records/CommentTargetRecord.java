/*
 * Maps one COMMENT_TARGET row to a jOOQ updatable record with twelve typed fields and a Long id
 * key. A row carries a workspace id, surface and anchor strings, four separate integer report or
 * outline-item ids, an owner type and owner id, and creation data. Accessors use field indexes 0
 * to 11 in table order. The constructors fill them from arguments or a pojo before resetting the
 * change flags.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.CommentTarget;

import java.time.OffsetDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class CommentTargetRecord extends UpdatableRecordImpl<CommentTargetRecord> {

	private static final long serialVersionUID = 1L;

	public void setId(Long value) {
		set(0, value);
	}

	public Long getId() {
		// A Long key, the same type that comment records use for their target id.
		return (Long) get(0);
	}

	public void setWorkspaceId(Integer value) {
		set(1, value);
	}

	public Integer getWorkspaceId() {
		return (Integer) get(1);
	}

	public void setSurface(String value) {
		set(2, value);
	}

	public String getSurface() {
		return (String) get(2);
	}

	public void setAnchor(String value) {
		set(3, value);
	}

	public String getAnchor() {
		// A free-form string; the record imposes no format.
		return (String) get(3);
	}

	public void setShreddingReportId(Integer value) {
		set(4, value);
	}

	public Integer getShreddingReportId() {
		// Indexes 4 through 7 are four independent nullable ids, and the record allows any
		// combination of them to be set, including none or all.
		return (Integer) get(4);
	}

	public void setAmendmentReportId(Integer value) {
		set(5, value);
	}

	public Integer getAmendmentReportId() {
		return (Integer) get(5);
	}

	public void setAcronymReportId(Integer value) {
		set(6, value);
	}

	public Integer getAcronymReportId() {
		return (Integer) get(6);
	}

	public void setProposalOutlineItemId(Integer value) {
		set(7, value);
	}

	public Integer getProposalOutlineItemId() {
		return (Integer) get(7);
	}

	public void setOwnerType(String value) {
		set(8, value);
	}

	public String getOwnerType() {
		// Paired with the owner id at index 9; the record does not check that the two agree.
		return (String) get(8);
	}

	public void setOwnerId(Integer value) {
		set(9, value);
	}

	public Integer getOwnerId() {
		return (Integer) get(9);
	}

	public void setCreatedAt(OffsetDateTime value) {
		set(10, value);
	}

	public OffsetDateTime getCreatedAt() {
		return (OffsetDateTime) get(10);
	}

	public void setCreatedBy(String value) {
		set(11, value);
	}

	public String getCreatedBy() {
		return (String) get(11);
	}

	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------

	@Override
	public Record1<Long> key() {
		// One-column key; for example, id 8 gives key (8).
		return (Record1<Long>) super.key();
	}

	// -------------------------------------------------------------------------
	// Constructors
	// -------------------------------------------------------------------------

	/**
	 * Create a detached CommentTargetRecord
	 */
	public CommentTargetRecord() {
		super(CommentTarget.COMMENT_TARGET);
	}

	/**
	 * Create a detached, initialised CommentTargetRecord
	 */
	public CommentTargetRecord(Long id, Integer workspaceId, String surface, String anchor, Integer shreddingReportId, Integer amendmentReportId, Integer acronymReportId, Integer proposalOutlineItemId, String ownerType, Integer ownerId, OffsetDateTime createdAt, String createdBy) {
		// Argument order follows field indexes 0 to 11. Swapping two Integer arguments compiles
		// but stores the values in the wrong columns.
		super(CommentTarget.COMMENT_TARGET);

		setId(id);
		setWorkspaceId(workspaceId);
		setSurface(surface);
		setAnchor(anchor);
		setShreddingReportId(shreddingReportId);
		setAmendmentReportId(amendmentReportId);
		setAcronymReportId(acronymReportId);
		setProposalOutlineItemId(proposalOutlineItemId);
		setOwnerType(ownerType);
		setOwnerId(ownerId);
		setCreatedAt(createdAt);
		setCreatedBy(createdBy);
		// Reset after all twelve setters so each flag depends on the final value.
		resetChangedOnNotNull();
	}

	/**
	 * Create a detached, initialised CommentTargetRecord
	 */
	public CommentTargetRecord(com.calvitra.documentstore.db.tables.pojos.CommentTarget value) {
		super(CommentTarget.COMMENT_TARGET);

		// A null pojo leaves all twelve fields unset.
		if (value != null) {
			setId(value.getId());
			setWorkspaceId(value.getWorkspaceId());
			setSurface(value.getSurface());
			setAnchor(value.getAnchor());
			setShreddingReportId(value.getShreddingReportId());
			setAmendmentReportId(value.getAmendmentReportId());
			setAcronymReportId(value.getAcronymReportId());
			setProposalOutlineItemId(value.getProposalOutlineItemId());
			setOwnerType(value.getOwnerType());
			setOwnerId(value.getOwnerId());
			setCreatedAt(value.getCreatedAt());
			setCreatedBy(value.getCreatedBy());
			resetChangedOnNotNull();
		}
	}
}
