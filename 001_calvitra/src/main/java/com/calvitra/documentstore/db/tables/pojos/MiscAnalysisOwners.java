/*
 * Holds a pairing of two Integer ids, plus a third Integer and an OffsetDateTime recording the
 * assignment, as a mutable, serializable value. equals and hashCode cover all four fields. Two
 * entries with the same ids but a different assigner or time are therefore unequal and will
 * usually hash differently. Nothing checks that the fields are set, so any of them may be null. A
 * copy shares the OffsetDateTime reference, but that type is immutable, so the two objects stay
 * independent.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;
import java.time.OffsetDateTime;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class MiscAnalysisOwners implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer miscAnalysisId;
	private Integer workspaceUserId;
	private Integer assignedBy;
	private OffsetDateTime assignedAt;

	public MiscAnalysisOwners() {
	}

	// Copies field by field; passing null throws NullPointerException.
	public MiscAnalysisOwners(MiscAnalysisOwners value) {
		this.miscAnalysisId = value.miscAnalysisId;
		this.workspaceUserId = value.workspaceUserId;
		this.assignedBy = value.assignedBy;
		this.assignedAt = value.assignedAt;
	}

	public MiscAnalysisOwners(
			Integer miscAnalysisId,
			Integer workspaceUserId,
			Integer assignedBy,
			OffsetDateTime assignedAt) {
		this.miscAnalysisId = miscAnalysisId;
		this.workspaceUserId = workspaceUserId;
		this.assignedBy = assignedBy;
		this.assignedAt = assignedAt;
	}

	public Integer getMiscAnalysisId() {
		return this.miscAnalysisId;
	}

	public void setMiscAnalysisId(Integer miscAnalysisId) {
		this.miscAnalysisId = miscAnalysisId;
	}

	public Integer getWorkspaceUserId() {
		return this.workspaceUserId;
	}

	public void setWorkspaceUserId(Integer workspaceUserId) {
		this.workspaceUserId = workspaceUserId;
	}

	public Integer getAssignedBy() {
		return this.assignedBy;
	}

	public void setAssignedBy(Integer assignedBy) {
		this.assignedBy = assignedBy;
	}

	public OffsetDateTime getAssignedAt() {
		return this.assignedAt;
	}

	public void setAssignedAt(OffsetDateTime assignedAt) {
		this.assignedAt = assignedAt;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match is required, so a subclass instance is never equal to a plain one.
		if (getClass() != obj.getClass())
			return false;
		MiscAnalysisOwners other = (MiscAnalysisOwners) obj;
		if (this.miscAnalysisId == null) {
			if (other.miscAnalysisId != null)
				return false;
		}
		else if (!this.miscAnalysisId.equals(other.miscAnalysisId))
			return false;
		if (this.workspaceUserId == null) {
			if (other.workspaceUserId != null)
				return false;
		}
		else if (!this.workspaceUserId.equals(other.workspaceUserId))
			return false;
		if (this.assignedBy == null) {
			if (other.assignedBy != null)
				return false;
		}
		else if (!this.assignedBy.equals(other.assignedBy))
			return false;
		// OffsetDateTime.equals compares the local date-time and the offset, not just the instant.
		// So 10:00+00:00 and 12:00+02:00 are unequal here even though they name the same moment.
		if (this.assignedAt == null) {
			if (other.assignedAt != null)
				return false;
		}
		else if (!this.assignedAt.equals(other.assignedAt))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields feed the hash in declaration order, each null counting as 0, which keeps hashCode
		// consistent with the null-safe equals above.
		result = prime * result + ((this.miscAnalysisId == null) ? 0 : this.miscAnalysisId.hashCode());
		result = prime * result + ((this.workspaceUserId == null) ? 0 : this.workspaceUserId.hashCode());
		result = prime * result + ((this.assignedBy == null) ? 0 : this.assignedBy.hashCode());
		result = prime * result + ((this.assignedAt == null) ? 0 : this.assignedAt.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("MiscAnalysisOwners (");

		// StringBuilder writes a null field as "null", so an entry with only the two ids set
		// prints as "MiscAnalysisOwners (1, 2, null, null)".
		sb.append(miscAnalysisId);
		sb.append(", ").append(workspaceUserId);
		sb.append(", ").append(assignedBy);
		sb.append(", ").append(assignedAt);

		sb.append(")");
		return sb.toString();
	}
}
