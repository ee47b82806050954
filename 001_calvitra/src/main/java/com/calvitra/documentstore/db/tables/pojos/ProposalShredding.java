/*
 * Serializable pair of nullable Integer ids with value semantics: equals and hashCode depend on
 * both ids, so two instances built from the same pair are interchangeable as set members or map
 * keys. It can be created empty and filled by setters, copied from another instance, or built from
 * both ids at once.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

public class ProposalShredding implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer proposalId;
    private Integer shreddingReportId;

    public ProposalShredding() {}

    /**
     * Copies both immutable Integer references; a null argument throws NullPointerException.
     */
    public ProposalShredding(ProposalShredding value) {
        this.proposalId = value.proposalId;
        this.shreddingReportId = value.shreddingReportId;
    }

    public ProposalShredding(
        Integer proposalId,
        Integer shreddingReportId
    ) {
        this.proposalId = proposalId;
        this.shreddingReportId = shreddingReportId;
    }

    public Integer getProposalId() {
        return this.proposalId;
    }

    public void setProposalId(Integer proposalId) {
        this.proposalId = proposalId;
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
        // Exact class check, so an argument of any other class, subclasses included, is unequal.
        if (getClass() != obj.getClass())
            return false;
        final ProposalShredding other = (ProposalShredding) obj;
        if (this.proposalId == null) {
            if (other.proposalId != null)
                return false;
        }
        else if (!this.proposalId.equals(other.proposalId))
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
        // Order matters. With proposalId 5 and shreddingReportId 7 the steps are 31*1+5 = 36, then
        // 31*36+7 = 1123. With the ids swapped the result is 31*38+5 = 1183.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.proposalId == null) ? 0 : this.proposalId.hashCode());
        result = prime * result + ((this.shreddingReportId == null) ? 0 : this.shreddingReportId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints for example ProposalShredding (5, 7), with null for an unset id.
        StringBuilder sb = new StringBuilder("ProposalShredding (");

        sb.append(proposalId);
        sb.append(", ").append(shreddingReportId);

        sb.append(")");
        return sb.toString();
    }
}
