/*
 * Pairs two nullable Integer ids in a mutable, serializable object. Both fields feed equals,
 * hashCode and toString. The object can be created empty, from both ids, or as a field-by-field
 * copy of another instance. No check is made that the ids are present or positive.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class MiscAnalysisShredding implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer miscAnalysisId;
	private Integer shreddingReportId;

	public MiscAnalysisShredding() {
	}

	// Reads the source's fields directly, so a null source fails with NullPointerException.
	public MiscAnalysisShredding(MiscAnalysisShredding value) {
		this.miscAnalysisId = value.miscAnalysisId;
		this.shreddingReportId = value.shreddingReportId;
	}

	public MiscAnalysisShredding(
			Integer miscAnalysisId,
			Integer shreddingReportId) {
		this.miscAnalysisId = miscAnalysisId;
		this.shreddingReportId = shreddingReportId;
	}

	public Integer getMiscAnalysisId() {
		return this.miscAnalysisId;
	}

	public void setMiscAnalysisId(Integer miscAnalysisId) {
		this.miscAnalysisId = miscAnalysisId;
	}

	public Integer getShreddingReportId() {
		return this.shreddingReportId;
	}

	public void setShreddingReportId(Integer shreddingReportId) {
		this.shreddingReportId = shreddingReportId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MiscAnalysisShredding other = (MiscAnalysisShredding) obj;
		// Null on both sides counts as a match; null on one side only is a mismatch, and any
		// mismatch returns false at once.
		if (this.miscAnalysisId == null) {
			if (other.miscAnalysisId != null)
				return false;
		}
		else if (!this.miscAnalysisId.equals(other.miscAnalysisId))
			return false;
		if (this.shreddingReportId == null) {
			if (other.shreddingReportId != null)
				return false;
		}
		else if (!this.shreddingReportId.equals(other.shreddingReportId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: ids 4 and 9 hash to (31+4)*31+9 = 1094. With both null the result is 31*31 =
		// 961.
		result = prime * result + ((this.miscAnalysisId == null) ? 0 : this.miscAnalysisId.hashCode());
		result = prime * result + ((this.shreddingReportId == null) ? 0 : this.shreddingReportId.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("MiscAnalysisShredding (");

		// Prints the fields in declaration order, for example "MiscAnalysisShredding (4, 9)".
		sb.append(miscAnalysisId);
		sb.append(", ").append(shreddingReportId);

		sb.append(")");
		return sb.toString();
	}
}
