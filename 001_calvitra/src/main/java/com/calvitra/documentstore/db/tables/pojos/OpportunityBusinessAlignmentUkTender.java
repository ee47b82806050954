/*
 * Holds one row of scores for an opportunity as twelve nullable Integer fields: an opportunity id,
 * an overall score and ten per-criterion scores. It has the same shape as the SamGov alignment
 * class but a different set of criteria. Because equals checks the exact runtime class, an
 * instance of this type never equals one of that type, even when the shared fields match. Values
 * enter through the no-argument constructor plus setters, the twelve-argument constructor, or the
 * copy constructor. None of these paths validates anything, and equals, hashCode and toString all
 * cover all twelve fields in declaration order.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

public class OpportunityBusinessAlignmentUkTender implements Serializable {

	/**
	 * Serialization compares this id on read. Keeping it fixed at 1 means adding a field does not
	 * on its own reject earlier serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Each field is a boxed Integer that may be null when unset. Unboxing a getter result into int
	 * then throws NullPointerException, so callers must check for null first.
	 */
	private Integer opportunityId;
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

	/**
	 * All twelve fields start null.
	 */
	public OpportunityBusinessAlignmentUkTender() {
	}

	/**
	 * Copies the twelve references from value. Since Integer is immutable, later setter calls on
	 * either instance never affect the other. Passing null throws NullPointerException on the
	 * first field read.
	 */
	public OpportunityBusinessAlignmentUkTender(OpportunityBusinessAlignmentUkTender value) {
		this.opportunityId = value.opportunityId;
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
	 * All twelve parameters are Integer and positional, so the compiler cannot catch two swapped
	 * arguments. The order follows the field declarations, which toString also uses.
	 */
	public OpportunityBusinessAlignmentUkTender(
			Integer opportunityId,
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
		// Assigns every argument as given, so nulls, negatives or any other Integer values are
		// stored unchanged.
		this.opportunityId = opportunityId;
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

	public Integer getOpportunityId() {
		return this.opportunityId;
	}

	public void setOpportunityId(Integer opportunityId) {
		this.opportunityId = opportunityId;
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
	 * Walks the twelve fields in order and returns false at the first mismatch. A pair of nulls
	 * counts as a match, and non-null values compare with Integer.equals, so separately boxed
	 * values such as 500 and 500 are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so subclasses and other alignment types are never
		// equal to this one.
		if (getClass() != obj.getClass())
			return false;
		final OpportunityBusinessAlignmentUkTender other = (OpportunityBusinessAlignmentUkTender) obj;
		// The null check comes first because calling equals on a null opportunityId would throw.
		if (this.opportunityId == null) {
			if (other.opportunityId != null)
				return false;
		}
		else if (!this.opportunityId.equals(other.opportunityId))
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
		// Reached only after all twelve fields matched.
		return true;
	}

	/**
	 * Uses the same twelve fields as equals, so two equal instances always produce the same hash,
	 * and a null field adds 0 at its step.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: opportunityId 2 gives 31*1+2 = 33, then score 10 gives 31*33+10 = 1033. Each
		// later field multiplies by 31 again, and int overflow wraps silently.
		result = prime * result + ((this.opportunityId == null) ? 0 : this.opportunityId.hashCode());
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

	@Override
	public String toString() {
		// The output is the class name, then every field in declaration order separated by ", ".
		// For example, opportunityId 2, score 10 and nothing else set gives
		// "OpportunityBusinessAlignmentUkTender (2, 10, null, null, null, null, null, null, null,
		// null, null, null)".
		final StringBuilder sb = new StringBuilder("OpportunityBusinessAlignmentUkTender (");

		// StringBuilder appends a null Integer as the text null, so unset fields print without
		// throwing.
		sb.append(this.opportunityId);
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

		// The closing parenthesis is added even when every field is null, so the output always has
		// the same bracketed shape.
		sb.append(")");
		return sb.toString();
	}
}
