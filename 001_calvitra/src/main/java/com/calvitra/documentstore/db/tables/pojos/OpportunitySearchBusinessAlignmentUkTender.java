/*
 * Holds one row of thirteen nullable Integer values: a workspaceId, an id, a score field and ten
 * more specific score fields. An instance is filled in one of three ways: the all-arguments
 * constructor, the copy constructor, or the no-argument constructor followed by setters. equals,
 * hashCode and toString all walk the same thirteen fields in the same declared order. Two
 * instances are therefore equal only when every field matches, with null matching null.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

public class OpportunitySearchBusinessAlignmentUkTender implements Serializable {

	/**
	 * Java serialization compares this value when reading a stream back. Changing the fields while
	 * keeping 1L lets old streams load, with missing fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a boxed Integer, so each one can hold null. The no-argument constructor
	 * leaves them all null until a setter runs.
	 */
	private Integer workspaceId;
	private Integer id;
	private Integer score;
	private Integer contractingAuthorityScore;
	private Integer cpvCodeScore;
	private Integer noticeTypeScore;
	private Integer suitabilityScore;
	private Integer estimatedValueScore;
	private Integer deliveryRegionScore;
	private Integer localityScore;
	private Integer countryScore;
	private Integer buyerTypeScore;
	private Integer procedureTypeScore;

	public OpportunitySearchBusinessAlignmentUkTender() {
	}

	/**
	 * Integer objects are immutable, so after this copy the copy and the source can be changed
	 * independently through setters. A null value throws NullPointerException when the first field
	 * is read.
	 */
	public OpportunitySearchBusinessAlignmentUkTender(OpportunitySearchBusinessAlignmentUkTender value) {
		this.workspaceId = value.workspaceId;
		this.id = value.id;
		this.score = value.score;
		this.contractingAuthorityScore = value.contractingAuthorityScore;
		this.cpvCodeScore = value.cpvCodeScore;
		this.noticeTypeScore = value.noticeTypeScore;
		this.suitabilityScore = value.suitabilityScore;
		this.estimatedValueScore = value.estimatedValueScore;
		this.deliveryRegionScore = value.deliveryRegionScore;
		this.localityScore = value.localityScore;
		this.countryScore = value.countryScore;
		this.buyerTypeScore = value.buyerTypeScore;
		this.procedureTypeScore = value.procedureTypeScore;
	}

	/**
	 * Arguments follow the declared field order. All thirteen are Integer, so swapping two of them
	 * still compiles, and callers must keep to this order.
	 */
	public OpportunitySearchBusinessAlignmentUkTender(
		Integer workspaceId,
		Integer id,
		Integer score,
		Integer contractingAuthorityScore,
		Integer cpvCodeScore,
		Integer noticeTypeScore,
		Integer suitabilityScore,
		Integer estimatedValueScore,
		Integer deliveryRegionScore,
		Integer localityScore,
		Integer countryScore,
		Integer buyerTypeScore,
		Integer procedureTypeScore
	) {
		this.workspaceId = workspaceId;
		this.id = id;
		this.score = score;
		this.contractingAuthorityScore = contractingAuthorityScore;
		this.cpvCodeScore = cpvCodeScore;
		this.noticeTypeScore = noticeTypeScore;
		this.suitabilityScore = suitabilityScore;
		this.estimatedValueScore = estimatedValueScore;
		this.deliveryRegionScore = deliveryRegionScore;
		this.localityScore = localityScore;
		this.countryScore = countryScore;
		this.buyerTypeScore = buyerTypeScore;
		this.procedureTypeScore = procedureTypeScore;
	}

	public Integer getWorkspaceId() {
		return this.workspaceId;
	}

	/**
	 * Each setter changes a field that feeds hashCode. An instance already held in a HashSet, or
	 * used as a HashMap key, should not be changed while it is stored there, or lookups will miss
	 * it.
	 */
	public void setWorkspaceId(Integer workspaceId) {
		this.workspaceId = workspaceId;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getScore() {
		return this.score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getContractingAuthorityScore() {
		return this.contractingAuthorityScore;
	}

	public void setContractingAuthorityScore(Integer contractingAuthorityScore) {
		this.contractingAuthorityScore = contractingAuthorityScore;
	}

	public Integer getCpvCodeScore() {
		return this.cpvCodeScore;
	}

	public void setCpvCodeScore(Integer cpvCodeScore) {
		this.cpvCodeScore = cpvCodeScore;
	}

	public Integer getNoticeTypeScore() {
		return this.noticeTypeScore;
	}

	public void setNoticeTypeScore(Integer noticeTypeScore) {
		this.noticeTypeScore = noticeTypeScore;
	}

	public Integer getSuitabilityScore() {
		return this.suitabilityScore;
	}

	public void setSuitabilityScore(Integer suitabilityScore) {
		this.suitabilityScore = suitabilityScore;
	}

	public Integer getEstimatedValueScore() {
		return this.estimatedValueScore;
	}

	public void setEstimatedValueScore(Integer estimatedValueScore) {
		this.estimatedValueScore = estimatedValueScore;
	}

	public Integer getDeliveryRegionScore() {
		return this.deliveryRegionScore;
	}

	public void setDeliveryRegionScore(Integer deliveryRegionScore) {
		this.deliveryRegionScore = deliveryRegionScore;
	}

	public Integer getLocalityScore() {
		return this.localityScore;
	}

	public void setLocalityScore(Integer localityScore) {
		this.localityScore = localityScore;
	}

	public Integer getCountryScore() {
		return this.countryScore;
	}

	public void setCountryScore(Integer countryScore) {
		this.countryScore = countryScore;
	}

	public Integer getBuyerTypeScore() {
		return this.buyerTypeScore;
	}

	public void setBuyerTypeScore(Integer buyerTypeScore) {
		this.buyerTypeScore = buyerTypeScore;
	}

	public Integer getProcedureTypeScore() {
		return this.procedureTypeScore;
	}

	public void setProcedureTypeScore(Integer procedureTypeScore) {
		this.procedureTypeScore = procedureTypeScore;
	}

	/**
	 * The getClass comparison, rather than instanceof, means an instance of a subclass is never
	 * equal to an instance of this class, even with identical fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final OpportunitySearchBusinessAlignmentUkTender other = (OpportunitySearchBusinessAlignmentUkTender) obj;
		// Each block treats two nulls as equal and a null against a non-null as unequal.
		// Integer.equals compares numeric values, so two separate Integer objects both holding 300
		// match. The method returns false at the first field that differs.
		if (this.workspaceId == null) {
			if (other.workspaceId != null)
				return false;
		}
		else if (!this.workspaceId.equals(other.workspaceId))
			return false;
		if (this.id == null) {
			if (other.id != null)
				return false;
		}
		else if (!this.id.equals(other.id))
			return false;
		if (this.score == null) {
			if (other.score != null)
				return false;
		}
		else if (!this.score.equals(other.score))
			return false;
		if (this.contractingAuthorityScore == null) {
			if (other.contractingAuthorityScore != null)
				return false;
		}
		else if (!this.contractingAuthorityScore.equals(other.contractingAuthorityScore))
			return false;
		if (this.cpvCodeScore == null) {
			if (other.cpvCodeScore != null)
				return false;
		}
		else if (!this.cpvCodeScore.equals(other.cpvCodeScore))
			return false;
		if (this.noticeTypeScore == null) {
			if (other.noticeTypeScore != null)
				return false;
		}
		else if (!this.noticeTypeScore.equals(other.noticeTypeScore))
			return false;
		if (this.suitabilityScore == null) {
			if (other.suitabilityScore != null)
				return false;
		}
		else if (!this.suitabilityScore.equals(other.suitabilityScore))
			return false;
		if (this.estimatedValueScore == null) {
			if (other.estimatedValueScore != null)
				return false;
		}
		else if (!this.estimatedValueScore.equals(other.estimatedValueScore))
			return false;
		if (this.deliveryRegionScore == null) {
			if (other.deliveryRegionScore != null)
				return false;
		}
		else if (!this.deliveryRegionScore.equals(other.deliveryRegionScore))
			return false;
		if (this.localityScore == null) {
			if (other.localityScore != null)
				return false;
		}
		else if (!this.localityScore.equals(other.localityScore))
			return false;
		if (this.countryScore == null) {
			if (other.countryScore != null)
				return false;
		}
		else if (!this.countryScore.equals(other.countryScore))
			return false;
		if (this.buyerTypeScore == null) {
			if (other.buyerTypeScore != null)
				return false;
		}
		else if (!this.buyerTypeScore.equals(other.buyerTypeScore))
			return false;
		if (this.procedureTypeScore == null) {
			if (other.procedureTypeScore != null)
				return false;
		}
		else if (!this.procedureTypeScore.equals(other.procedureTypeScore))
			return false;
		return true;
	}

	/**
	 * The result starts at 1. For each field it is multiplied by 31 and the field's hash is added;
	 * an Integer hashes to its own int value and null adds 0. For example, workspaceId 4 and id 9
	 * give 31+4=35, then 31*35+9=1094, and each later field multiplies again, with int overflow
	 * wrapping silently. A field holding 0 and a null field hash alike, but equals still tells
	 * them apart. The field list matches equals, which keeps equal objects at equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.workspaceId == null) ? 0 : this.workspaceId.hashCode());
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		result = prime * result + ((this.score == null) ? 0 : this.score.hashCode());
		result = prime * result + ((this.contractingAuthorityScore == null) ? 0 : this.contractingAuthorityScore.hashCode());
		result = prime * result + ((this.cpvCodeScore == null) ? 0 : this.cpvCodeScore.hashCode());
		result = prime * result + ((this.noticeTypeScore == null) ? 0 : this.noticeTypeScore.hashCode());
		result = prime * result + ((this.suitabilityScore == null) ? 0 : this.suitabilityScore.hashCode());
		result = prime * result + ((this.estimatedValueScore == null) ? 0 : this.estimatedValueScore.hashCode());
		result = prime * result + ((this.deliveryRegionScore == null) ? 0 : this.deliveryRegionScore.hashCode());
		result = prime * result + ((this.localityScore == null) ? 0 : this.localityScore.hashCode());
		result = prime * result + ((this.countryScore == null) ? 0 : this.countryScore.hashCode());
		result = prime * result + ((this.buyerTypeScore == null) ? 0 : this.buyerTypeScore.hashCode());
		result = prime * result + ((this.procedureTypeScore == null) ? 0 : this.procedureTypeScore.hashCode());
		return result;
	}

	/**
	 * Builds the class name followed by all thirteen values in declared order, separated by
	 * commas. StringBuilder appends a null field as the text "null", so an instance with only
	 * workspaceId 4 and id 9 set prints as "OpportunitySearchBusinessAlignmentUkTender (4, 9,
	 * null, …)" with ten trailing nulls.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("OpportunitySearchBusinessAlignmentUkTender (");

		sb.append(this.workspaceId);
		sb.append(", ").append(this.id);
		sb.append(", ").append(this.score);
		sb.append(", ").append(this.contractingAuthorityScore);
		sb.append(", ").append(this.cpvCodeScore);
		sb.append(", ").append(this.noticeTypeScore);
		sb.append(", ").append(this.suitabilityScore);
		sb.append(", ").append(this.estimatedValueScore);
		sb.append(", ").append(this.deliveryRegionScore);
		sb.append(", ").append(this.localityScore);
		sb.append(", ").append(this.countryScore);
		sb.append(", ").append(this.buyerTypeScore);
		sb.append(", ").append(this.procedureTypeScore);

		sb.append(")");
		return sb.toString();
	}
}
