/*
 * Holds one row of scores for an opportunity as eleven nullable Integer fields: an opportunity id,
 * an overall score and nine per-criterion scores. An instance can be built empty and filled
 * through setters, built in one call from all eleven values, or copied from another instance. None
 * of these paths checks or derives a value, so nothing here ties score to the other fields.
 * equals, hashCode and toString each walk the same eleven fields in declaration order, so
 * instances with the same values compare equal, hash alike and print alike.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

public class OpportunityBusinessAlignmentSamGov implements Serializable {

	/**
	 * Java serialization checks this id when reading. It stays 1 unless changed by hand, so adding
	 * a field does not by itself make earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a boxed Integer, so null is a normal state meaning no value was set. Code
	 * that unboxes a getter result into an int gets a NullPointerException on any unset field.
	 */
	private Integer opportunityId;
	private Integer score;
	private Integer classificationCodeScore;
	private Integer typeScore;
	private Integer setAsideScore;
	private Integer naicsCodeScore;
	private Integer departmentAgencyScore;
	private Integer subTierScore;
	private Integer officeScore;
	private Integer popScore;
	private Integer officeLocationScore;

	/**
	 * Leaves all eleven fields null until the setters fill them.
	 */
	public OpportunityBusinessAlignmentSamGov() {
	}

	/**
	 * Copies each field reference from value. Integer is immutable, so later setter calls on the
	 * copy never change value. A null value argument throws NullPointerException at the first
	 * field read.
	 */
	public OpportunityBusinessAlignmentSamGov(OpportunityBusinessAlignmentSamGov value) {
		this.opportunityId = value.opportunityId;
		this.score = value.score;
		this.classificationCodeScore = value.classificationCodeScore;
		this.typeScore = value.typeScore;
		this.setAsideScore = value.setAsideScore;
		this.naicsCodeScore = value.naicsCodeScore;
		this.departmentAgencyScore = value.departmentAgencyScore;
		this.subTierScore = value.subTierScore;
		this.officeScore = value.officeScore;
		this.popScore = value.popScore;
		this.officeLocationScore = value.officeLocationScore;
	}

	/**
	 * The parameters are positional and all Integer, so swapping two arguments still compiles and
	 * silently stores scores in the wrong fields. Their order matches the field order, which is
	 * also the order toString prints.
	 */
	public OpportunityBusinessAlignmentSamGov(
			Integer opportunityId,
			Integer score,
			Integer classificationCodeScore,
			Integer typeScore,
			Integer setAsideScore,
			Integer naicsCodeScore,
			Integer departmentAgencyScore,
			Integer subTierScore,
			Integer officeScore,
			Integer popScore,
			Integer officeLocationScore
			) {
		this.opportunityId = opportunityId;
		this.score = score;
		this.classificationCodeScore = classificationCodeScore;
		this.typeScore = typeScore;
		this.setAsideScore = setAsideScore;
		this.naicsCodeScore = naicsCodeScore;
		this.departmentAgencyScore = departmentAgencyScore;
		this.subTierScore = subTierScore;
		this.officeScore = officeScore;
		this.popScore = popScore;
		this.officeLocationScore = officeLocationScore;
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

	public Integer getClassificationCodeScore() {
		return this.classificationCodeScore;
	}

	public void setClassificationCodeScore(Integer classificationCodeScore) {
		this.classificationCodeScore = classificationCodeScore;
	}

	public Integer getTypeScore() {
		return this.typeScore;
	}

	public void setTypeScore(Integer typeScore) {
		this.typeScore = typeScore;
	}

	public Integer getSetAsideScore() {
		return this.setAsideScore;
	}

	public void setSetAsideScore(Integer setAsideScore) {
		this.setAsideScore = setAsideScore;
	}

	public Integer getNaicsCodeScore() {
		return this.naicsCodeScore;
	}

	public void setNaicsCodeScore(Integer naicsCodeScore) {
		this.naicsCodeScore = naicsCodeScore;
	}

	public Integer getDepartmentAgencyScore() {
		return this.departmentAgencyScore;
	}

	public void setDepartmentAgencyScore(Integer departmentAgencyScore) {
		this.departmentAgencyScore = departmentAgencyScore;
	}

	public Integer getSubTierScore() {
		return this.subTierScore;
	}

	public void setSubTierScore(Integer subTierScore) {
		this.subTierScore = subTierScore;
	}

	public Integer getOfficeScore() {
		return this.officeScore;
	}

	public void setOfficeScore(Integer officeScore) {
		this.officeScore = officeScore;
	}

	public Integer getPopScore() {
		return this.popScore;
	}

	public void setPopScore(Integer popScore) {
		this.popScore = popScore;
	}

	public Integer getOfficeLocationScore() {
		return this.officeLocationScore;
	}

	public void setOfficeLocationScore(Integer officeLocationScore) {
		this.officeLocationScore = officeLocationScore;
	}

	/**
	 * Compares field by field and returns false at the first difference. Two null fields count as
	 * equal, and non-null fields compare by Integer value, so 1000 equals 1000 even when the boxes
	 * are separate objects.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Using getClass rather than instanceof means a subclass instance never equals an instance
		// of this class, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		final OpportunityBusinessAlignmentSamGov other = (OpportunityBusinessAlignmentSamGov) obj;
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
		if (this.classificationCodeScore == null) {
			if (other.classificationCodeScore != null)
				return false;
		}
		else if (!this.classificationCodeScore.equals(other.classificationCodeScore))
			return false;
		if (this.typeScore == null) {
			if (other.typeScore != null)
				return false;
		}
		else if (!this.typeScore.equals(other.typeScore))
			return false;
		if (this.setAsideScore == null) {
			if (other.setAsideScore != null)
				return false;
		}
		else if (!this.setAsideScore.equals(other.setAsideScore))
			return false;
		if (this.naicsCodeScore == null) {
			if (other.naicsCodeScore != null)
				return false;
		}
		else if (!this.naicsCodeScore.equals(other.naicsCodeScore))
			return false;
		if (this.departmentAgencyScore == null) {
			if (other.departmentAgencyScore != null)
				return false;
		}
		else if (!this.departmentAgencyScore.equals(other.departmentAgencyScore))
			return false;
		if (this.subTierScore == null) {
			if (other.subTierScore != null)
				return false;
		}
		else if (!this.subTierScore.equals(other.subTierScore))
			return false;
		if (this.officeScore == null) {
			if (other.officeScore != null)
				return false;
		}
		else if (!this.officeScore.equals(other.officeScore))
			return false;
		if (this.popScore == null) {
			if (other.popScore != null)
				return false;
		}
		else if (!this.popScore.equals(other.popScore))
			return false;
		if (this.officeLocationScore == null) {
			if (other.officeLocationScore != null)
				return false;
		}
		else if (!this.officeLocationScore.equals(other.officeLocationScore))
			return false;
		// Reached only when all eleven fields matched.
		return true;
	}

	/**
	 * Mixes exactly the fields that equals compares, so equal instances always get equal hashes,
	 * and a null field contributes 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: opportunityId 7 gives 31*1+7 = 38, then score 3 gives 31*38+3 = 1181. Later
		// steps keep multiplying by 31, and int overflow wraps without error.
		result = prime * result + ((this.opportunityId == null) ? 0 : this.opportunityId.hashCode());
		result = prime * result + ((this.score == null) ? 0 : this.score.hashCode());
		result = prime * result + ((this.classificationCodeScore == null) ? 0 : this.classificationCodeScore.hashCode());
		result = prime * result + ((this.typeScore == null) ? 0 : this.typeScore.hashCode());
		result = prime * result + ((this.setAsideScore == null) ? 0 : this.setAsideScore.hashCode());
		result = prime * result + ((this.naicsCodeScore == null) ? 0 : this.naicsCodeScore.hashCode());
		result = prime * result + ((this.departmentAgencyScore == null) ? 0 : this.departmentAgencyScore.hashCode());
		result = prime * result + ((this.subTierScore == null) ? 0 : this.subTierScore.hashCode());
		result = prime * result + ((this.officeScore == null) ? 0 : this.officeScore.hashCode());
		result = prime * result + ((this.popScore == null) ? 0 : this.popScore.hashCode());
		result = prime * result + ((this.officeLocationScore == null) ? 0 : this.officeLocationScore.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// With opportunityId 7, score 3 and the rest unset, the text is
		// "OpportunityBusinessAlignmentSamGov (7, 3, null, null, null, null, null, null, null,
		// null, null)", because StringBuilder appends a null Integer as the word null.
		final StringBuilder sb = new StringBuilder("OpportunityBusinessAlignmentSamGov (");

		sb.append(this.opportunityId);
		sb.append(", ").append(this.score);
		sb.append(", ").append(this.classificationCodeScore);
		sb.append(", ").append(this.typeScore);
		sb.append(", ").append(this.setAsideScore);
		sb.append(", ").append(this.naicsCodeScore);
		sb.append(", ").append(this.departmentAgencyScore);
		sb.append(", ").append(this.subTierScore);
		sb.append(", ").append(this.officeScore);
		sb.append(", ").append(this.popScore);
		sb.append(", ").append(this.officeLocationScore);

		sb.append(")");
		return sb.toString();
	}
}
