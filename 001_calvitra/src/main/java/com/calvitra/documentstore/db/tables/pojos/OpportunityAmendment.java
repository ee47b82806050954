/*
 * Holds one pairing of an opportunity id with an amendment report id as a mutable, serializable
 * bean. Both fields may be null; equals and hashCode use both fields, so a pair matches another
 * only when both ids match.
 */
package com.calvitra.documentstore.db.tables.pojos;

import java.io.Serializable;

public class OpportunityAmendment implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer opportunityId;
    private Integer amendmentReportId;

    public OpportunityAmendment() {}

    /**
     * Copies both ids from value and throws NullPointerException if value is null.
     */
    public OpportunityAmendment(OpportunityAmendment value) {
        this.opportunityId = value.opportunityId;
        this.amendmentReportId = value.amendmentReportId;
    }

    public OpportunityAmendment(
        Integer opportunityId,
        Integer amendmentReportId
    ) {
        this.opportunityId = opportunityId;
        this.amendmentReportId = amendmentReportId;
    }

    public Integer getOpportunityId() {
        return this.opportunityId;
    }

    public void setOpportunityId(Integer opportunityId) {
        this.opportunityId = opportunityId;
    }

    public Integer getAmendmentReportId() {
        return this.amendmentReportId;
    }

    public void setAmendmentReportId(Integer amendmentReportId) {
        this.amendmentReportId = amendmentReportId;
    }

    /**
     * Null equals only null; getClass comparison keeps subclass instances unequal to this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final OpportunityAmendment other = (OpportunityAmendment) obj;
        if (this.opportunityId == null) {
            if (other.opportunityId != null)
                return false;
        }
        else if (!this.opportunityId.equals(other.opportunityId))
            return false;
        if (this.amendmentReportId == null) {
            if (other.amendmentReportId != null)
                return false;
        }
        else if (!this.amendmentReportId.equals(other.amendmentReportId))
            return false;
        return true;
    }

    /**
     * For ids (1, 2): 31*1+1 = 32, then 31*32+2 = 994; equal pairs always give equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.opportunityId == null) ? 0 : this.opportunityId.hashCode());
        result = prime * result + ((this.amendmentReportId == null) ? 0 : this.amendmentReportId.hashCode());
        return result;
    }

    /**
     * new OpportunityAmendment(7, null) prints "OpportunityAmendment (7, null)".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("OpportunityAmendment (");

        sb.append(opportunityId);
        sb.append(", ").append(amendmentReportId);

        sb.append(")");
        return sb.toString();
    }
}
