/*
 * Carries one proposal id paired with one acronym report id, both nullable, with value equality
 * over the pair so that instances can be compared, hashed and printed as a simple link.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

/**
 * Links a proposal to an acronym report.
 */
public class ProposalAcronym implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer proposalId;
    private Integer acronymReportId;

    public ProposalAcronym() {}

    /**
     * Copies both ids; throws NullPointerException when value is null.
     */
    public ProposalAcronym(ProposalAcronym value) {
        this.proposalId = value.proposalId;
        this.acronymReportId = value.acronymReportId;
    }

    /**
     * Both parameters are Integer, so passing them in reversed order still compiles and links the
     * two ids the wrong way round.
     */
    public ProposalAcronym(
        Integer proposalId,
        Integer acronymReportId
    ) {
        this.proposalId = proposalId;
        this.acronymReportId = acronymReportId;
    }

    public Integer getProposalId() {
        return this.proposalId;
    }

    public void setProposalId(Integer proposalId) {
        this.proposalId = proposalId;
    }

    public Integer getAcronymReportId() {
        return this.acronymReportId;
    }

    public void setAcronymReportId(Integer acronymReportId) {
        this.acronymReportId = acronymReportId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // Equal only when both ids match, with null matching only null, so (1, 2) and (2, 1) are
        // unequal.
        final ProposalAcronym other = (ProposalAcronym) obj;
        if (this.proposalId == null) {
            if (other.proposalId != null)
                return false;
        }
        else if (!this.proposalId.equals(other.proposalId))
            return false;
        if (this.acronymReportId == null) {
            if (other.acronymReportId != null)
                return false;
        }
        else if (!this.acronymReportId.equals(other.acronymReportId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // For (1, 2): 31*1+1 = 32, then 31*32+2 = 994; (2, 1) gives 33, then 1024, so reversed
        // pairs hash apart.
        result = prime * result + ((this.proposalId == null) ? 0 : this.proposalId.hashCode());
        result = prime * result + ((this.acronymReportId == null) ? 0 : this.acronymReportId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints, for example, ProposalAcronym (1, 2), with null shown for an unset id.
        StringBuilder sb = new StringBuilder("ProposalAcronym (");

        sb.append(proposalId);
        sb.append(", ").append(acronymReportId);

        sb.append(")");
        return sb.toString();
    }
}
