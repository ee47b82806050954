/*
 * A serializable, mutable holder for one workspace identifier, one string notice identifier and
 * ten nullable integer scores: an overall score plus classification code, type, set-aside, NAICS
 * code, department/agency, sub-tier, office, pop and office location scores. Data enters through
 * the no-argument constructor with setters, the twelve-argument constructor, or the copy
 * constructor, and leaves through the getters without any validation. Equality and hashing cover
 * all twelve fields, treating null as a value that equals only null. The hash depends on mutable
 * state, so an instance used as a key in a hash-based collection must not be modified while it is
 * stored there.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

public class OpportunitySearchBusinessAlignmentSamGov implements Serializable {

    /**
     * Kept at 1L; changing it breaks deserialization of instances written before the change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All fields are boxed, so any score may be absent (null) rather than zero, and absence counts
     * as a distinct value when instances are compared or hashed.
     */
    private Integer   workspaceId;
    private String    noticeId;
    private Integer   score;
    private Integer   classificationCodeScore;
    private Integer   typeScore;
    private Integer   setAsideScore;
    private Integer   naicsCodeScore;
    private Integer   departmentAgencyScore;
    private Integer   subTierScore;
    private Integer   officeScore;
    private Integer   popScore;
    private Integer   officeLocationScore;

    /**
     * Produces an instance with all twelve fields null.
     */
    public OpportunitySearchBusinessAlignmentSamGov() {}

    /**
     * Field-by-field reference copy; since Integer and String cannot be mutated, later setter
     * calls on either object do not affect the other. Passing null throws NullPointerException.
     */
    public OpportunitySearchBusinessAlignmentSamGov(OpportunitySearchBusinessAlignmentSamGov value) {
        this.workspaceId = value.workspaceId;
        this.noticeId = value.noticeId;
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
     * The ten Integer score parameters share one type, so the compiler cannot catch arguments
     * given in the wrong order; the order must match the field declarations.
     */
    public OpportunitySearchBusinessAlignmentSamGov(
        Integer workspaceId,
        String  noticeId,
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
        this.workspaceId = workspaceId;
        this.noticeId = noticeId;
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

    /**
     * Plain accessors with no checks: setters store null, zero or negative values as given.
     */
    public Integer getWorkspaceId() {
        return this.workspaceId;
    }

    public void setWorkspaceId(Integer workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getNoticeId() {
        return this.noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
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
     * Rejects null and any object whose runtime class differs, so subclasses never compare equal
     * to this class; after the cast every field is compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final OpportunitySearchBusinessAlignmentSamGov other = (OpportunitySearchBusinessAlignmentSamGov) obj;
        // Each block treats two nulls as equal, a null against a non-null as unequal, and
        // otherwise delegates to the field's own equals; the first differing field ends the
        // comparison with false.
        if (this.workspaceId == null) {
            if (other.workspaceId != null)
                return false;
        }
        else if (!this.workspaceId.equals(other.workspaceId))
            return false;
        if (this.noticeId == null) {
            if (other.noticeId != null)
                return false;
        }
        else if (!this.noticeId.equals(other.noticeId))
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
        return true;
    }

    /**
     * Combines the twelve fields in declaration order with result = 31 * result + fieldHash, where
     * a null field contributes 0; for example workspaceId 2 gives 31 * 1 + 2 = 33, then noticeId
     * "A", whose String hash is 65, gives 31 * 33 + 65 = 1088. Overflow past the int range wraps
     * without error.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.workspaceId == null) ? 0 : this.workspaceId.hashCode());
        result = prime * result + ((this.noticeId == null) ? 0 : this.noticeId.hashCode());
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

    /**
     * Appends values in declaration order without field names, separated by ", " and rendering
     * null as "null", e.g. "OpportunitySearchBusinessAlignmentSamGov (2, A, null, ...)"; anyone
     * parsing this output depends on that order staying fixed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("OpportunitySearchBusinessAlignmentSamGov (");

        sb.append(workspaceId);
        sb.append(", ").append(noticeId);
        sb.append(", ").append(score);
        sb.append(", ").append(classificationCodeScore);
        sb.append(", ").append(typeScore);
        sb.append(", ").append(setAsideScore);
        sb.append(", ").append(naicsCodeScore);
        sb.append(", ").append(departmentAgencyScore);
        sb.append(", ").append(subTierScore);
        sb.append(", ").append(officeScore);
        sb.append(", ").append(popScore);
        sb.append(", ").append(officeLocationScore);

        sb.append(")");
        return sb.toString();
    }
}
