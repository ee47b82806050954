/*
 * A serializable, mutable holder for one workspace identifier, one string request identifier and
 * nine nullable integer scores: an overall score plus agency, contract vehicle, contract type,
 * NAICS code, category, sub-agency and delivery scores. Values come in through either constructor
 * or the setters and go out through the getters, with no checks on range or nullness. Two
 * instances are equal, and hash alike, exactly when every one of the ten fields matches, with null
 * matching only null. Because the hash reads mutable fields, changing a field while the object
 * sits in a hash-based collection strands it under its old bucket.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

public class OpportunitySearchBusinessAlignmentEbuy implements Serializable {

    /**
     * Fixed at 1L; if it changes, instances serialized under the old value fail to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is a boxed type, so null is a legal state distinct from zero and is carried
     * through equals, hashCode and toString as its own value.
     */
    private Integer   workspaceId;
    private String    requestId;
    private Integer   score;
    private Integer   agencyScore;
    private Integer   contractVehicleScore;
    private Integer   contractTypeScore;
    private Integer   naicsCodeScore;
    private Integer   categoryScore;
    private Integer   subAgencyScore;
    private Integer   deliveryScore;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public OpportunitySearchBusinessAlignmentEbuy() {}

    /**
     * Copies each field reference one for one; Integer and String are immutable, so the copy and
     * the source can be changed independently afterwards. A null argument throws
     * NullPointerException on the first field read.
     */
    public OpportunitySearchBusinessAlignmentEbuy(OpportunitySearchBusinessAlignmentEbuy value) {
        this.workspaceId = value.workspaceId;
        this.requestId = value.requestId;
        this.score = value.score;
        this.agencyScore = value.agencyScore;
        this.contractVehicleScore = value.contractVehicleScore;
        this.contractTypeScore = value.contractTypeScore;
        this.naicsCodeScore = value.naicsCodeScore;
        this.categoryScore = value.categoryScore;
        this.subAgencyScore = value.subAgencyScore;
        this.deliveryScore = value.deliveryScore;
    }

    /**
     * Arguments are positional and the eight after requestId are all Integer, so swapping two of
     * them still compiles and silently stores scores under the wrong field.
     */
    public OpportunitySearchBusinessAlignmentEbuy(
        Integer workspaceId,
        String  requestId,
        Integer score,
        Integer agencyScore,
        Integer contractVehicleScore,
        Integer contractTypeScore,
        Integer naicsCodeScore,
        Integer categoryScore,
        Integer subAgencyScore,
        Integer deliveryScore
    ) {
        this.workspaceId = workspaceId;
        this.requestId = requestId;
        this.score = score;
        this.agencyScore = agencyScore;
        this.contractVehicleScore = contractVehicleScore;
        this.contractTypeScore = contractTypeScore;
        this.naicsCodeScore = naicsCodeScore;
        this.categoryScore = categoryScore;
        this.subAgencyScore = subAgencyScore;
        this.deliveryScore = deliveryScore;
    }

    /**
     * Accessors neither validate nor convert; a setter accepts null or a negative number as given.
     */
    public Integer getWorkspaceId() {
        return this.workspaceId;
    }

    public void setWorkspaceId(Integer workspaceId) {
        this.workspaceId = workspaceId;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Integer getScore() {
        return this.score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getAgencyScore() {
        return this.agencyScore;
    }

    public void setAgencyScore(Integer agencyScore) {
        this.agencyScore = agencyScore;
    }

    public Integer getContractVehicleScore() {
        return this.contractVehicleScore;
    }

    public void setContractVehicleScore(Integer contractVehicleScore) {
        this.contractVehicleScore = contractVehicleScore;
    }

    public Integer getContractTypeScore() {
        return this.contractTypeScore;
    }

    public void setContractTypeScore(Integer contractTypeScore) {
        this.contractTypeScore = contractTypeScore;
    }

    public Integer getNaicsCodeScore() {
        return this.naicsCodeScore;
    }

    public void setNaicsCodeScore(Integer naicsCodeScore) {
        this.naicsCodeScore = naicsCodeScore;
    }

    public Integer getCategoryScore() {
        return this.categoryScore;
    }

    public void setCategoryScore(Integer categoryScore) {
        this.categoryScore = categoryScore;
    }

    public Integer getSubAgencyScore() {
        return this.subAgencyScore;
    }

    public void setSubAgencyScore(Integer subAgencyScore) {
        this.subAgencyScore = subAgencyScore;
    }

    public Integer getDeliveryScore() {
        return this.deliveryScore;
    }

    public void setDeliveryScore(Integer deliveryScore) {
        this.deliveryScore = deliveryScore;
    }

    /**
     * The getClass comparison, rather than instanceof, means an instance of a subclass is never
     * equal to an instance of this class even when all fields match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final OpportunitySearchBusinessAlignmentEbuy other = (OpportunitySearchBusinessAlignmentEbuy) obj;
        // Each field is compared null-safely and the method returns false at the first mismatch,
        // so fields are checked in declaration order and later fields are skipped once one
        // differs.
        if (this.workspaceId == null) {
            if (other.workspaceId != null)
                return false;
        }
        else if (!this.workspaceId.equals(other.workspaceId))
            return false;
        if (this.requestId == null) {
            if (other.requestId != null)
                return false;
        }
        else if (!this.requestId.equals(other.requestId))
            return false;
        if (this.score == null) {
            if (other.score != null)
                return false;
        }
        else if (!this.score.equals(other.score))
            return false;
        if (this.agencyScore == null) {
            if (other.agencyScore != null)
                return false;
        }
        else if (!this.agencyScore.equals(other.agencyScore))
            return false;
        if (this.contractVehicleScore == null) {
            if (other.contractVehicleScore != null)
                return false;
        }
        else if (!this.contractVehicleScore.equals(other.contractVehicleScore))
            return false;
        if (this.contractTypeScore == null) {
            if (other.contractTypeScore != null)
                return false;
        }
        else if (!this.contractTypeScore.equals(other.contractTypeScore))
            return false;
        if (this.naicsCodeScore == null) {
            if (other.naicsCodeScore != null)
                return false;
        }
        else if (!this.naicsCodeScore.equals(other.naicsCodeScore))
            return false;
        if (this.categoryScore == null) {
            if (other.categoryScore != null)
                return false;
        }
        else if (!this.categoryScore.equals(other.categoryScore))
            return false;
        if (this.subAgencyScore == null) {
            if (other.subAgencyScore != null)
                return false;
        }
        else if (!this.subAgencyScore.equals(other.subAgencyScore))
            return false;
        if (this.deliveryScore == null) {
            if (other.deliveryScore != null)
                return false;
        }
        else if (!this.deliveryScore.equals(other.deliveryScore))
            return false;
        return true;
    }

    /**
     * Folds the ten fields in declaration order as result = 31 * result + fieldHash, with a null
     * field adding 0; for example workspaceId 5 gives 31 * 1 + 5 = 36, then a null requestId gives
     * 31 * 36 + 0 = 1116. Int overflow wraps silently, which is harmless for a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.workspaceId == null) ? 0 : this.workspaceId.hashCode());
        result = prime * result + ((this.requestId == null) ? 0 : this.requestId.hashCode());
        result = prime * result + ((this.score == null) ? 0 : this.score.hashCode());
        result = prime * result + ((this.agencyScore == null) ? 0 : this.agencyScore.hashCode());
        result = prime * result + ((this.contractVehicleScore == null) ? 0 : this.contractVehicleScore.hashCode());
        result = prime * result + ((this.contractTypeScore == null) ? 0 : this.contractTypeScore.hashCode());
        result = prime * result + ((this.naicsCodeScore == null) ? 0 : this.naicsCodeScore.hashCode());
        result = prime * result + ((this.categoryScore == null) ? 0 : this.categoryScore.hashCode());
        result = prime * result + ((this.subAgencyScore == null) ? 0 : this.subAgencyScore.hashCode());
        result = prime * result + ((this.deliveryScore == null) ? 0 : this.deliveryScore.hashCode());
        return result;
    }

    /**
     * Prints values only, comma-separated in declaration order with null shown as "null", for
     * example "OpportunitySearchBusinessAlignmentEbuy (7, r1, null, 3, ...)"; the string has no
     * field names, so reading it depends on that order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("OpportunitySearchBusinessAlignmentEbuy (");

        sb.append(workspaceId);
        sb.append(", ").append(requestId);
        sb.append(", ").append(score);
        sb.append(", ").append(agencyScore);
        sb.append(", ").append(contractVehicleScore);
        sb.append(", ").append(contractTypeScore);
        sb.append(", ").append(naicsCodeScore);
        sb.append(", ").append(categoryScore);
        sb.append(", ").append(subAgencyScore);
        sb.append(", ").append(deliveryScore);

        sb.append(")");
        return sb.toString();
    }
}
