/*
 * Pairs an opportunityId with a shreddingReportId as two nullable Integer fields. Equality and
 * hashing cover exactly these two values, in that order.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

public class OpportunityShredding implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer opportunityId;
	private Integer shreddingReportId;

	public OpportunityShredding() {
	}

	public OpportunityShredding(OpportunityShredding value) {
		this.opportunityId = value.opportunityId;
		this.shreddingReportId = value.shreddingReportId;
	}

	/**
	 * Both arguments are Integer, so passing them in reverse order compiles and silently swaps the
	 * pair.
	 */
	public OpportunityShredding(
		Integer opportunityId,
		Integer shreddingReportId
	) {
		this.opportunityId = opportunityId;
		this.shreddingReportId = shreddingReportId;
	}

	public Integer getOpportunityId() {
		return this.opportunityId;
	}

	public void setOpportunityId(Integer opportunityId) {
		this.opportunityId = opportunityId;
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
		final OpportunityShredding other = (OpportunityShredding) obj;
		if (this.opportunityId == null) {
			if (other.opportunityId != null)
				return false;
		}
		else if (!this.opportunityId.equals(other.opportunityId))
			return false;
		if (this.shreddingReportId == null) {
			if (other.shreddingReportId != null)
				return false;
		}
		else if (!this.shreddingReportId.equals(other.shreddingReportId))
			return false;
		return true;
	}

	/**
	 * Integer hashes equal their values. For opportunityId 2 and shreddingReportId 5, the result
	 * is 31*1+2=33, then 31*33+5=1028. Swapping the two values gives 31*(31+5)+2=1118, so the
	 * order of the fields matters.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.opportunityId == null) ? 0 : this.opportunityId.hashCode());
		result = prime * result + ((this.shreddingReportId == null) ? 0 : this.shreddingReportId.hashCode());
		return result;
	}

	/**
	 * For opportunityId 2 and shreddingReportId 5 this returns "OpportunityShredding (2, 5)". A
	 * null field appears as "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("OpportunityShredding (");

		sb.append(this.opportunityId);
		sb.append(", ").append(this.shreddingReportId);

		sb.append(")");
		return sb.toString();
	}
}
