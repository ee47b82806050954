/*
 * Holds two nullable Integer ids as a mutable, serializable value. Equality, hash code and text
 * form are all built from both fields. An instance can start empty and be filled through setters,
 * take both values at once, or be copied from another instance. Integer is immutable, so a copy
 * cannot be changed through the original.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class MiscAnalysisDocs implements Serializable {

	// Fixed serialization version, kept stable so that instances already serialized can still be
	// read after the class is rebuilt.
	private static final long serialVersionUID = 1L;

	private Integer miscAnalysisId;
	private Integer nextgenDocumentId;

	public MiscAnalysisDocs() {
	}

	// A null argument throws NullPointerException on the first field read.
	public MiscAnalysisDocs(MiscAnalysisDocs value) {
		this.miscAnalysisId = value.miscAnalysisId;
		this.nextgenDocumentId = value.nextgenDocumentId;
	}

	public MiscAnalysisDocs(
			Integer miscAnalysisId,
			Integer nextgenDocumentId) {
		this.miscAnalysisId = miscAnalysisId;
		this.nextgenDocumentId = nextgenDocumentId;
	}

	public Integer getMiscAnalysisId() {
		return this.miscAnalysisId;
	}

	public void setMiscAnalysisId(Integer miscAnalysisId) {
		this.miscAnalysisId = miscAnalysisId;
	}

	public Integer getNextgenDocumentId() {
		return this.nextgenDocumentId;
	}

	public void setNextgenDocumentId(Integer nextgenDocumentId) {
		this.nextgenDocumentId = nextgenDocumentId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes rather than using instanceof keeps equals symmetric if a
		// subclass is ever compared with this class.
		if (getClass() != obj.getClass())
			return false;
		MiscAnalysisDocs other = (MiscAnalysisDocs) obj;
		// Two null ids count as equal, so two instances built with the no-argument constructor are
		// equal.
		if (this.miscAnalysisId == null) {
			if (other.miscAnalysisId != null)
				return false;
		}
		else if (!this.miscAnalysisId.equals(other.miscAnalysisId))
			return false;
		if (this.nextgenDocumentId == null) {
			if (other.nextgenDocumentId != null)
				return false;
		}
		else if (!this.nextgenDocumentId.equals(other.nextgenDocumentId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Worked example: ids 3 and 5 give (31*1+3)*31+5 = 1059, and a null id adds 0.
		result = prime * result + ((this.miscAnalysisId == null) ? 0 : this.miscAnalysisId.hashCode());
		result = prime * result + ((this.nextgenDocumentId == null) ? 0 : this.nextgenDocumentId.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("MiscAnalysisDocs (");

		sb.append(miscAnalysisId);
		sb.append(", ").append(nextgenDocumentId);

		sb.append(")");
		return sb.toString();
	}
}
