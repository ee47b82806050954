/*
 * Holds one opportunity's row of integer scores as a mutable, serializable bean: an overall score
 * plus seven component scores, keyed by opportunityId. The class only stores and compares these
 * numbers and computes none of them; nothing ties score to the component values, checks a range,
 * or rejects null. Equality, hashing and toString cover all nine fields in declared order, so a
 * new field has to be added to the constructors and all three of those methods together.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

public class OpportunityBusinessAlignmentEbuy implements Serializable {

    /**
     * Fixing the serialization UID lets streams written before a compatible field change still be
     * read without an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Integer opportunityId;
    /**
     * This overall score is stored independently; setting a component score never updates it, and
     * the reverse is also true.
     */
    private Integer score;
    /**
     * The seven component scores are boxed Integers, so null (no value) stays distinct from 0, and
     * equals treats them as different values.
     */
    private Integer agencyScore;
    private Integer contractVehicleScore;
    private Integer contractTypeScore;
    private Integer naicsCodeScore;
    private Integer categoryScore;
    private Integer subAgencyScore;
    private Integer deliveryScore;

    /**
     * Creates a bean with all nine fields null, to be filled through the setters.
     */
    public OpportunityBusinessAlignmentEbuy() {}

    /**
     * Copies all nine references and throws NullPointerException if value is null; Integer is
     * immutable, so the copy and the source stay independent.
     */
    public OpportunityBusinessAlignmentEbuy(OpportunityBusinessAlignmentEbuy value) {
        this.opportunityId = value.opportunityId;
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
     * All nine parameters are Integer, so transposing two arguments, for example agencyScore and
     * subAgencyScore, compiles and silently stores the values in the wrong fields; the order must
     * match the field order.
     */
    public OpportunityBusinessAlignmentEbuy(
        Integer opportunityId,
        Integer score,
        Integer agencyScore,
        Integer contractVehicleScore,
        Integer contractTypeScore,
        Integer naicsCodeScore,
        Integer categoryScore,
        Integer subAgencyScore,
        Integer deliveryScore
    ) {
        this.opportunityId = opportunityId;
        this.score = score;
        this.agencyScore = agencyScore;
        this.contractVehicleScore = contractVehicleScore;
        this.contractTypeScore = contractTypeScore;
        this.naicsCodeScore = naicsCodeScore;
        this.categoryScore = categoryScore;
        this.subAgencyScore = subAgencyScore;
        this.deliveryScore = deliveryScore;
    }

    public Integer getOpportunityId() {
        return this.opportunityId;
    }

    /**
     * Setters store values unchecked. Changing a score on an object already used as a HashMap key
     * or HashSet member changes its hash, so later lookups for that object will miss.
     */
    public void setOpportunityId(Integer opportunityId) {
        this.opportunityId = opportunityId;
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
     * Two beans are equal only when all nine fields match pairwise, null matching only null; the
     * first mismatch returns false, and an instance of a subclass never equals an instance of this
     * class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final OpportunityBusinessAlignmentEbuy other = (OpportunityBusinessAlignmentEbuy) obj;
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
     * Combines the same nine fields as equals, in the same order, so equal beans always share a
     * hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each step multiplies the running value by 31 and adds the field's hash (an Integer
        // hashes to its own value, and null counts as 0). For opportunityId 5 the first step gives
        // 31*1+5 = 36; the remaining eight steps keep multiplying by 31 and adding, wrapping
        // silently on int overflow.
        result = prime * result + ((this.opportunityId == null) ? 0 : this.opportunityId.hashCode());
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
     * Prints the class name followed by all nine values in field order, with null shown as the
     * text null, e.g. "OpportunityBusinessAlignmentEbuy (5, 80, 10, null, ...)".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("OpportunityBusinessAlignmentEbuy (");

        sb.append(opportunityId);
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
